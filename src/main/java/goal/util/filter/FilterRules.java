package goal.util.filter;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;

/**
 * Defines a set of common filter rules for certain data-types and definitions.
 */
public class FilterRules {

	/**
	 * A literal is an atom or the negation of an atom. A double negation does not count.
	 */
	public static final FilterRule<LTL> LTL_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			boolean ret = false;
			// Selects (p)
			if (f instanceof LTLAtomic) {
				ret = true;
			}
			// Selects (not p), examining only the sub-formula term of negation
			// nodes.
			else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLAtomic;
			}
			return ret;
		}
	};

	/**
	 * Atoms and one-step temporal formulas count as basic, while every negation counts as
	 * non-basic.
	 */
	public static final FilterRule<LTL> LTL_BASIC = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			// Selects (p), next p, previous p, before p
			if (f instanceof LTLAtomic || f instanceof LTLNext
					|| f instanceof LTLPrevious || f instanceof LTLBefore) {
				return true;
			}
			return false;
		}
	};

	/**
	 * This is the exact complement of LTL_BASIC, so the two type lists must stay in step.
	 */
	public static final FilterRule<LTL> LTL_NONBASIC = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			if (f instanceof LTLAtomic || f instanceof LTLNext
					|| f instanceof LTLPrevious || f instanceof LTLBefore) {
				return false;
			}
			return true;
		}
	};

	public static final FilterRule<LTL> LTL_POSITIVE = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			// This is the complement of LTL_NEGATIVE, and only the outermost node is checked.
			return !(f instanceof LTLNegation);
		}
	};

	public static final FilterRule<LTL> LTL_NEGATIVE = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			return f instanceof LTLNegation;
		}
	};

	/**
	 * This matches X p or not X p, whatever p is.
	 */
	public static final FilterRule<LTL> LTL_NEXT_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			boolean ret = false;
			// Selects X p
			if (f instanceof LTLNext) {
				ret = true;
			}
			// Selects not X p, examining only the sub-formula term of negation
			// nodes.
			else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLNext;
			}

			return ret;
		}
	};

	/**
	 * Previous and before count alike, each with or without one negation.
	 */
	public static final FilterRule<LTL> LTL_PREV_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			boolean ret = false;
			// Selects previous p, before p
			if (f instanceof LTLPrevious || f instanceof LTLBefore) {
				ret = true;
			}
			// Selects not previous p / not before p, examining only the
			// sub-formula term of negation nodes.
			else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLPrevious
						|| g.getSubFormula() instanceof LTLBefore;
			}
			return ret;
		}
	};

	/**
	 * Selection is by outermost type only, so a negated eventual or invariant formula is not
	 * selected.
	 */
	public static final FilterRule<LTL> LTL_PROMISING = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			if (f instanceof LTLSometime || f instanceof LTLAlways
					|| f instanceof LTLUntil || f instanceof LTLUnless
					|| f instanceof LTLRelease) {
				return true;
			}
			return false;
		}
	};

	public static final FilterRule<LTL> LTL_EXCLUDING_TRUE = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			// A formula is dropped when its normal form equals LTL.TRUE, not only when it is
			// LTL.TRUE itself.
			return !(f.getNegationNormalForm().equals(LTL.TRUE));
		}
	};

	/**
	 * Unlike LTL_NEXT_LITERAL, a negated next is not selected.
	 */
	public static final FilterRule<LTL> LTL_NEXT = new FilterRule<LTL>() {
		@Override
		public boolean isMember(LTL f) {
			// Selects (next p)
			if (f instanceof LTLNext) {
				return true;
			}
			return false;
		}
	};

}
