package goal.logic.ltl;

import java.util.Collection;
import java.util.Iterator;

/**
 * Disjunction of LTL formulas, 'a1 \/ a2 \/ ... \/ an'.
 */
public class LTLOr extends LTLPolyadic {
	/** String representation of the 'or' operator. */
	public static String OP_STR = "\\/";

	/**
	 * Construct a disjunction from an array of subformulas.
	 * 
	 * @param fs
	 *            Array of subformulas.
	 */
	public LTLOr(LTL[] fs) {
		super(fs);
	}

	/**
	 * Construct a disjunction from a collection of subformulas.
	 * 
	 * @param fs
	 *            Collection of subformulas.
	 */
	public LTLOr(Collection<LTL> fs) {
		super(fs);
	}

	/**
	 * De Morgan: each disjunct is negated, and the results are joined by LTLAnd in the same order.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = new LTL[getSubformulae().size()];
		int i = 0;
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			subfs[i++] = itr.next().pushNegation();
		}
		return new LTLAnd(subfs);
	}
}
