/*
 * Complements a transition-labelled Büchi automaton with WAPAConverterNew.getComplement on a clone
 * of the input. It then refreshes the result's transition display and logs the elapsed time to the
 * complementation debug channel. Nothing pads the alphabet or completes transitions beforehand.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.wapa.WAPAConverterNew;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

public class WAPAComplementBuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -7915286067092053206L;
	private static final Debug debug = Debug.COMPLEMENTATION;
	public WAPAComplementBuchiAction(EnvironmentFrame frame) {
		super(frame, "Via Weak Alternating Parity Automaton", null);
	}	

	/**
	 * Accepts only a FiniteAutomaton whose acceptance condition is non-null and of Büchi type,
	 * with labels on transitions.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if(acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION){
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		

		// The timed span includes the clone and updateTransDisplay as well as the conversion.
		long time = System.currentTimeMillis();
		WAPAConverterNew conv = new WAPAConverterNew();
		FiniteAutomaton cbuchi = conv.getComplement(getInput().clone());
		cbuchi.updateTransDisplay();
		debug.println("WAPAComplementBuchiAction","Time use for complementation:"+(System.currentTimeMillis()-time));
		return cbuchi;
	}

}
