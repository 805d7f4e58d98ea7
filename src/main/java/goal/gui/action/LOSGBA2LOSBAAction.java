package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Degeneralizes a label-on-state generalized Büchi automaton but leaves the labels on states,
 * unlike LOSGBA2BAAction.
 */
public class LOSGBA2LOSBAAction extends FiniteAutomatonOperationAction {

    private static final long serialVersionUID = -4371398883345357501L;

    public LOSGBA2LOSBAAction(EnvironmentFrame frame) {
        super(frame, "To BA (label-on-state)", null);
    }
    
    /**
     * Check if this action can be performed on the parsed object. It can only
     * be performed on label-on-state generalized B\u00fcchi automata.
     */
    public static boolean isApplicable(Object object) {
        boolean ret = false;
        if (object instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) object;
            ret = OmegaUtil.isLOS(o)
                    && OmegaUtil.isGBA(o);
        }
        return ret;
    }

    @Override
    public FiniteAutomaton process() {
        FiniteAutomaton oa = new FiniteAutomaton();
        // No labelOnState2Transition step follows, so the result stays label-on-state.
        oa = OMAConverter.GBA2BA(getInput());
                
        oa.updateTransDisplay();
        
        // Equal state counts are taken to mean the layout can be reused. Only the numbers are
        // compared.
        if (getInput().getStates().length == oa.getStates().length) {
        	// remains the same, no need to change layout
        	setLayout(false);
        }
        
        return oa;
    }
}
