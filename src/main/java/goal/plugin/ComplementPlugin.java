/*
 * Plugin base whose subclasses return the complement of an automaton of type T.
 */
package goal.plugin;

import goal.automata.Automaton;

public abstract class ComplementPlugin<T extends Automaton> extends Plugin {
	protected ComplementPlugin(String name) {
		super(name);
	}

	public abstract T complement(T t);
}
