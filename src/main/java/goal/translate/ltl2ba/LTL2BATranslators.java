/*
 * Exposes the LTL-to-automaton pipeline as translation plugins for LTL and QPTL input. The LTL
 * plugins run one stage chain on a new LTL2BA and prune unreachable and dead states from the
 * result. QPTL plugins reject quantified formulas and convert the rest to LTL before reaching the
 * same code. The plain QPTL2BA and QPTL2TGBA variants hand an LTL plugin to QPTL2BAByLTL2BA.
 */
package goal.translate.ltl2ba;

import goal.automata.Automaton;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.UnsupportedException;

public class LTL2BATranslators {
	/**
	 * Shared display name passed to the three LTL plugins' constructors.
	 */
	private static String name = "LTL2BA (GO)";
	
	public static class LTL2BA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2BA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			// Throws before any translation when the formula has past operators, since the
			// algorithm covers future operators only.
			isSupported(f);
			goal.translate.ltl2ba.LTL2BA ltl2ba = new goal.translate.ltl2ba.LTL2BA();
			FiniteAutomaton o = ltl2ba.ltl2ba(f);
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if (!f.isPureFuture()) {
				throw new UnsupportedException("The LTL2BA algorithm does not apply "
						+ "to formulae containing past operators.");
			}

		}
	}
	public static class LTL2TGBA extends TranslationPlugin<LTL, FiniteAutomaton> {

		public LTL2TGBA() {
			super(name);
		}

		@Override
		public FiniteAutomaton translate(LTL f) throws UnsupportedException {
			isSupported(f);
			goal.translate.ltl2ba.LTL2BA ltl2ba = new goal.translate.ltl2ba.LTL2BA();
			// Stops after the generalized stage, so the result keeps its several acceptance sets
			// instead of being degeneralized.
			FiniteAutomaton o = ltl2ba.ltl2tgba(f);
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if (!f.isPureFuture()) {
				throw new UnsupportedException("The LTL2BA algorithm does not apply "
						+ "to formulae containing past operators.");
			}

		}
	}
	public static class LTL2VWAA extends TranslationPlugin<LTL, Automaton> {

		public LTL2VWAA() {
			super(name);
		}

		@Override
		public AlternatingAutomaton translate(LTL f) {
			goal.translate.ltl2ba.LTL2BA ltl2ba = new goal.translate.ltl2ba.LTL2BA();
			AlternatingAutomaton o = ltl2ba.ltl2vwaa(f);
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		@Override
		public void isSupported(LTL f) throws UnsupportedException {
			if (!f.isPureFuture()) {
				throw new UnsupportedException("The LTL2BA algorithm does not apply "
						+ "to formulae containing past operators.");
			}

		}
	}
	public static class QPTL2BAAllPerm extends TranslationPlugin<QPTL, FiniteAutomaton[]>{
		public QPTL2BAAllPerm(){
			super("LTL2BA (all permutations)");
		}
		@Override
		public FiniteAutomaton[] translate(QPTL f) throws UnsupportedException {
			// The support check runs first; the formula is then converted to LTL.
			isSupported(f);
			// The result is not pruned here, unlike translate in the LTL plugins; the list becomes
			// an array with one automaton per acceptance-set ordering.
			return new goal.translate.ltl2ba.LTL2BA().allPermutation(QPTLUtil.convQPTL2LTL(f)).toArray(new FiniteAutomaton[0]);
		}

		@Override
		public void isSupported(QPTL f) throws UnsupportedException {
			if(!f.isPureFuture() || f.hasQuantification()){				
				throw new UnsupportedException("The LTL2BA algorithm does not apply "
						+ "to formulae containing past operators or quantification.");
			}
		}
	}
	public static class QPTL2VWAA extends TranslationPlugin<QPTL, Automaton>{
		/**
		 * One LTL plugin instance is kept and reused for both the past-operator check and the
		 * translation.
		 */
		private LTL2VWAA tran = new LTL2VWAA();
		
		public QPTL2VWAA(){
			super("LTL2VWAA (GO)");
		}
		
		@Override
		public AlternatingAutomaton translate(QPTL f) throws UnsupportedException {
			isSupported(f);			
			
			AlternatingAutomaton o = tran.translate(QPTLUtil.convQPTL2LTL(f));
			
			StateReducer.removeUnReachable(o);
			StateReducer.removeDead(o);
			return o;
		}

		@Override
		public void isSupported(QPTL f) throws UnsupportedException {
			// Quantification is checked here because LTL has none; the converted formula then goes
			// to the LTL plugin, which rejects past operators.
			if (f.hasQuantification()) {
				throw new UnsupportedException("The " + getName()+ " algorithm does not apply "
						+ "to formulae containing quantification.");
			}
			tran.isSupported(QPTLUtil.convQPTL2LTL(f));
		}

	}
	public static class QPTL2BA extends QPTL2BAByLTL2BA{
		public QPTL2BA(){
			// Delegates to QPTL2BAByLTL2BA with the LTL plugin that produces a degeneralized Büchi
			// automaton; QPTL2TGBA below passes the generalized one instead.
			super(new LTL2BA());
		}
	}
	public static class QPTL2TGBA extends QPTL2BAByLTL2BA{
		public QPTL2TGBA(){
			super(new LTL2TGBA());
		}
	}
}
