/*
 * Offers Couvreur's LTL translation as plugins under one shared display name. Each LTL plugin
 * builds a generalized Büchi automaton with transitions as acceptance, optionally degeneralizes
 * it, then prunes it with StateReducer's removeUnReachable and removeDead. The QPTL plugins hand
 * their formulas to QPTL2BAByLTL2BA together with one of the LTL plugins.
 */
package goal.translate.couvreur;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.UnsupportedException;

/**
 * The translators by {@link Couvreur}'s algorithm.
 */
public class CouvreurTranslators {
	/**
	 * This is the display name shared by the plugins below.
	 */
	private static String name = "Couvreur";

	/**
	 * Translates to a transition-based generalized Büchi automaton.
	 */
	public static class LTL2TGBA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2TGBA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) {
			FiniteAutomaton o = new Couvreur().ltl2tgba(f);
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			// The only check is that the formula is pure future, so any formula with a past
			// operator is rejected.
			if (!f.isPureFuture()) {
				throw new UnsupportedException("The Couvreur algorithm does not apply "
						+ "to formulae containing past operators.");
			}
		}
	}

	/**
	 * Translates to a transition-based generalized Büchi automaton and degeneralizes it into a
	 * Büchi automaton.
	 */
	public static class LTL2BA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2BA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) {
			// Degeneralization comes before pruning here, so the reductions run on the Büchi
			// result rather than the generalized automaton.
			FiniteAutomaton o = OMAConverter.TGBA2BA(new Couvreur().ltl2tgba(f));
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if (!f.isPureFuture()) {
				throw new UnsupportedException("The Couvreur algorithm does not apply "
						+ "to formulae containing past operators.");
			}
		}
	}

	public static class QPTL2BA extends QPTL2BAByLTL2BA {
		public QPTL2BA() {
			// QPTL2TGBA below differs only in passing the generalized LTL2TGBA plugin instead.
			super(new LTL2BA());
		}
	}

	public static class QPTL2TGBA extends QPTL2BAByLTL2BA {
		public QPTL2TGBA() {
			super(new LTL2TGBA());
		}
	}
}
