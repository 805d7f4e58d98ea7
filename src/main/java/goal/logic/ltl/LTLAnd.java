package goal.logic.ltl;

import java.util.Collection;
import java.util.Iterator;

/**
 * Conjunction of LTL formulas, 'a1 /\ a2 /\ ... /\ an'.
 */
public class LTLAnd extends LTLPolyadic {
	/** String representation of the 'and' operator. */
	public static String OP_STR = "/\\";

	/**
	 * Construct a conjunction from an array of subformulas. A single subformula
	 * is allowed, e.g. when a conjunction of a formula with itself collapses.
	 * 
	 * @param fs
	 *            Array of subformulas.
	 */
	public LTLAnd(LTL[] fs) {
		super(fs);
	}

	/**
	 * Construct a conjunction from a collection of subformulas.
	 * 
	 * @param fs
	 *            Collection of subformulas.
	 */
	public LTLAnd(Collection<LTL> fs) {
		super(fs);
	}

	/**
	 * De Morgan: each conjunct is negated, and the results are joined by LTLOr in the same order.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = new LTL[getSubformulae().size()];
		int i = 0;
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			subfs[i++] = itr.next().pushNegation();
		}
		return new LTLOr(subfs);
	}
}
