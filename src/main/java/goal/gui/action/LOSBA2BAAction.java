package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Moves the labels of a label-on-state Büchi automaton onto transitions. The conversion itself
 * comes from LabelOnState2LabelOnTransAction.
 */
public class LOSBA2BAAction extends LabelOnState2LabelOnTransAction {

    private static final long serialVersionUID = -956089989080950193L;

    public LOSBA2BAAction(EnvironmentFrame frame) {
        super(frame, "To BA");
    }
    
    /**
     * Check if this action can be performed on the parsed object. It can only
     * be performed on label-on-state B\u00fcchi automata.
     */
    public static boolean isApplicable(Object obj) {
        boolean ret = false;
        if (obj instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) obj;
            ret = OmegaUtil.isLOS(o)
                    && OmegaUtil.isBA(o);
        }
        return ret;
    }
}
