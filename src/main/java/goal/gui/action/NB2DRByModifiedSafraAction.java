package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action that builds a deterministic Rabin automaton from a Büchi automaton by modified Safra.
 */
public class NB2DRByModifiedSafraAction extends FiniteAutomatonOperationAction  {

	private static final long serialVersionUID = 3566127632862566847L;


	public NB2DRByModifiedSafraAction(EnvironmentFrame frame) {
		super(frame, "To DRW (Modified Safra)", null);
	}

	/**
	 * Check if the input automaton is applicable to be processed by this converter
	 * @return true if it is applicable
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton)object;
		    // A null condition fails instanceof and is rejected.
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
		 // The converter receives a copy.
		 return OMAConverter.NB2DRByModifiedSafra(getInput().clone());
	}
}
