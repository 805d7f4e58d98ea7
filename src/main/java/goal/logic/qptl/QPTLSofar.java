/*
 * Unary QPTL node printed as "[-]", paired with QPTLOnce: pushing negation into it yields a
 * QPTLOnce over the negated subformula. It is pure past when its subformula is, and never pure
 * future.
 */
package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * QPTL sofar operator.
 * 
 * 
 */
public class QPTLSofar extends QPTLUnary {
	public static String OP_STR = "[-]";

	/**
	 * Construct a new temporal sofar operator.
	 * 
	 * @param f
	 */
	public QPTLSofar(QPTL f) {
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
		// (~[-]f) == <->(~f)
		return new QPTLOnce(getSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Code 9 precedes the subformula's codes in the returned list.
		list.add(9);
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}

}
