/*
 * Complements a transition-labelled Büchi automaton by completing the transitions of a clone of
 * the input, then passing it to WAAConverter.complement with the flag set to true. The elapsed
 * time is logged to the complementation debug channel. Unlike the complementNew action, it has no
 * empty-alphabet handling.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

public class WAAComplementOpenT9BuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 602094340362186020L;
	private static final Debug debug = Debug.COMPLEMENTATION;
	public WAAComplementOpenT9BuchiAction(EnvironmentFrame frame) {
		super(frame, "Via Weak Alternating Automaton (with Thm. 9)", null);
	}	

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
		FiniteAutomaton omega = getInput().clone();
		
		long time = System.currentTimeMillis();

		// Completion runs on the clone before complement is called, and it falls inside the timed
		// span.
		omega.completeTransitions();
		
		FiniteAutomaton cbuchi = new WAAConverter().complement(omega, true);
		cbuchi.updateTransDisplay();
		debug.println("WAAComplementBuchiAction","Time use for complementation:"+(System.currentTimeMillis()-time));
		return cbuchi;
	}

}
