package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing a <em>before</em> operator.
 * 
 * 
 */
public class QPTLBefore extends QPTLUnary {

	/** String representing the operator. */
	public static String OP_STR = "(~)";

	/**
	 * Constructs a formula representing a <em>before</em> operator.
	 * 
	 * @param f a sub-formula of this formula.
	 */
	public QPTLBefore(QPTL f) {
		super(f);
	}

	/**
	 * The precedence is <tt>1</tt>.
	 */
	@Override
	public int getPrecedence() {
		return 1;
	}

	/**
	 * Retuns {@link #PATH_FORMULA}
	 * 
	 * @return {@link #PATH_FORMULA}
	 */
	@Override
	public int getFormulaType() {
		return PATH_FORMULA;
	}

	/**
	 * Direct type-specific implementation, creates a previous formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// before and previous are duals: negating one gives the other, applied to the negated
		// sub-formula.
		return new QPTLPrevious(this.getSubFormula().pushNegation());
	}

	/**
	 * Direct type-specific implementation, always returns <tt>false</tt>.
	 */
	@Override
	public boolean isPureFuture() {
		// before refers to the past, so it is never pure future.
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if the sub-formula
	 * is pure past.
	 */
	@Override
	public boolean isPurePast() {
		return this.getSubFormula().isPurePast();
	}

	/**
	 * Direct type-specific implementation, returns <tt>false</tt>.
	 */
	@Override
	public boolean isLiteral() {
		return false;
	}

	/**
	 * Direct type-specific implementation, returns the code of this operator
	 * followed by the temporal operators of the sub-formula.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// 8 is this operator's code, placed before the sub-formula's codes.
		list.add(8);
		list.addAll(this.getSubFormula().getTemporalOps());
		return list;
	}

}
