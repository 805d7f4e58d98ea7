/*
 * Menu action that complements a deterministic Büchi automaton with labels on transitions.
 * isApplicable filters by acceptance type and label placement. preProcess throws before processing
 * when the input is nondeterministic. process completes the transitions of a clone, complements it
 * with DBWConverter and reduces the result to one initial state.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.dbw.DBWConverter;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.translate.ltl2ba.LTL2BA;

import welvomex.gui.environment.EnvironmentFrame;

public class KurshanComplementAction extends FiniteAutomatonOperationAction {

    private static final long serialVersionUID = 602094340362186020L;

    /**
     * constructor
     */
    public KurshanComplementAction(EnvironmentFrame frame) {
        super(frame, "Kurshan's Construction (for DBW)", null);
    }

    /**
     * Check if the action can be applied on the parsed object.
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
    public void preProcess() throws Exception {
        super.preProcess();
        
        // The determinism check runs after the inherited preProcess, and the exception message
        // reports why the action stops.
        if (!OmegaUtil.isDeterministic(getInput())) {
            throw new Exception("Kurshan's construction does not apply to nondeterministic automata.");
        }
    }
    
    @Override
    public FiniteAutomaton process() {
        FiniteAutomaton omega = getInput().clone();
        // completeTransitions is applied to the clone, not to the input, before it is handed to
        // DBWConverter.
        omega.completeTransitions();        
        FiniteAutomaton cdbw = DBWConverter.DBWcomplement(omega);
        // make sure it has only one initial state!
        cdbw = LTL2BA.singleInit(cdbw);
        // The transition display and the acceptance condition are refreshed on the object that
        // singleInit returns, after every structural change.
        cdbw.updateTransDisplay();
        cdbw.refreshACC();
        return cdbw;
    }

}
