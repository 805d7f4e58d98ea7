package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a W b', i.e. 'until unless'. True if 'a' is true until
 * 'b' becomes true; it is possible for 'b' to never become true, and 'a' to
 * always hold.
 */

public class LTLUnless extends LTLBinary {
	/** String representation of the W operator. */
	public static String OP_STR = "W";

	/**
	 * Construct the Unless formula with given a and b from a 'a W b' LTL
	 * formula.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLUnless(LTL f, LTL g) {
		super(f, g);
	}

	public int getFormulaType() {
		return 1;
	}

	/**
	 * Pure future only when both sides are; never pure past.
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
	 * Dual rewrite: the negation of a W b becomes (negated b) U ((negated a) and (negated b)).
	 * This mirrors LTLUntil's rewrite back to LTLUnless.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = { getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation() };
		return new LTLUntil(getRightSubFormula().pushNegation(), new LTLAnd(subfs));
	}

	/**
	 * The operator's own code comes first, then the left codes, then the right.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(5));
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
