package goal.gui.action;

import goal.gui.editor.QPTLFormula;
import goal.repo.Entry;
import goal.repo.Repository;
import goal.repo.RepositorySelector;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Show selected LTL case from the repository
 * 
 * 
 */
public class ShowCaseAction extends QPTLAction<Entry> {
	private static final long serialVersionUID = 3062590407474065774L;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public ShowCaseAction(EnvironmentFrame frame) {
		super(frame, "Local B\u00fcchi Repository", null);
		this.setProgressBar(false);
	}

	/**
	 * Check if the entity is applicable to this action.
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		// Only formula frames can open a case from this action.
		return object instanceof QPTLFormula;
	}

	@Override
	public void preProcess() throws Exception {
	}

	@Override
	public Entry process() throws Exception {

		RepositorySelector repo = new RepositorySelector(
				this.getEnvironmentFrame());
		repo.setVisible(true);
		// Null means nothing was chosen, and the action ends.
		if (repo.getSelectedEntry() == null)
			throw new NothingToDoException();

		return repo.getSelectedEntry();
	}

	public void postProcess() {
		// Opens the chosen entry in a new frame. Unlike the Büchi variant, the current frame is
		// never closed.
		Repository.openAsFrame(this.getOutput());
	}
}
