package goal.gui.action;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action for constructing a Büchi that recognizes the same set of infinite words
 * that a given Muller is recognizing. The input automaton is assumed to be a Muller
 * automaton. 
 */
public class Muller2BuchiAction extends FiniteAutomatonOperationAction {

	
	private static final long serialVersionUID = -5152793975755480207L;

	public Muller2BuchiAction(EnvironmentFrame frame) {
		super(frame, "Muller to Büchi", null);
	}

	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton)object;
		    // Without this check getACC() would be dereferenced on a null condition.
		    if (o.getACC() != null) {
		    	ret = OmegaUtil.isLOT(o) && (o.getACC().getSetType()==ACC.ACCSetType.MULLER);
		    } 			
		}
		return ret;
	}

	public FiniteAutomaton process() {
		FiniteAutomaton omega = (FiniteAutomaton)getInput().clone();
		// Reordering is applied to the copy, so the input keeps its state numbering.
		omega.statesReorder();
		FiniteAutomaton oa=null;
			oa=OMAConverter.NM2NB(omega);

		// The converter's result is redrawn before it is returned.
		oa.updateTransDisplay();
		return oa;
	}
	
}
