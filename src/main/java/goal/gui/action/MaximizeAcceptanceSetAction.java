/*
 * Menu action that enlarges the Büchi acceptance set of a label-on-transition automaton; its short
 * description states that the language stays unchanged. Unlike most operations here, it works in
 * place on the input.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import javax.swing.Action;

import welvomex.gui.environment.EnvironmentFrame;

public class MaximizeAcceptanceSetAction extends FiniteAutomatonOperationAction {
    private static final long serialVersionUID = -5473732719242763777L;

    public MaximizeAcceptanceSetAction(EnvironmentFrame frame) {
        super(frame, "Maximize Acceptance Set", null);
        // In-place mode fits process below, which changes and returns the input object itself
        // rather than a clone.
        setInPlace(true);
        putValue(Action.SHORT_DESCRIPTION,
                "Maximize the B\u00fcchi acceptance set without changing the language of the automaton.");
    }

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
    public FiniteAutomaton process() throws Exception {
        FiniteAutomaton omega = getInput();

        // Any result of maximizeAcceptingSet is ignored here; the returned automaton is the same
        // omega reference that was passed in.
        OmegaUtil.maximizeAcceptingSet(omega);

        return omega;
    }
}
