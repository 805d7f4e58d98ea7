package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.fsa.util.Union;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Action that calculates the union with another automaton of the same kind
 * 
 *
 */
public class UnionAction extends FiniteAutomatonOperationAction{
	
	private static final long serialVersionUID = 6066806987391353822L;

	public UnionAction(EnvironmentFrame frame){
		super(frame, "Union", null);
	}
	/**
	 * The input object must be a FiniteAutomaton, and with ACC set type of
	 * CLASSIC, BUCHI or COBUCHI and has transition label.
	 */
    public static boolean isApplicable(Object object){
    	boolean ret = false;
    	if (object instanceof FiniteAutomaton){
    		FiniteAutomaton o = (FiniteAutomaton)object;
    		ACC acc = o.getACC();
    		if (acc != null 
    				&& (acc.getSetType() == ACC.ACCSetType.CLASSIC 
    				|| acc.getSetType() == ACC.ACCSetType.BUCHI
    				|| acc.getSetType() == ACC.ACCSetType.COBUCHI)){
    			if (o.getLabelType() == Automaton.LabelType.ONTRANSITION)
    				ret = true;
			}
    	}
    	return ret;
    }

	@Override
	public FiniteAutomaton process() throws Exception{
		EnvironmentFrame frame = promptSelection(getCompatibleAutomata(), "Take the union of two automata");
		//the selected machine for the union
		FiniteAutomaton other = (FiniteAutomaton)(frame == null ? null : frame.getEnvironment().getObject());
		// A cancelled choice or an environment without an object ends the action through
		// NothingToDoException.
		if (other == null)
			throw new NothingToDoException();
		// Both operands are cloned, so equalizing their symbols does not touch the automata shown
		// in their frames.
		other = (FiniteAutomaton)other.clone();
		FiniteAutomaton fa = (FiniteAutomaton)getInput().clone();
		try {
			OmegaUtil.equalizeTransitionSymbol(fa, other);
		} catch (Exception e1) {
			// A failure to equalize symbols is reported in a dialog, and the union is still
			// computed.
			JOptionPane.showMessageDialog(null, e1.getMessage());
		}
    	return Union.union(fa,other);
	}
}
