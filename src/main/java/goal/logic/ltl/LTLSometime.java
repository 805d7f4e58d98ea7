package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'sometime a', i.e. true iff 'a' is true in a future
 * transition.
 */
public class LTLSometime extends LTLUnary {
	/**
	 * String representation of the 'sometime' operator.
	 */
	public static String OP_STR = "<>";

	/**
	 * Construct a 'sometime' ltl formula for an ltl formula f .
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLSometime(LTL f) {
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
	 * Always promising, so any formula containing a sometime reports true from containsPromising.
	 */
	@Override
	public boolean isPromising() {
		return true;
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
	 * Negation maps sometime to LTLAlways over the negated subformula.
	 */
	@Override
	public LTL pushNegation() {
		return new LTLAlways(getSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(Integer.valueOf(3));
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
