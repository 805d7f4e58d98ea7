package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class provides one action associated with a Finite Automaton
 * 
 * This action is to convert a omega transition tableau to muller 
 * 
 */
public class TT2NMAction extends FiniteAutomatonOperationAction{

	private static final long serialVersionUID = 8348212164313863200L;
	 
	public TT2NMAction(EnvironmentFrame frame) {
        super(frame, "To Muller", null);
    }
    /**
     * Convenience method that checks if the action is applicable 
     * 
     * @param object the object the action applicable to
     * @return <code>true</code> if the object is a table transition automaton
     */
    public static boolean isApplicable(Object object) {
		// Only a FiniteAutomaton can qualify, and the table transition test decides the rest; any
		// other object yields false.
		if (object instanceof FiniteAutomaton)
			return OmegaUtil.isTableTransition((FiniteAutomaton)object);
		else 
			return false;
	}
    /***
     * Perform table transition to Muller translation
     */
    @Override
	public FiniteAutomaton process() throws Exception {
    	// The converted automaton is returned as produced, with no display refresh here.
    	return OMAConverter.TT2NM(getInput());
    }
}
