package goal.logic.qptl;

import java.util.List;

/**
 * Class representing a <em>negation</em> operator.
 * 
 * 
 */
public class QPTLNegation extends QPTLUnary {

	@Override
	public int getOpLength() {
		// Negation adds nothing to the operator count.
		return this.getSubFormula().getOpLength();
	}

	/** String representing the operator. */
	public static String OP_STR = "~";

	/**
	 * Constructs a formula representing a <em>negation</em> operator.
	 * 
	 * @param f a sub-formula of this formula.
	 */
	public QPTLNegation(QPTL f) {
		super(f);
	}

	/** The precedence is <tt>1</tt>. */
	@Override
	public int getPrecedence() {
		return 1;
	}

	/**
	 * Returns the length of this formula. If the sub-formula is <tt>True</tt> or
	 * <tt>False</tt>, the length is 1.
	 * 
	 * @return the length of this formula.
	 */
	@Override
	public int length() {
		int ret = -1;
		// ~True and ~False count as a single symbol, like a constant. FALSE is itself ~TRUE, so
		// ~FALSE also has length 1.
		if (this.getSubFormula().equals(QPTL.TRUE) || this.getSubFormula().equals(QPTL.FALSE)) {
			ret = 1;
		} else {
			ret = super.length();
		}
		return ret;
	}

	/**
	 * Returns an equivalent formula of this formula with a restricted form.
	 * 
	 * @return an equivalent formula of this formula with a restricted form.
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// The normal form of ~f is f with the negation pushed inward.
		return this.getSubFormula().pushNegation();
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if the
	 * sub-formula is pure future.
	 */
	@Override
	public boolean isPureFuture() {
		return this.getSubFormula().isPureFuture();
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if the
	 * sub-formula is pure past.
	 */
	@Override
	public boolean isPurePast() {
		return this.getSubFormula().isPurePast();
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if the
	 * sub-formula is atomic.
	 */
	@Override
	public boolean isLiteral() {
		// Only a negation directly on an atom is a literal. ~~p and ~()p are not.
		return this.getSubFormula() instanceof QPTLAtomic;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if the
	 * sub-formula is a {@link QPTLAlways}, {@link goal.logic.qptl.QPTLUnless} or
	 * {@link goal.logic.qptl.QPTLRelease} formula.
	 */
	@Override
	public boolean isPromising() {
		QPTL f = this.getSubFormula();
		// Only these three operator types count when directly negated. Any other sub-formula gives
		// false.
		if ((f instanceof QPTLAlways) || (f instanceof QPTLUnless) || (f instanceof QPTLRelease)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Direct type-specific implementation, removes an negation formula by
	 * "double-negation".
	 */
	@Override
	public QPTL pushNegation() {
		// Negating ~f yields f, brought into normal form (double negation).
		return this.getSubFormula().getNegationNormalForm();
	}

	/**
	 * Returns a string representing this formula; a negated <tt>True</tt> or
	 * <tt>False</tt> is shown as <tt>False</tt> or <tt>True</tt>.
	 */
	@Override
	public String toString() {
		String ret = "";
		String subfs = this.getSubFormula().toString();
		// Compares printed text, so any sub-formula that prints as exactly True or False is shown
		// swapped.
		if (subfs.equals("False")) {
			ret = "True";
		} else if (subfs.equals("True")) {
			ret = "False";
		} else {
			ret = super.toString();
		}
		return ret;
	}

	/**
	 * Direct type-specific implementation, returns the temporal operators of the
	 * sub-formula of this formula.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		// Negation adds no code, so ~f lists the same codes as f.
		return this.getSubFormula().getTemporalOps();
	}

}
