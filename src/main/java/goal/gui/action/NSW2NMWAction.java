package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.StreettACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.NSW2NMW;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class concerns with the Muller acceptance condition versions of 
 * Non-Deterministic Streett(NSW) Automata of infinite words. It defines 
 * the translating algorithm between Streett and Muller.
 *
 */
public class NSW2NMWAction extends FiniteAutomatonOperationAction {

	
	private static final long serialVersionUID = -4975394630380631541L;

	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton)object;
		    if (aut.getACC() instanceof StreettACC) {
		    	if (aut.getLabelType()==Automaton.LabelType.ONTRANSITION)
		    		ret = true;
		    }
		}
		return ret;
	}


	public NSW2NMWAction(EnvironmentFrame frame) {
		super(frame, "Streett to Muller", null);
	}

	public FiniteAutomaton process() throws Exception {
		NSW2NMW tran = new NSW2NMW();
		// Here the input itself is passed to the translator, not a copy.
		Automaton aut =getInput();
		// Applicability is checked again, so a wrong input ends in an exception rather than a bad
		// translation.
		if (isApplicable(aut))
			return tran.translate((FiniteAutomaton)aut);
		else
			throw new IllegalArgumentException("The input is not supported.");
	}
	
}
