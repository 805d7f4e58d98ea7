package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action for constructing a Rabin automaton that recognizes the same set of infinite words
 * that a given Büchi automaton is recognizing, by Safra's construction.
 */
public class NB2DRBySafraAction extends FiniteAutomatonOperationAction {

	
	private static final long serialVersionUID = -1507772679113959108L;

	public NB2DRBySafraAction(EnvironmentFrame frame) {
		super(frame, "To DRW (Safra)", null);
	}

	/**
	 * Check if the input automaton is applicable to be processed by this converter
	 * @return true if it is applicable
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton)object;
		    // Only Büchi conditions pass; a null condition fails instanceof, and state-labelled
		    // automata are rejected.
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
		 // The converter receives a copy of the input.
		 return OMAConverter.NB2DRBySafra(getInput().clone());
	}
}
