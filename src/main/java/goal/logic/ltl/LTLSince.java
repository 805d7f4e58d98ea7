package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a S b', i.e. true iff 'b' was true at some point in the
 * past, and 'a' was true ever since.
 */

public class LTLSince extends LTLBinary {
	/** String representation of the S operator. */
	public static String OP_STR = "S";

	/**
	 * Construct the S formula with given a and b from a 'a S b' LTL formula.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLSince(LTL f, LTL g) {
		super(f, g);
	}

	public int getFormulaType() {
		return 1;
	}

	@Override
	public boolean isPureFuture() {
		return false;
	}

	/**
	 * Never pure future; pure past only when both sides are.
	 */
	@Override
	public boolean isPurePast() {
		if (getLeftSubFormula().isPurePast() && getRightSubFormula().isPurePast())
			return true;
		else
			return false;
	}

	/**
	 * Dual rewrite: the negation of a S b becomes (negated b) Backto ((negated a) and (negated
	 * b)). The negated right side is computed once for each position.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = { getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation() };
		return new LTLBackto(getRightSubFormula().pushNegation(), new LTLAnd(subfs));
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(11));
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
