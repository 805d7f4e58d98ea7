package welvomex.automata.fsa;

import java.util.ArrayList;
import java.util.Iterator;

import welvomex.automata.Configuration;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.WELVOMEXAutomaton;

/**
 * Simulates a finite-state automaton on a finite word, one step at a time. A transition reads
 * its label from the front of the unread input; an empty label reads nothing. A word is accepted
 * when a configuration has read all of it in a final state.
 */
public class FSAStepByStateSimulator {
	protected WELVOMEXAutomaton myAutomaton;
	protected ArrayList<Configuration> myConfigurations = new ArrayList<Configuration>();

	public FSAStepByStateSimulator(WELVOMEXAutomaton automaton) {
		myAutomaton = automaton;
	}

	/**
	 * One configuration per initial state, with nothing read yet.
	 */
	public Configuration[] getInitialConfigurations(String input) {
		ArrayList<Configuration> list = new ArrayList<Configuration>();
		for (State s : myAutomaton.getInitialStates()) {
			list.add(new FSAConfiguration(s, null, input, input));
		}
		return list.toArray(new Configuration[0]);
	}

	/**
	 * The configurations reached in one step: one per transition whose label starts the unread
	 * input.
	 */
	public ArrayList<Configuration> stepConfiguration(Configuration config) {
		ArrayList<Configuration> list = new ArrayList<Configuration>();
		FSAConfiguration c = (FSAConfiguration) config;
		String rest = c.getUnprocessedInput();
		for (Transition t : myAutomaton.getTransitionsFromState(c.getCurrentState())) {
			String label = ((FSATransition) t).getLabel();
			if (rest.startsWith(label)) {
				list.add(new FSAConfiguration(t.getToState(), c, c.getInput(), rest.substring(label.length())));
			}
		}
		return list;
	}

	/**
	 * Whether some current configuration has read the whole input in a final state.
	 */
	public boolean isAccepted() {
		for (Configuration config : myConfigurations) {
			FSAConfiguration c = (FSAConfiguration) config;
			if (c.getUnprocessedInput().isEmpty() && myAutomaton.isFinalState(c.getCurrentState())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs all configurations until the input is accepted or none is left. Configurations that
	 * cannot move on are dropped; a run stops after as many rounds as there are pairs of a state
	 * and an input position, so empty-label cycles end.
	 */
	public boolean simulateInput(String input) {
		myConfigurations.clear();
		for (Configuration c : getInitialConfigurations(input)) {
			myConfigurations.add(c);
		}
		int rounds = (input.length() + 1) * myAutomaton.getStates().length + 1;
		while (!myConfigurations.isEmpty() && rounds-- > 0) {
			if (isAccepted()) {
				return true;
			}
			ArrayList<Configuration> next = new ArrayList<Configuration>();
			Iterator<Configuration> it = myConfigurations.iterator();
			while (it.hasNext()) {
				next.addAll(stepConfiguration(it.next()));
				it.remove();
			}
			myConfigurations.addAll(next);
		}
		return isAccepted();
	}
}
