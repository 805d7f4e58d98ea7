package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.CoBuchiACC;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.OMAConverter;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class provides one action associated with an alternating automaton
 * 
 * This action is to convert a very weak alternating co-Buchi automaton to a Buchi automaton 
 * 
 */
public class VWAAcoBuchi2BAAction extends AutomatonOperationAction{

	private static final long serialVersionUID = -6264225139483722398L;
	public VWAAcoBuchi2BAAction(EnvironmentFrame frame) {
        super(frame, "To BA", null);
    }
    /**
     * Convenience method that checks if the action is applicable 
     * 
     * @param object the object the action applicable to
     * @return <code>true</code> if the object is an alternating automaton with a co-Buchi condition
     */
    public static boolean isApplicable(Object object) {
    	boolean ret = false;
		// Only the co-Buchi ACC is tested here; very weakness is not checked.
		if (object instanceof AlternatingAutomaton && ((AlternatingAutomaton)object).getACC() instanceof CoBuchiACC){
			ret = true;
		}
		return ret;
	}
    /***
     * Translate the alternating automaton to a Buchi automaton; the layout is kept
     * when the number of states does not change
     */
    @Override
	public Automaton process() throws Exception {
    	AlternatingAutomaton vwaa = (AlternatingAutomaton)getInput();
        Automaton oa = new Automaton();
        
        oa = OMAConverter.VWAA2BA(vwaa);
		oa.updateTransDisplay();
		// When the state count is unchanged, automatic layout is turned off so the result keeps
		// the positions of the input.
		if (vwaa.getStates().length == oa.getStates().length)
			setLayout(false);
    	return oa;
    }
    
    @Override
	protected boolean needInitialState(){
		return true;
	}
}
