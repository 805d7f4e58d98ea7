package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.repo.Entry;
import goal.repo.Repository;
import goal.repo.RepositorySelector;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * Show selected Büchi automata case from the repository
 * 
 * 
 */
public class ShowBuchiCaseAction extends FiniteAutomatonAction<Entry> {

	private static final long serialVersionUID = 3911002718218575186L;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public ShowBuchiCaseAction(EnvironmentFrame frame) {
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
		return object instanceof FiniteAutomaton;
	}

	@Override
	public void preProcess() throws Exception {
	}

	@Override
	public Entry process() throws Exception {

		RepositorySelector repo = new RepositorySelector(
				this.getEnvironmentFrame());
		repo.setVisible(true);
		// The selection is read right after the selector is shown. Null means nothing was chosen
		// and ends the action.
		if (repo.getSelectedEntry() == null)
			throw new NothingToDoException();

		// A blank frame (no states and no acceptance condition) is unregistered and closed, so the
		// chosen case does not open beside an empty frame.
		if (this.getInput().getStates().length == 0
				&& this.getInput().getACC() == null) {
			Universe.unregisterFrame(this.getEnvironmentFrame());
			this.getEnvironmentFrame().dispose();
		}

		return repo.getSelectedEntry();
	}

	@Override
	public void postProcess() {
		// The chosen entry opens in its own frame after processing.
		Repository.openAsFrame(this.getOutput());
	}
}
