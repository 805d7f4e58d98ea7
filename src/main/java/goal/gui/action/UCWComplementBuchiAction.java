/*
 * Complements a transition-labelled Büchi automaton into a universal co-Büchi game via NBW2UCW,
 * working on a clone whose transitions are completed first. The elapsed time is logged under the
 * COMPLEMENTATION debug channel, and needInitialState makes the action require an initial state.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.NBW2UCW;
import goal.game.Game;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * An action that complements a Buchi automaton to a universal co-Buchi automaton.
 * 
 *
 */
public class UCWComplementBuchiAction extends AutomatonOperationAction {

	private static final long serialVersionUID = 602094340362186020L;
	private final static Debug debug = Debug.COMPLEMENTATION;

	public UCWComplementBuchiAction(EnvironmentFrame frame) {
		super(frame, "To Univsersal co-B\u00fcchi", null);
	}

	
	public static boolean isApplicable(Object object){
		// Game is tested first so that game objects are refused even when they also pass the
		// FiniteAutomaton checks below.
		if (object instanceof Game )
			return false;
		
		boolean ret = false;
		if (object instanceof FiniteAutomaton){
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI){
				if (o.getLabelType() == Automaton.LabelType.ONTRANSITION)
					ret =  true;
			}
		}
		return ret;
	}
	
	@Override
	public Automaton process() throws Exception{
		// Cloning keeps completeTransitions from changing the automaton shown in the user's frame.
		Automaton omega = getInput().clone();
		Game out = null;
		long time = System.currentTimeMillis();
		// The automaton is completed before translation, so NBW2UCW always receives a complete
		// transition relation.
		omega.completeTransitions();
		out = NBW2UCW.translate((FiniteAutomaton)omega);
		out.updateTransDisplay();
		debug.println("WAAComplementBuchiAction", "Time use for complementation:" + (System.currentTimeMillis()-time));
		return out;
	}
	
	@Override
	protected boolean needInitialState(){
		return true;
	}
}
