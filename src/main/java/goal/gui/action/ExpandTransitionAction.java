/*
 * Applies completeTransitions in place to the finite automaton held by the environment given at
 * construction. isApplicable accepts any FiniteAutomaton regardless of label or acceptance type.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;

import java.awt.event.ActionEvent;

import welvomex.gui.environment.AutomatonEnvironment;

public class ExpandTransitionAction
		extends welvomex.gui.action.AutomatonAction
{
	private static final long serialVersionUID = -3770127043170064709L;

	protected AutomatonEnvironment environment;

    public ExpandTransitionAction(AutomatonEnvironment environment)
    {
        super("Expand Transitions", null);
        this.environment = environment;
    }

    
    /**
     * The automaton object in the environment is modified directly, with no clone taken.
     */
    public void actionPerformed(ActionEvent e)
    {
        ((FiniteAutomaton) environment.getObject()).completeTransitions();
    }
    
    public static boolean isApplicable(final Object object) {
		if (object instanceof FiniteAutomaton)
			return true;
		else
			return false;
	}
}
