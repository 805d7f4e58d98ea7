package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.RabinACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class concerns with the Muller acceptance condition versions of 
 * Non-Deterministic Rabin(NR) Automata of infinite words. It defines 
 * the translating algorithm between Rabin and Muller.
 *
 */
public class NR2NMAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 8841115718621307490L;

	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton)object;
		    // Only Rabin conditions on transition-labelled automata pass; a null condition fails
		    // instanceof.
		    if (aut.getACC() instanceof RabinACC) {
		    	if (aut.getLabelType()==Automaton.LabelType.ONTRANSITION)
		    		ret = true;
		    }
		}
		return ret;
	}

	public NR2NMAction(EnvironmentFrame frame) {
		super(frame, "Rabin to Muller", null);
	}

	public FiniteAutomaton process() throws Exception {
		 // The input is cloned and cast back before conversion.
		 return OMAConverter.NR2NM((FiniteAutomaton)getInput().clone());
	}
}
