/*
 * Binary QPTL node printed as "S", never pure future and pure past only when both sides are.
 * Pushing negation into it builds a QPTLBackto whose left side is the negated right subformula and
 * whose right side is a conjunction of both negated subformulas.
 */
package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * QPTL since operator.
 * 
 * 
 */
public class QPTLSince extends QPTLBinary {
	public static String OP_STR = "S";

	/**
	 * Constructs a new QPTL "since" operator.
	 * 
	 * @param f
	 * @param g
	 */
	public QPTLSince(QPTL f, QPTL g) {
		super(f, g);
	}

	public int getFormulaType() {
		return 1;
	}

	public int getPrecedence() {
		return 2;
	}

	public boolean isPureFuture() {
		return false;
	}

	public boolean isPurePast() {
		if (getLeftSubFormula().isPurePast()
				&& getRightSubFormula().isPurePast())
			return true;
		else
			return false;
	}

	public QPTL pushNegation() {
		// ~(f S g) == (~g) B ((~f) /\ (~g))
		QPTL[] subfs = { getLeftSubFormula().pushNegation(),
				getRightSubFormula().pushNegation() };
		// For p S q this gives (~q) B ((~p) /\ (~q)), using the two-element array above as the
		// conjunction.
		return new QPTLBackto(getRightSubFormula().pushNegation(),
				new QPTLAnd(subfs));
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Code 11 leads, followed by the left then the right subformula's codes.
		list.add(11);
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}

}
