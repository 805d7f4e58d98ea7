/*
 * Plugins that translate pure-future LTL, and QPTL through QPTL2BAByLTL2BA, into Büchi automata.
 * They build the TGBA with LTL2Buchi, degeneralize it with OMAConverter.TGBA2BA, and then prune
 * unreachable and dead states.
 */
package goal.translate.ltl2buchi;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.UnsupportedException;

public class LTL2BuchiPlusTranslators {
	private static String name = "LTL2BUCHI+ (GL)";
	private static String UOE = "The LTL2BUCHI algorithm does not apply to formulae containing past operators.";

	public static class LTL2BA extends TranslationPlugin<LTL, FiniteAutomaton> {
		public LTL2BA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			// Throws UnsupportedException before any construction when the formula has past
			// operators.
			isSupported(f);
			LTL2Buchi fst = new LTL2Buchi(f);
			FiniteAutomaton tgba = fst.buildTGBA();
			FiniteAutomaton o = OMAConverter.TGBA2BA(tgba);
			// Unreachable states are removed before dead ones, in that order.
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}
		
		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if(!f.isPureFuture()) throw new UnsupportedException(UOE);
		}
	}
	
	public static class QPTL2BA extends QPTL2BAByLTL2BA {
		public QPTL2BA() {
			// Wraps this file's LTL2BA, so QPTL uses the OMAConverter degeneralization.
			super(new LTL2BA());
		}
		
		@Override
		public void isSupported(QPTL f) throws UnsupportedException {
			if(!f.isPureFuture()) throw new UnsupportedException(UOE);
		}
	}

}
