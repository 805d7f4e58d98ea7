package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Moves labels from states to transitions while keeping the generalized Büchi condition. The
 * conversion is inherited.
 */
public class LOSGBA2GBAAction extends LabelOnState2LabelOnTransAction {

    private static final long serialVersionUID = -7266076610595197593L;

    public LOSGBA2GBAAction(EnvironmentFrame frame) {
        super(frame, "To GBA");
    }
    
    /**
     * Check if this action can be performed on the parsed object. It can only
     * be performed on label-on-state generalized B\u00fcchi automata.
     */
    public static boolean isApplicable(Object obj) {
        // Both conditions are required: label-on-state and generalized Büchi.
        boolean ret = false;
        if (obj instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) obj;
            ret = OmegaUtil.isLOS(o)
                    && OmegaUtil.isGBA(o);
        }
        return ret;
    }
}
