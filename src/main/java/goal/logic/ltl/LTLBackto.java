package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a B b' (weak since), i.e. true iff 'a' has been true
 * ever since 'b' was last true, or 'a' has been true at all moments so far.
 */
public class LTLBackto extends LTLBinary {
	/** String representation of the B operator. */
	public static String OP_STR = "B";

	/**
	 * Construct the B formula with given a and b from a 'a B b' LTL formula.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLBackto(LTL f, LTL g) {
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
		return getLeftSubFormula().isPurePast() && getRightSubFormula().isPurePast();
	}

	/**
	 * Dual rewrite: the negation of a B b becomes (negated b) S ((negated a) and (negated b)),
	 * the past counterpart of unless.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = { getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation() };
		return new LTLSince(getRightSubFormula().pushNegation(), new LTLAnd(subfs));
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(12));
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
