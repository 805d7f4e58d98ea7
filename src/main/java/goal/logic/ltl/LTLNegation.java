package goal.logic.ltl;

import java.util.List;

/**
 * Formulas of the type '~a', true iff a is false.
 */
public class LTLNegation extends LTLUnary {
	/**
	 * String representation of the 'not' operator.
	 */
	public static String OP_STR = "~";

	/**
	 * Construct the negation of an ltl formula f.
	 * 
	 * @param f
	 *            LTL formula.
	 */
	public LTLNegation(LTL f) {
		super(f);
	}

	/**
	 * Negation adds nothing to the run of operators.
	 */
	@Override
	public int getOpLength() {
		return getSubFormula().getOpLength();
	}

	/**
	 * ~True and ~False count as a single symbol, like a constant.
	 */
	@Override
	public int length() {
		if (getSubFormula().equals(LTL.TRUE) || getSubFormula().equals(LTL.FALSE))
			return 1;
		else
			return super.length();
	}

	/**
	 * The normal form of ~f is f with the negation pushed inward.
	 */
	@Override
	public LTL getNegationNormalForm() {
		return getSubFormula().pushNegation();
	}

	/**
	 * Double negation: negating ~f gives the normal form of f.
	 */
	@Override
	public LTL pushNegation() {
		return getSubFormula().getNegationNormalForm();
	}

	/**
	 * Only a negation directly on an atom is a literal.
	 */
	@Override
	public boolean isLiteral() {
		return getSubFormula() instanceof LTLAtomic;
	}

	/**
	 * Promising when the negated formula is an always, unless or release formula.
	 */
	@Override
	public boolean isPromising() {
		LTL f = getSubFormula();
		if ((f instanceof LTLAlways) || (f instanceof LTLUnless) || (f instanceof LTLRelease))
			return true;
		else
			return false;
	}

	@Override
	public boolean isPureFuture() {
		return getSubFormula().isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	/**
	 * A negated formula printing as True or False is shown as False or True.
	 */
	@Override
	public String toString() {
		String subfs = getSubFormula().toString();
		if (subfs.equals("False"))
			return "True";
		else if (subfs.equals("True"))
			return "False";
		else
			return super.toString();
	}

	/**
	 * Negation adds no code of its own.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		return getSubFormula().getTemporalOps();
	}
}
