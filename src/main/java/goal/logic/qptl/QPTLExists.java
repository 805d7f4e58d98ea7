package goal.logic.qptl;

import goal.logic.Proposition;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing an <em>exists</em> quantification operator.
 * 
 * 
 */
public class QPTLExists extends QPTLQuantification {

	/** String representing the operator. */
	public static String OP_STR = "E";

	/**
	 * Constructs a formula representing an <em>exists</em> quantification operator.
	 * The first argument represents a quantified variable, and the second argument
	 * the quantified sub-formula.
	 * 
	 * @param x a quantified variable.
	 * @param f the sub-formula in the scope of the quantification.
	 */
	public QPTLExists(Proposition x, QPTL f) {
		super(x, f);
	}

	/**
	 * Direct type-specific implementation, creates a forall formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// ~(E x. f) becomes A x. ~f, keeping the same quantified variable.
		return new QPTLForall(this.getQuantification(), this.getSubFormula().pushNegation());
	}

	/**
	 * Direct type-specific implementation, returns the code of this operator
	 * followed by the temporal operators of the sub-formula.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// 13 is this operator's code, placed before the sub-formula's codes.
		list.add(13);
		list.addAll(this.getSubFormula().getTemporalOps());
		return list;
	}

}
