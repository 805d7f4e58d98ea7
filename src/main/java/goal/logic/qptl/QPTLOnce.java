/*
 * Unary QPTL node printed as "<->". Pushing negation into it yields a QPTLSofar over the negated
 * subformula. It is never pure future, and it is pure past exactly when its subformula is.
 */
package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/*****************************************************************************
 * This class represents the once operator of QPTL formula.
 * 
 * 
 ****************************************************************************/
public class QPTLOnce extends QPTLUnary {
	public static String OP_STR = "<->";

	/**
	 * Construct a once operator.
	 * 
	 * @param f
	 */
	public QPTLOnce(QPTL f) {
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
		// ~<->f == [-]~f
		return new QPTLSofar(getSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Its own code goes first, then the subformula's codes, so the list follows the formula in
		// preorder; for <->(-)f the list starts 10, 7, then f's codes.
		list.add(10);
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}
}
