/*
 * Unary QPTL node printed as "<>". Pushing negation into it yields QPTLAlways over the negated
 * subformula. It is pure future exactly when its subformula is, and never pure past.
 */
package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * QPTL temporal sometime operator.
 * 
 * 
 */
public class QPTLSometime extends QPTLUnary {
	public static String OP_STR = "<>";


	/**
	 * Constructs a new temporal sometime operator.
	 * 
	 * @param f
	 */
	public QPTLSometime(QPTL f) {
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

	/**
	 * Marked as promising; containsPromising in QPTLPolyadic and QPTLQuantification searches their
	 * subformulas for this.
	 */
	public boolean isPromising() {
		return true;
	}

	public boolean isPureFuture() {
		return getSubFormula().isPureFuture();
	}

	public boolean isPurePast() {
		return false;
	}

	public QPTL pushNegation() {
		// ~<>f == []~f
		return new QPTLAlways(getSubFormula().pushNegation());
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.add(3);
		list.addAll(getSubFormula().getTemporalOps());
		return list;
	}

}
