package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action that builds a deterministic parity automaton from a Büchi automaton with transition
 * labels.
 */
public class NB2DPByPitermanAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -4966293201738707590L;

	

	public NB2DPByPitermanAction(EnvironmentFrame frame) {
		super(frame, "To DPW (Safra-Piterman)", null);
	}

	/**
	 * Check if the input automaton is applicable to be processed by this converter
	 * @return true if it is applicable
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton aut = (FiniteAutomaton)object;
		    // instanceof is false for a null condition, so no separate null check is needed.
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
		 return OMAConverter.NB2DPByPiterman(getInput().clone());
	}
}
