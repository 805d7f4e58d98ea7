/*
 * Couples the step-and-pause Controller with a FiniteAutomaton that is created with each
 * controller and set up for propositional symbols labelled on states.
 */
package goal.util;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;

import java.io.Serializable;

public class AutomatonController extends Controller implements Serializable {
	private static final long serialVersionUID = 1260683403589132002L;
	
    private FiniteAutomaton automaton = new FiniteAutomaton();
    
	public AutomatonController() {
		automaton.setAlphabetType(AlphabetType.PROPOSITIONAL);
		automaton.setLabelType(Automaton.LabelType.ONSTATE);
	}
    
	/**
	 * Each call returns the same instance, so edits made through it are visible to every holder of
	 * this controller.
	 */
	public FiniteAutomaton getAutomaton(){
		return automaton;
	}
}
