/*
 * Shared base for actions that move an automaton's labels from its states onto its transitions;
 * subclasses supply only the menu title and their own applicability check.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * make automaton with label on state to label on transition
 */
public abstract class LabelOnState2LabelOnTransAction extends FiniteAutomatonOperationAction {

    private static final long serialVersionUID = 6448608227977625494L;

    public LabelOnState2LabelOnTransAction(EnvironmentFrame frame, String title) {
        super(frame, title, null);
    }
    
    @Override
    public FiniteAutomaton process() {
      // The conversion runs on the clone rather than on the input object, and the transition
      // display is then refreshed so it shows the new labels.
      FiniteAutomaton oa = getInput().clone();
      OMAConverter.labelOnState2Transition(oa);
      oa.updateTransDisplay();
      return oa;
  }
}
