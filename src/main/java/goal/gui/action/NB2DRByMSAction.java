package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action for constructing a deterministic Rabin automaton from a given Büchi
 * automaton by the Muller-Schupp construction.
 */
public class NB2DRByMSAction extends FiniteAutomatonOperationAction  {

	private static final long serialVersionUID = -6559738717910489183L;

	public NB2DRByMSAction(EnvironmentFrame frame) {
		super(frame, "To DRW (Muller-Schupp)", null);
	}

	/**
	 * Check if the input automaton is applicable to be processed by this converter
	 * @return true if it is applicable
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton)object;
		    // A null condition fails instanceof, so it is rejected without a separate check.
		    if (aut.getACC() instanceof BuchiACC) {
		    	if (aut.getLabelType()==Automaton.LabelType.ONTRANSITION)
		    		ret = true;
		    }
		}
		return ret;
	}

	/**
	 * run action
	 */
	public FiniteAutomaton process() {
		 // The converter works on a copy of the input automaton.
		 return OMAConverter.NB2DRByMS(getInput().clone());
	}
}
