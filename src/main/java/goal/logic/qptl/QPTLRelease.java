/*
 * Binary QPTL node printed as "R". Pushing negation into it yields QPTLUntil over both negated
 * sides. It is pure future only when both sides are, and never pure past.
 */
package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * QPTL release operator.
 * 
 * 
 */
public class QPTLRelease extends QPTLBinary {
	public static String OP_STR = "R";

	/**
	 * Constructs a new "releases" operator.
	 * 
	 * @param f
	 * @param g
	 */
	public QPTLRelease(QPTL f, QPTL g) {
		super(f, g);
	}

	public int getFormulaType() {
		return 1;
	}

	public int getPrecedence() {
		return 2;
	}

	public boolean isPureFuture() {
		if (getLeftSubFormula().isPureFuture()
				&& getRightSubFormula().isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPurePast() {
		return false;
	}

	public QPTL pushNegation() {
		// ~(f R g) == (~f) U (~g)
		return new QPTLUntil(getLeftSubFormula().pushNegation(),
				getRightSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Code 6 comes first, then all left-side codes, then all right-side codes, so the side
		// order is kept in the list.
		list.add(6);
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
