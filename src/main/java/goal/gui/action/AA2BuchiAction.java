/*
 * Converts a label-on-transition alternating Büchi automaton into a Büchi automaton, using the CNF
 * or DNF conversion to match the automaton's graphic style. The work is done on a clone of the
 * open automaton. An empty alphabet is padded with a temporary proposition 'p' for the conversion,
 * and 'p' is stripped from the result. The resulting automaton is returned to the
 * AutomatonOperationAction base class, and needInitialState returns true for that base to consult.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.alternating.AAConverter;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.gui.OptionPaneFactory;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public class AA2BuchiAction extends AutomatonOperationAction {

	private static final long serialVersionUID = -5152793975755480207L;

	public AA2BuchiAction(EnvironmentFrame frame) {
		super(frame, "Alternating B\u00fcchi to B\u00fcchi (Miyano-Hayashi)", null);
	}

	/**
	 * Accepts only alternating automata that have a non-null acceptance condition of Büchi set
	 * type and pass OmegaUtil.isLOT; a null condition or any other object yields false.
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
	public Automaton process() throws Exception {
		AlternatingAutomaton aa = (AlternatingAutomaton) getInput().clone();
		boolean useAdditionalAlphabet = false;
		// The flag records that 'p' was added here, so that only this padding is contracted from
		// the output. Since the alphabet was empty, no user proposition named 'p' can be removed
		// by mistake.
		if (aa.getAlphabets().size() == 0) {
			useAdditionalAlphabet = true;
			aa.expandAlphabetSet("p");
			OptionPaneFactory
					.showMessageDialog(
							getEnvironmentFrame(),
							"The alphabet set is empty. An auxiliary atomic proposition\n'p' will be added to the automaton. It will be removed after\nthe complementation is done.",
							"Empty AP set", JOptionPane.WARNING_MESSAGE);
		}

		FiniteAutomaton output = null;
		// Any style other than CNF goes to the DNF conversion; both converters are built with
		// false passed to the AAConverter constructor.
		if (aa.getStyle().equals(AlternatingAutomaton.GraphicStyle.CNF)) {
			output = new AAConverter(false).cnfABW2NBW(aa);
		} else {
			output = new AAConverter(false).dnfABW2NBW(aa);
		}

		if (useAdditionalAlphabet) {
			output.contractAlphabetSet("p");
		}
		output.updateTransDisplay();

		return output;
	}

	@Override
	protected boolean needInitialState() {
		return true;
	}
}
