package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formulas of the type '[]a'. True at moment n if a is true at all moments m>=n.
 */
public class LTLAlways extends LTLUnary {
	/**
	 * String representation of the operator.
	 */
	public static String OP_STR = "[]";

	/**
	 * Construct the formula for an ltl formula f .
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLAlways(LTL f) {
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
		return getSubFormula().isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return false;
	}

	/**
	 * Negation maps always to LTLSometime over the negated subformula.
	 */
	@Override
	public LTL pushNegation() {
		return new LTLSometime(getSubFormula().pushNegation());
	}

	/**
	 * The operator's own code comes first, then the subformula's codes.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(2));
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
