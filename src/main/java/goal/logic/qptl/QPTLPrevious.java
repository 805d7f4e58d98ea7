/*
 * Unary QPTL node printed as "(-)". Pushing negation into it yields a QPTLBefore over the negated
 * subformula. It is never pure future and is pure past exactly when its subformula is.
 */
package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * QPTL previous operator ("(-)").
 * 
 * 
 */
public class QPTLPrevious extends QPTLUnary {
	public static String OP_STR = "(-)";

	/**
	 * Construct a new previous operator.
	 * 
	 * @param f
	 */
	public QPTLPrevious(QPTL f) {
		super(f);
	}

	public int getFormulaType() {
		return 1;
	}

	public int getPrecedence() {
		return 1;
	}

	public boolean isLiteral() {
		return false;
	}

	public boolean isPureFuture() {
		return false;
	}

	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	public QPTL pushNegation() {
		// ~(-)f == before(~f)
		return new QPTLBefore(getSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Code 7 precedes the subformula's codes, matching the preorder used by the other
		// operators.
		list.add(7);
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
