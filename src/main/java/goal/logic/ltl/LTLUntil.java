package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a U b', i.e. true if 'a' is true until 'b' becomes true.
 */

public class LTLUntil extends LTLBinary {
	/** String representation of the U operator. */
	public static String OP_STR = "U";

	/**
	 * Construct the U formula with given a and b from a 'a U b' LTL formula.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLUntil(LTL f, LTL g) {
		super(f, g);
	}

	public int getFormulaType() {
		return 1;
	}

	/**
	 * Always promising, so containsPromising reports true for any formula holding an until.
	 */
	@Override
	public boolean isPromising() {
		return true;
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
	 * This is the inverse of LTLUnless's rewrite, mapping until back to unless with both negated
	 * sides conjoined.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = { getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation() };
		// the negated right part holds unless both negated parts hold
		return new LTLUnless(getRightSubFormula().pushNegation(), new LTLAnd(subfs));
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(4));
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
