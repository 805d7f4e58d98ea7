/*
 * Plugins that translate pure-future LTL or QPTL with LTL2Buchi's own degeneralization, or stop at
 * the generalized automaton. Each LTL translation checks support first, builds the TGBA,
 * optionally degeneralizes it, and then removes unreachable and then dead states. The QPTL plugins
 * hand their work to QPTL2BAByLTL2BA together with one of the LTL plugins.
 */
package goal.translate.ltl2buchi;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.UnsupportedException;

public class LTL2BuchiTranslators {
	private static String name = "LTL2BUCHI (GL)";
	private static String UOE = "The LTL2BUCHI algorithm does not apply to formulae containing past operators.";

	public static class LTL2BA extends TranslationPlugin<LTL, FiniteAutomaton> {
		public LTL2BA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			isSupported(f);
			LTL2Buchi fst = new LTL2Buchi(f);
			FiniteAutomaton tgba = fst.buildTGBA();
			// Uses the counting degeneralizer product of the same LTL2Buchi instance.
			FiniteAutomaton o = fst.TGBA2BA(tgba);
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}
		
		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if(!f.isPureFuture()) throw new UnsupportedException(UOE);
		}
	}
	
	public static class LTL2TGBA extends TranslationPlugin<LTL, FiniteAutomaton> {
		public LTL2TGBA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			isSupported(f);
			LTL2Buchi fst = new LTL2Buchi(f);
			// Returns the TGBA itself, with acceptance sets of transitions instead of accepting
			// states.
			FiniteAutomaton o = fst.buildTGBA();
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}
		
		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if(!f.isPureFuture()) throw new UnsupportedException(UOE);
		}
	}
	
	/**
	 * Has no isSupported override of its own, unlike QPTL2BA below.
	 */
	public static class QPTL2TGBA extends QPTL2BAByLTL2BA {
		public QPTL2TGBA() {
			super(new LTL2TGBA());
		}
	}
	
	public static class QPTL2BA extends QPTL2BAByLTL2BA {
		public QPTL2BA() {
			super(new LTL2BA());
		}
		
		@Override
		public void isSupported(QPTL f) throws UnsupportedException {
			// Rejects QPTL formulas with past operators before the wrapped LTL2BA is used.
			if(!f.isPureFuture()) throw new UnsupportedException(UOE);
		}
	}
}
