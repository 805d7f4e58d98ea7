package goal.gui.action;

import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTLNegation;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Decides whether a QPTL formula is valid: it is exactly when its negation is unsatisfiable. A
 * word satisfying the negation is shown as a counterexample.
 */
public class QPTLValidityAction extends QPTLSatisfiabilityAction {

	private static final long serialVersionUID = 6062394870424434151L;

	public QPTLValidityAction(EnvironmentFrame frame) {
		super(frame, "Validity");
	}

	/**
	 * Returns true if the formula is valid.
	 */
	@Override
	public Boolean process() throws Exception {
		example = findExample(new QPTLNegation(getInput()));
		return example == null;
	}

	@Override
	public void postProcess() {
		String msg;
		if (getOutput())
			msg = "The QPTL formula is valid.";
		else
			msg = "The QPTL formula is not valid.\nA counterexample: " + example;
		OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), msg, "Validity Test",
				JOptionPane.PLAIN_MESSAGE);
		getEnvironmentFrame().toFront();
	}
}
