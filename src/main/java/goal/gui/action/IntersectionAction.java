package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * An action that handles the intersection of two automata with classic or
 * B\u00fcchi acceptance conditions.
 */
public class IntersectionAction extends FiniteAutomatonOperationAction {

    private static final long serialVersionUID = 3394682295082486371L;

    /**
     * Working copies set by preProcess: fa1 is a clone of the input, and fa2 is a clone of the
     * automaton the user picked.
     */
    private FiniteAutomaton fa1 = null;
	private FiniteAutomaton fa2 = null;

	/**
	 * intersectionaction constructor with parsed frame
	 */
	public IntersectionAction(EnvironmentFrame frame) {
		super(frame, "Intersection", null);
	}
	
    /**
     * Check if the action can be applied on the given object, i.e. it is a
     * label-on-transition automaton with a classic or B\u00fcchi acceptance
     * condition.
     */
    public static boolean isApplicable(Object object) {
        // Both classic and Büchi conditions are accepted, but the labels must sit on transitions.
        boolean ret = false;
        if (object instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) object;
            ACC acc = o.getACC();
            if (acc != null
                && (acc.getSetType() == ACC.ACCSetType.CLASSIC || acc
                        .getSetType() == ACC.ACCSetType.BUCHI)
                && o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
                ret = true;
            }
        }
        return ret;
    }
	
	@Override
    public void preProcess() throws Exception {
	    
	    super.preProcess();
	    
        // Cloned so that equalizing the transition symbols below never alters the automaton shown
        // in the input frame.
        fa1 = (FiniteAutomaton) getInput().clone();

        EnvironmentFrame frame = promptSelection(getCompatibleAutomata(),
                "Take the intersection of two " + getInput().getACC().getName()
                        + " automata");

        fa2 = (FiniteAutomaton) (frame == null ? null : frame.getEnvironment().getObject());

        // A cancelled choice or an empty selected environment aborts the action through
        // NothingToDoException before anything is computed.
        if (fa2 == null) {
            throw new NothingToDoException();
        } else {
            // The second operand is cloned for the same reason as fa1.
            fa2 = (FiniteAutomaton) fa2.clone();
            try {
                OmegaUtil.equalizeTransitionSymbol(fa1, fa2);
            } catch (Exception e) {
                // A failure while equalizing is only shown in a dialog, and the action goes on
                // with the clones as they are.
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
        
	}

	
    /**
     * Do the automata intersection
     */
    @Override
    public FiniteAutomaton process() {
        // Returns null when preProcess never set a second operand.
        if (fa2 == null) {
            return null;
        }

        FiniteAutomaton newOne = new FiniteAutomaton();

        // The kind of intersection is chosen from fa1 alone. If fa1 is neither classic nor Büchi,
        // the fresh empty automaton is returned.
        if (OmegaUtil.isClassic(fa1)) {
            newOne = ClassicACC.intersection(fa1, fa2);

        } else if (OmegaUtil.isBA(fa1)) {
            newOne = BuchiACC.intersection(fa1, fa2);

        }
        return newOne;
    }

}
