package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Turns a label-on-state generalized Büchi automaton into a plain Büchi automaton with labels on
 * transitions.
 */
public class LOSGBA2BAAction extends FiniteAutomatonOperationAction {

    private static final long serialVersionUID = -2494014918900464673L;

    public LOSGBA2BAAction(EnvironmentFrame frame) {
        super(frame, "To BA", null);
    }
    
    /**
     * Check if this action can be performed on the parsed object. It can only
     * be performed on label-on-state generalized B\u00fcchi automata.
     */
    public static boolean isApplicable(Object object) {
        boolean ret = false;
        if (object instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) object;
            ret = OmegaUtil.isGBA(o)
                    && OmegaUtil.isLOS(o);
        }
        return ret;
    }

    @Override
    public FiniteAutomaton process() {
        FiniteAutomaton oa = new FiniteAutomaton();
        // Degeneralization runs on the label-on-state input, and the label move is then applied in
        // place to its result.
        oa = OMAConverter.GBA2BA(getInput());
        OMAConverter.labelOnState2Transition(oa);
        oa.updateTransDisplay();
        
        // Only the state counts are compared. When they match, the existing layout is kept.
        if (getInput().getStates().length == oa.getStates().length) {
        	// remains the same, no need to change layout
        	setLayout(false);
        }
        
        return oa;
    }
}
