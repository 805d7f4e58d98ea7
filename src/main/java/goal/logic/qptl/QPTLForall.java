package goal.logic.qptl;

import goal.logic.Proposition;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing a <em>forall</em> quantification operator.
 * 
 * 
 */
public class QPTLForall extends QPTLQuantification {

	/** String representing the operator. */
	public static String OP_STR = "A";

	/**
	 * Constructs a formula representing a <em>forall</em> quantification operator.
	 * The first argument represents a quantified variable, and the second argument
	 * the quantified sub-formula.
	 * 
	 * @param x a quantified variable.
	 * @param f the sub-formula in the scope of the quantification.
	 */
	public QPTLForall(Proposition x, QPTL f) {
		super(x, f);
	}

	/**
	 * Direct type-specific implementation, creates an exists formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// ~(A x. f) becomes E x. ~f, keeping the same quantified variable.
		return new QPTLExists(this.getQuantification(), this.getSubFormula().pushNegation());
	}

	/**
	 * Direct type-specific implementation, returns the code of this operator
	 * followed by the temporal operators of the sub-formula.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// 14 is this operator's code, placed before the sub-formula's codes.
		list.add(14);
		list.addAll(this.getSubFormula().getTemporalOps());
		return list;
	}

}
