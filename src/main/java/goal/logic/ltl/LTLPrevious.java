package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formulas of the type '(-)a'. True at moment n if a was true at moment n-1.
 */
public class LTLPrevious extends LTLUnary {
	/**
	 * String representation of the 'previous' operator.
	 */
	public static String OP_STR = "(-)";

	/**
	 * Construct a previous ltl formula for an ltl formula f .
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLPrevious(LTL f) {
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

	/**
	 * Never pure future; pure past exactly when its subformula is.
	 */
	@Override
	public boolean isPureFuture() {
		return false;
	}

	@Override
	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	/**
	 * Negation maps previous to LTLBefore over the negated subformula.
	 */
	@Override
	public LTL pushNegation() {
		return new LTLBefore(getSubFormula().pushNegation());
	}

	/**
	 * The operator's own code comes first, then the subformula's codes.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(7));
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
