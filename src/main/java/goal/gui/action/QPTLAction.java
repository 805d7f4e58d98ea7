package goal.gui.action;

import goal.gui.editor.QPTLFormula;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;

import javax.swing.Icon;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Base of the actions on the formula of a formula frame. The frame holds the formula as text;
 * {@link #preProcess()} parses it, and {@link #getInput()} then gives it in prenex normal form.
 */
public abstract class QPTLAction<O> extends AbstractAction<QPTL, O> {

	private static final long serialVersionUID = -4128867519393466735L;

	/** The formula as parsed from the frame. */
	private QPTL original = null;

	/** The formula in prenex normal form. */
	private QPTL input = null;

	public QPTLAction(EnvironmentFrame frame, String name, Icon icon) {
		super(frame, name, icon);
	}

	/**
	 * @return true only for the formula of a formula frame
	 */
	public static boolean isApplicable(Object object) {
		return object instanceof QPTLFormula;
	}

	/**
	 * Parses the text of the frame's formula. A blank or malformed formula has been reported by
	 * the parser already and ends the action.
	 */
	@Override
	public void preProcess() throws Exception {
		String text = ((QPTLFormula) getEnvironmentFrame().getEnvironment().getObject()).getText();
		original = QPTLUtil.parse(getEnvironmentFrame(), text);
		if (original == null)
			throw new NothingToDoException();
		input = original.getPrenexNormalForm();
	}

	/**
	 * @return the formula in prenex normal form, or null before {@link #preProcess()}
	 */
	@Override
	public QPTL getInput() {
		return input;
	}

	/**
	 * @return the formula as entered, or null before {@link #preProcess()}
	 */
	public Object getOriginal() {
		return original;
	}
}
