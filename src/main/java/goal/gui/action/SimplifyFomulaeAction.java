package goal.gui.action;

import goal.gui.editor.QPTLFormula;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLSimplifier;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * Simplifies the input formula and shows the result as text in a new formula frame.
 */
public class SimplifyFomulaeAction extends QPTLAction<Boolean> {

	private static final long serialVersionUID = -7869792699974305721L;

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            used to display
	 */
	public SimplifyFomulaeAction(EnvironmentFrame frame) {
		super(frame, "Simplification", null);
	}

	/**
	 * Do nothing
	 */
	public void postProcess() {

	}

	/**
	 * Simplify the formula and open the result in a new frame
	 * 
	 * @return always null
	 */
	@Override
	public Boolean process() throws Exception {
		QPTLFormula formula = new QPTLFormula();
		QPTL result = QPTLSimplifier.simplify(this.getInput());
		String str = result.toString();
		formula.setText(str);
		FrameFactory.createFrame(formula);
		// The result reaches the user through the new frame. The return value is therefore always
		// null, and postProcess() ignores it.
		return null;
	}
}
