package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formulas of the type '<->a'. True at moment n if a was true at some moment m<=n.
 */
public class LTLOnce extends LTLUnary {
	/**
	 * String representation of the operator.
	 */
	public static String OP_STR = "<->";

	/**
	 * Construct the formula for an ltl formula f .
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLOnce(LTL f) {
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
	 * Negation maps once to LTLSofar over the negated subformula.
	 */
	@Override
	public LTL pushNegation() {
		return new LTLSofar(getSubFormula().pushNegation());
	}

	/**
	 * The operator's own code comes first, then the subformula's codes.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(10));
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
