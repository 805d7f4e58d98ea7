package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing a <em>next</em> operator.
 * 
 * 
 */
public class QPTLNext extends QPTLUnary {

	/** String representing the operator. */
	public static String OP_STR = "()";

	/**
	 * Constructs a formula representing an <em>next</em> operator.
	 * 
	 * @param f a sub-formula of this formula.
	 */
	public QPTLNext(QPTL f) {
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
	 * Direct type-specific implementation, creates a next formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// next is its own dual: ~()f becomes ()~f.
		return new QPTLNext(this.getSubFormula().pushNegation());
	}

	/**
	 * Direct type-specific implementation, always returns <tt>false</tt>.
	 */
	@Override
	public boolean isPurePast() {
		// next refers to a future position, so it is never pure past.
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if the sub-formula
	 * is pure future.
	 */
	@Override
	public boolean isPureFuture() {
		return this.getSubFormula().isPureFuture();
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
		// 1 is this operator's code, placed before the sub-formula's codes.
		list.add(1);
		list.addAll(this.getSubFormula().getTemporalOps());
		return list;
	}

}
