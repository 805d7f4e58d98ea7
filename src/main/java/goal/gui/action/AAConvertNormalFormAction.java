/*
 * Applies AAConverter.alternatingAutomataNFConverter to a clone of a label-on-transition
 * alternating Büchi automaton. As in the Büchi conversion, an empty alphabet is padded with 'p',
 * which is contracted from the result before its transition display is refreshed. The result goes
 * to AlternatingAutomatonOperationAction.postProcess, which opens it in a new frame with layout
 * unless the action is set to work in place.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.alternating.AAConverter;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.gui.OptionPaneFactory;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public class AAConvertNormalFormAction extends
		AlternatingAutomatonOperationAction {

	private static final long serialVersionUID = -7013924576392098371L;

	public AAConvertNormalFormAction(EnvironmentFrame frame) {
		super(frame, "Convert Normal Form", null);
	}

	/**
	 * Same test as the Büchi conversion: a non-null acceptance condition of Büchi set type and a
	 * label-on-transition automaton according to OmegaUtil.isLOT.
	 */
	public static boolean isApplicable(Object object) {
		if (object instanceof AlternatingAutomaton) {
			boolean ret = false;
			AlternatingAutomaton o = (AlternatingAutomaton) object;
			if (o.getACC() != null) {
				ret = OmegaUtil.isLOT(o)
						&& o.getACC().getSetType() == ACC.ACCSetType.BUCHI;
			}
			return ret;
		}
		return false;
	}

	@Override
	public AlternatingAutomaton process() throws Exception {
		AlternatingAutomaton aa = getInput().clone();
		boolean useAdditionalAlphabet = false;
		if (aa.getAlphabets().size() == 0) {
			useAdditionalAlphabet = true;
			aa.expandAlphabetSet("p");
			OptionPaneFactory
					.showMessageDialog(
							getEnvironmentFrame(),
							"The alphabet set is empty. An auxiliary atomic proposition\n'p' will be added to the automaton. It will be removed after\nthe complementation is done.",
							"Empty AP set", JOptionPane.WARNING_MESSAGE);
		}

		// Unlike the Büchi conversion, this uses the no-argument AAConverter constructor.
		AAConverter con = new AAConverter();
		AlternatingAutomaton output = con.alternatingAutomataNFConverter(aa);
		if (useAdditionalAlphabet) {
			output.contractAlphabetSet("p");
		}
		output.updateTransDisplay();
		return output;
	}
}
