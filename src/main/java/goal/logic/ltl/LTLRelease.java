package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a R b', i.e. 'b' holds up to and including the first
 * transition where 'a' holds; if 'a' never holds, 'b' holds in all
 * transitions.
 */

public class LTLRelease extends LTLBinary {
	/** String representation of the R operator. */
	public static String OP_STR = "R";

	/**
	 * Construct the R formula with given a and b from a 'a R b' LTL formula.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLRelease(LTL f, LTL g) {
		super(f, g);
	}

	public int getFormulaType() {
		return 1;
	}

	/**
	 * Pure future only when both sides are; a release is never pure past.
	 */
	@Override
	public boolean isPureFuture() {
		if (getLeftSubFormula().isPureFuture() && getRightSubFormula().isPureFuture())
			return true;
		else
			return false;
	}

	@Override
	public boolean isPurePast() {
		return false;
	}

	/**
	 * Dual rewrite: the negation of a R b becomes (negated a) U (negated b).
	 */
	@Override
	public LTL pushNegation() {
		return new LTLUntil(getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation());
	}

	/**
	 * The operator's own code comes first, then the left codes, then the right.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(6));
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
