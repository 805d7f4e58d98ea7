package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formulas of the type '[-]a'. True at moment n if a was true at all moments
 * m<n.
 */
public class LTLSofar extends LTLUnary {
	/**
	 * String representation of the 'sofar' operator.
	 */
	public static String OP_STR = "[-]";

	/**
	 * Construct a sofar ltl formula for an ltl formula f .
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLSofar(LTL f) {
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
	 * Negation maps sofar to LTLOnce over the negated subformula.
	 */
	@Override
	public LTL pushNegation() {
		return new LTLOnce(getSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(9));
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
