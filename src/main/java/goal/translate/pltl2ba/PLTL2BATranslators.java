/*
 * Wraps the PLTL2BA translation as plugins. The LTL2BA and LTL2TGBA plugins build an automaton
 * with translate or translate2GBA, then prune unreachable and dead states from it before returning
 * it. QPTL2BAAllPerm rejects quantified formulae, converts the rest to LTL and returns every
 * automaton from translateallperm as an array. QPTL2BA and QPTL2TGBA pass the matching LTL plugin
 * to QPTL2BAByLTL2BA.
 */
package goal.translate.pltl2ba;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.UnsupportedException;

/**
 * Translators by PLTL2BA, which handles past as well as future operators.
 */
public class PLTL2BATranslators {
	/**
	 * This is the display name shared by the LTL plugins below.
	 */
	private static String name = "PLTL2BA";

	public static class LTL2BA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2BA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) {
			FiniteAutomaton o = new PLTL2BA(f).translate();
			// The reducers' return values are not used, so they prune o itself.
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		/**
		 * Past and future operators are both supported.
		 */
		@Override
		public void isSupported(LTL f) throws UnsupportedException {
		}
	}

	public static class LTL2TGBA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2TGBA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) {
			FiniteAutomaton o = new PLTL2BA(f).translate2GBA();
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		/**
		 * The empty body accepts every formula, as in LTL2BA.
		 */
		@Override
		public void isSupported(LTL f) throws UnsupportedException {
		}
	}

	public static class QPTL2BAAllPerm extends TranslationPlugin<QPTL, FiniteAutomaton[]> {
		public QPTL2BAAllPerm() {
			super("PLTL2BA (all permutations)");
		}

		@Override
		public FiniteAutomaton[] translate(QPTL f) throws UnsupportedException {
			// Checking first means a quantified formula throws UnsupportedException before it is
			// converted to LTL.
			isSupported(f);
			return new PLTL2BA(QPTLUtil.convQPTL2LTL(f)).translateallperm().toArray(new FiniteAutomaton[0]);
		}

		@Override
		public void isSupported(QPTL f) throws UnsupportedException {
			if (f.hasQuantification()) {
				throw new UnsupportedException("The PLTL2BA algorithm does not apply "
						+ "to formulae containing quantification.");
			}
		}
	}

	/**
	 * Reuses the pruned LTL2BA plugin.
	 */
	public static class QPTL2BA extends QPTL2BAByLTL2BA {
		public QPTL2BA() {
			super(new LTL2BA());
		}
	}

	public static class QPTL2TGBA extends QPTL2BAByLTL2BA {
		public QPTL2TGBA() {
			super(new LTL2TGBA());
		}
	}
}
