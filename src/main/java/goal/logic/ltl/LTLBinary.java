package goal.logic.ltl;

import goal.logic.Proposition;

import java.lang.reflect.Constructor;
import java.util.Set;

/**
 * Binary LTL formula, that is, a formula of the type <code>a * b</code>, where
 * <code>*</code> represents the binary operator defined by the class extending
 * this class, and a and b are the subformulas of the binary formula.
 */
public abstract class LTLBinary extends LTL {

	/** Left-hand subformula. */
	protected LTL _l = null;

	/** Right-hand subformula. */
	protected LTL _r = null;

	/**
	 * Create a binary formula with given subformulas.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLBinary(LTL f, LTL g) {
		// The subformulas are stored as given, with no copy.
		_l = f;
		_r = g;
	}

	public LTL getLeftSubFormula() {
		return _l;
	}

	public LTL getRightSubFormula() {
		return _r;
	}

	/**
	 * Create new instance of class of which this method is called.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 * @return New instance of implementation of this object.
	 */
	public LTL newInstance(LTL f, LTL g) {
		LTLBinary ret = null;
		// Subclasses need a public constructor taking exactly (LTL, LTL). Otherwise the trace is
		// printed and null is returned.
		try {
			Class[] argsType = { LTL.class, LTL.class };
			Constructor<? extends LTLBinary> cons = getClass().getConstructor(argsType);
			Object[] args = { f, g };
			ret = (LTLBinary) cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Deep copy through the runtime class's (LTL, LTL) constructor.
	 */
	@Override
	public Object clone() {
		return newInstance((LTL) getLeftSubFormula().clone(), (LTL) getRightSubFormula().clone());
	}

	@Override
	public boolean containsPromising() {
		return isPromising() || getLeftSubFormula().containsPromising()
				|| getRightSubFormula().containsPromising();
	}

	@Override
	public int getArity() {
		return 2;
	}

	/**
	 * State formula only when both sides are; the temporal subclasses override it to return 1.
	 */
	@Override
	public int getFormulaType() {
		if (getLeftSubFormula().getFormulaType() == 0 && getRightSubFormula().getFormulaType() == 0)
			return 0;
		else
			return 1;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		// The left side returns a new set, so the right side's variables are added into it.
		Set<Proposition> props = getLeftSubFormula().getFreeVariables();
		props.addAll(getRightSubFormula().getFreeVariables());
		return props;
	}

	/**
	 * A binary operator ends a run of unary operators.
	 */
	@Override
	public int getOpLength() {
		return 0;
	}

	@Override
	public int length() {
		return getLeftSubFormula().length() + getRightSubFormula().length() + 1;
	}

	@Override
	public LTL getNegationNormalForm() {
		return newInstance(getLeftSubFormula().getNegationNormalForm(), getRightSubFormula()
				.getNegationNormalForm());
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(getLeftSubFormula().renameFreeVariable(p, q), getRightSubFormula()
				.renameFreeVariable(p, q));
	}

	/**
	 * @return the subformulas with the operator between them, in brackets, e.g.
	 *         <tt>(p U q)</tt>.
	 */
	@Override
	public String toString() {
		return "(" + getLeftSubFormula() + " " + getOperatorString() + " " + getRightSubFormula() + ")";
	}

	/**
	 * Equal when obj is an instance of this runtime class and both sides are equal, in order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (getClass().isInstance(obj)) {
			LTLBinary g = (LTLBinary) obj;
			return getLeftSubFormula().equals(g.getLeftSubFormula())
					&& getRightSubFormula().equals(g.getRightSubFormula());
		}
		return false;
	}
}
