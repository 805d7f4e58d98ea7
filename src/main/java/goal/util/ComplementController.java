package goal.util;

import goal.automata.fsa.FiniteAutomaton;

import java.io.Serializable;

import welvomex.automata.WELVOMEXAutomaton;

/**
 * Holds the automaton it is given, not a copy.
 */
public class ComplementController implements Serializable{
	 private static final long serialVersionUID = -5674120021112295471L;
	 FiniteAutomaton automaton;
	 
	 public ComplementController(FiniteAutomaton automaton){
		 this.automaton = automaton; 
	 }
	 
	 /**
	  * The field is returned as-is, as a FiniteAutomaton typed as WELVOMEXAutomaton.
	  */
	 public WELVOMEXAutomaton getAutomaton(){
		 return automaton;
	 }
}
