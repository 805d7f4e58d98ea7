/*
 * Wraps an Automaton in the welvomex automaton environment and returns it typed again by casting
 * the object the superclass stores.
 */
package goal.gui.environment;

import goal.automata.Automaton;

import welvomex.gui.environment.AutomatonEnvironment;

public class OmegaAutomatonEnvironment extends AutomatonEnvironment {

    private static final long serialVersionUID = -808203152964070789L;

    public OmegaAutomatonEnvironment(Automaton automaton) {
        super(automaton);
    }

    @Override
    public Automaton getAutomaton() {
        return (Automaton) super.getObject();
    }

}
