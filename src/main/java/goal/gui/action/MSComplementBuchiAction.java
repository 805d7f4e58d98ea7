package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.ms.MSConverter;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Complements a Büchi automaton with labels on transitions, using MSConverter.
 */
public class MSComplementBuchiAction extends FiniteAutomatonOperationAction {

    private static final long serialVersionUID = 7321330317480858433L;
    
    private static final Debug debug = Debug.COMPLEMENTATION;
    
    /**
     * constructor
     */
    public MSComplementBuchiAction(EnvironmentFrame frame, boolean optimized) {
        /*
         * If optimization options have been enabled, show that in the menu
         * item.
         */
        super(frame, optimized ? "Complement by Muller-Schupp (with all optimization enabled)"
                : "Muller-Schupp Construction", null);
    }

    /**
     * Check if we can do the complementation on the parsed object. If the input
     * object is not an automaton, or the automata is not a Buchi-ACC automaton
     * or the label type is on-state, then we can not do the complementation.
     */
    public static boolean isApplicable(Object object) {
        boolean ret = false;
        if (object instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) object;
            ACC acc = o.getACC();
            if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
                    && o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public FiniteAutomaton process() {
        // Complementation works on a clone, so the input automaton is unchanged.
        FiniteAutomaton omega = getInput().clone();

        // The wall-clock time in milliseconds is written to the complementation debug channel.
        long time = System.currentTimeMillis();
        FiniteAutomaton cbuchi;

        cbuchi = MSConverter.MSComplement(omega);
        
        debug.println("SafraComplementBuchiAction", "Time use for complementation:"
                + (System.currentTimeMillis() - time));

        return cbuchi;
    }
}
