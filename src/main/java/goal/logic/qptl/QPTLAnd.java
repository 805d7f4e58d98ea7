package goal.logic.qptl;

import java.util.Collection;
import java.util.Iterator;

/**
 * Class representing a <em>conjunction</em> operator.
 * 
 * 
 */
public class QPTLAnd extends QPTLPolyadic {

	/** String representing the operator. */
	public static String OP_STR = "/\\";

	/**
	 * Constructs a formula representing a <em>conjunction</em> operator.
	 * 
	 * @param fs sub-formulae of this formula.
	 */
	public QPTLAnd(QPTL[] fs) {
		super(fs);
		// Needs at least two conjuncts. This is checked only when assertions are enabled.
		assert (fs.length > 1);
	}

	/**
	 * Constructs a formula representing a <em>conjunction</em> operator.
	 * 
	 * @param fs sub-formulae of this formula.
	 */
	public QPTLAnd(Collection<QPTL> fs) {
		super(fs);
		assert (fs.size() > 1);
	}

	/**
	 * The precedence is <tt>3</tt>.
	 */
	@Override
	public int getPrecedence() {
		return 3;
	}

	/**
	 * Direct type-specific implementation, creates an or formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// De Morgan: ~(a /\ b /\ c) becomes ~a \/ ~b \/ ~c. The array has one slot per conjunct,
		// so the disjunction keeps the same arity and order.
		QPTL[] subfs = new QPTL[this.getSubformulae().size()];
		Iterator<QPTL> itr = this.getSubformulae().iterator();
		int i = 0;
		while (itr.hasNext()) {
			subfs[i] = itr.next().pushNegation();
			i++;
		}
		return new QPTLOr(subfs);
	}

}
