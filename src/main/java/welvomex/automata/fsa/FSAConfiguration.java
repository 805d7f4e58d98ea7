package welvomex.automata.fsa;

import welvomex.automata.Configuration;
import welvomex.automata.State;

/**
 * A configuration of a finite-state automaton reading a word: the current state, the whole
 * input and the part of it not yet read.
 */
public class FSAConfiguration extends Configuration {
	protected String myInput;
	protected String myUnprocessedInput;

	public FSAConfiguration(State state, FSAConfiguration parent, String input, String unprocessedInput) {
		super(state, parent);
		myInput = input;
		myUnprocessedInput = unprocessedInput;
	}

	public String getInput() {
		return myInput;
	}

	public String getUnprocessedInput() {
		return myUnprocessedInput;
	}
}
