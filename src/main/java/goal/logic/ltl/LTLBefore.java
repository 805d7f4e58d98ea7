package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formulas of the type '(~)a'. True at moment n if n is the first moment or a was true at moment n-1 (weak previous).
 */
public class LTLBefore extends LTLUnary {
	/**
	 * String representation of the operator.
	 */
	public static String OP_STR = "(~)";

	/**
	 * Construct the formula for an ltl formula f .
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLBefore(LTL f) {
		super(f);
	}

	@Override
	public int getFormulaType() {
		return 1;
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public boolean isPureFuture() {
		return false;
	}

	@Override
	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	/**
	 * Negation maps before to LTLPrevious over the negated subformula.
	 */
	@Override
	public LTL pushNegation() {
		return new LTLPrevious(getSubFormula().pushNegation());
	}

	/**
	 * The operator's own code comes first, then the subformula's codes.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(8));
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
