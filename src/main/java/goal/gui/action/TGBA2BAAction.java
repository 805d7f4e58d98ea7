package goal.gui.action;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class provides one action associated with a Finite Automaton
 * 
 * This action is to convert a transition generalized Buchi automaton to ba 
 * 
 */
public class TGBA2BAAction extends FiniteAutomatonOperationAction{

	private static final long serialVersionUID = -7715784528047618394L;
	 
	public TGBA2BAAction(EnvironmentFrame frame) {
        super(frame, "To BA", null);
    }
    /**
     * Convenience method that checks if the action is applicable 
     * 
     * @param object the object the action applicable to
     * @return <code>true</code> if the object is a transition generalized Buchi automaton
     */
    public static boolean isApplicable(Object object) {
    	boolean ret = false;
		if(!(object instanceof FiniteAutomaton))
			return false;
		
		// The ACC is checked for null before its set type is read, so an automaton without an
		// acceptance condition is never applicable.
		if(((FiniteAutomaton)object).getACC() == null)
			return false;
	
		// The TGBUCHI set type alone is not enough: the automaton must also pass
		// OmegaUtil.isTransitionGBA, otherwise ret stays false.
		if (((FiniteAutomaton)object).getACC().getSetType() == ACC.ACCSetType.TGBUCHI){
			FiniteAutomaton o = (FiniteAutomaton)object;
			ret = OmegaUtil.isTransitionGBA(o);
		}
		return ret; 
	}
    /***
     * Perform transition generalized Buchi to Buchi translation
     */
    @Override
	public FiniteAutomaton process() throws Exception {
    	FiniteAutomaton oa = OMAConverter.TGBA2BA(getInput());
    	// Transition labels are refreshed on the converted result before it is handed back for
    	// display.
    	oa.updateTransDisplay();
    	return oa;
    }
}
