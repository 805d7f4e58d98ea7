/*
 * Complements a Büchi automaton by the modified Safra construction, running the converter on a
 * copy of the input and logging how long it took.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action for complementing Büchi automata.
 */
public class ModifiedSafraComplementBuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 7321330317480858433L;

	private static final Debug debug = goal.util.Debug.COMPLEMENTATION; 
	
	public ModifiedSafraComplementBuchiAction(EnvironmentFrame frame,boolean optimized) {
		// The optimized flag only picks the menu title; it is not passed to the construction.
		super(frame,optimized? "Complement by modified Safra (with all optimization enabled)" : "Modified Safra's Construction", null);
		
	}

	/**
	 * Accepts only finite automata with a Büchi condition and transition labels.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI &&
			           o.getLabelType()==Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() {
		// The converter works on a clone of the input, and the elapsed time in milliseconds goes
		// to the complementation debug channel.
		FiniteAutomaton omega = (FiniteAutomaton)getInput().clone();
		long time=System.currentTimeMillis();
		FiniteAutomaton cbuchi = SafraConverter.newSafraComplement(omega);
		debug.println("SafraComplementBuchiAction","Time use for complementation:" + (System.currentTimeMillis()-time));
		return cbuchi;
	}
}
