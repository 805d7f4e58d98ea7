package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing an <em>always</em> operator.
 * 
 * 
 */
public class QPTLAlways extends QPTLUnary {

	/** String representing the operator. */
	public static String OP_STR = "[]";

	/**
	 * Constructs a formula representing an <em>always</em> operator.
	 * 
	 * @param f a sub-formula of this formula.
	 */
	public QPTLAlways(QPTL f) {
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
	 * Direct type-specific implementation, creates a sometime formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// ~[]f is <>~f: the sub-formula's pushNegation supplies the negated sub-formula.
		return new QPTLSometime(this.getSubFormula().pushNegation());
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
	 * Direct type-specific implementation, returns <tt>false</tt>.
	 */
	@Override
	public boolean isPurePast() {
		// An always formula looks only forward, so it is never pure past whatever its sub-formula
		// is.
		return false;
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
		// 2 is this operator's code in the list. It must stay distinct from the codes the other
		// operators add. The code precedes the sub-formula's codes (pre-order).
		list.add(2);
		list.addAll(this.getSubFormula().getTemporalOps());
		return list;
	}

}
