/*
 * Offers the tableau construction as a family of translation plugins under one shared name.
 * LTL2LOSGBA holds the only logic here. Each other class just passes a translator to its
 * superclass constructor, so LTL2BA wraps LTL2GBA, which wraps LTL2LOSGBA. Each QPTL translator
 * wraps the LTL translator with the matching output.
 */
package goal.translate.tableau;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.QPTL2GBAByLTL2GBA;
import goal.translate.TranslateToBAByGBA;
import goal.translate.TranslateToGBAByLOSGBA;
import goal.translate.TranslateToLOSBAByLOSGBA;
import goal.translate.UnsupportedException;
import goal.util.Controller;

public class TableauTranslators { 
	/**
	 * Passed to the superclass by LTL2LOSGBA, the only constructor here that takes a name.
	 */
	private static String name = "Tableau (MP)"; 
	 
	public static class LTL2LOSGBA extends TranslationPlugin<LTL, FiniteAutomaton> { 
		public LTL2LOSGBA() { 
			super(name); 
		} 
 
		/**
		 * Builds the tableau with this plugin's controller, then removes unreachable states before
		 * dead ones, pausing after each step.
		 */
		@Override 
		public FiniteAutomaton translate(LTL f) { 
			Tableau t = new Tableau(f, getController()); 
			 
			FiniteAutomaton o = t.buildLOSGBA(); 
			 
			StateReducer.removeUnReachable(o); 
			Controller.pause(getController(), "Unreachable states are removed."); 
			StateReducer.removeDead(o); 
			Controller.pause(getController(), "Dead states are removed."); 
			  
			return o; 
		} 
 
		/**
		 * Throws nothing, so every LTL formula is accepted.
		 */
		@Override 
		public void isSupported(LTL f) throws UnsupportedException {} 
	} 
	 
	public static class LTL2GBA extends TranslateToGBAByLOSGBA<LTL> { 
		public LTL2GBA() { 
			super(new LTL2LOSGBA()); 
		} 
	} 
	 
	public static class LTL2LOSBA extends TranslateToLOSBAByLOSGBA<LTL> { 
		public LTL2LOSBA() { 
			super(new LTL2LOSGBA()); 			 
		} 
	} 
	 
	public static class LTL2BA extends TranslateToBAByGBA<LTL> { 
		public LTL2BA() { 
			super(new LTL2GBA()); 
		} 
	} 
	 
	public static class QPTL2LOSGBA extends QPTL2GBAByLTL2GBA { 
		public QPTL2LOSGBA() { 
			super(new LTL2LOSGBA()); 
		} 
	} 
	 
	public static class QPTL2GBA extends QPTL2GBAByLTL2GBA { 
		public QPTL2GBA() { 
			super(new LTL2GBA()); 
		} 
	} 
	 
	public static class QPTL2LOSBA extends QPTL2BAByLTL2BA { 
		public QPTL2LOSBA() { 
			super(new LTL2LOSBA()); 
		} 
	} 
	 
	public static class QPTL2BA extends QPTL2BAByLTL2BA { 
		public QPTL2BA() { 
			super(new LTL2BA()); 
		} 
	} 
}
