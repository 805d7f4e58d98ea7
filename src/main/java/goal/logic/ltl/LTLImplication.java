package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a --> b', i.e. true if 'a' is false or 'b' is true.
 */
public class LTLImplication extends LTLBinary {
	/** String representation of the --> operator. */
	public static String OP_STR = "-->";

	/**
	 * Construct the formula 'a --> b'.
	 * 
	 * @param f
	 *            Left-hand subformula (antecedent).
	 * @param g
	 *            Right-hand subformula (consequent).
	 */
	public LTLImplication(LTL f, LTL g) {
		super(f, g);
	}

	/**
	 * Implication itself adds nothing, only its operands' counts.
	 */
	@Override
	public int getOpLength() {
		return getLeftSubFormula().getOpLength() + getRightSubFormula().getOpLength();
	}

	/**
	 * For example, p --> q has length 1 + 1 + 2 = 4.
	 */
	@Override
	public int length() {
		return getLeftSubFormula().length() + getRightSubFormula().length() + 2;
	}

	/**
	 * f --> g becomes ~f \/ g.
	 */
	@Override
	public LTL getNegationNormalForm() {
		LTL[] fs = { new LTLNegation(getLeftSubFormula()).getNegationNormalForm(),
				getRightSubFormula().getNegationNormalForm() };
		return new LTLOr(fs);
	}

	@Override
	public boolean isPureFuture() {
		return getLeftSubFormula().isPureFuture() && getRightSubFormula().isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return getLeftSubFormula().isPurePast() && getRightSubFormula().isPurePast();
	}

	/**
	 * ~(f --> g) becomes f /\ ~g.
	 */
	@Override
	public LTL pushNegation() {
		LTL[] subfs = { getLeftSubFormula().getNegationNormalForm(), getRightSubFormula().pushNegation() };
		return new LTLAnd(subfs);
	}

	/**
	 * Implication adds no code of its own, only the operands' codes.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
