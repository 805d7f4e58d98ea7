package goal.logic.ltl;

import goal.logic.Proposition;

import java.lang.reflect.Constructor;
import java.util.Set;

/**
 * Unary LTL formula, that is, a formula of the type <code>* a</code>, where
 * <code>*</code> represents the unary operator defined by the class extending
 * this class, and a is the subformula of the unary formula.
 * 
 */
public abstract class LTLUnary extends LTL {
	/**
	 * Counts the run of directly nested unary operators. For <>(-)x, the result is x's value plus
	 * 2.
	 */
	@Override
	public int getOpLength() {
		return getSubFormula().getOpLength() + 1;
	}

	/**
	 * Subformula of the unary formula.
	 */
	protected LTL _f = null;

	/**
	 * Create a unary temporal formula with given subformula.
	 * 
	 * @param f
	 *            Subformula of the unary temporal formula.
	 */
	public LTLUnary(LTL f) {
		// The subformula is stored as given, with no copy and no null check.
		_f = f;
	}

	/**
	 * Deep copy through the runtime class's single-LTL constructor.
	 */
	@Override
	public Object clone() {
		return newInstance((LTL) getSubFormula().clone());
	}

	@Override
	public boolean containsPromising() {
		if (isPromising() || getSubFormula().containsPromising())
			return true;
		else
			return false;
	}

	@Override
	public int getArity() {
		return 1;
	}

	/**
	 * By default this defers to the subformula; the shown subclasses override it to return 1.
	 */
	@Override
	public int getFormulaType() {
		return getSubFormula().getFormulaType();
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		return getSubFormula().getFreeVariables();
	}

	@Override
	public int length() {
		return getSubFormula().length() + 1;
	}

	@Override
	public LTL getNegationNormalForm() {
		return newInstance(getSubFormula().getNegationNormalForm());
	}

	public LTL getSubFormula() {
		return _f;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	/**
	 * Create new instance of class of which this method is called.
	 * 
	 * @param f
	 *            LTL formula.
	 * @return New instance of implementation of this object.
	 */
	public LTL newInstance(LTL f) {
		LTLUnary ret = null;
		// Subclasses need a public constructor taking exactly one LTL. Otherwise the trace is
		// printed and null is returned, and clone, negation normal form and renaming then return
		// null too.
		try {
			Class[] argsType = new Class[1];
			argsType[0] = LTL.class;
			Constructor<? extends LTLUnary> cons = getClass().getConstructor(argsType);
			Object[] args = { f };
			ret = (LTLUnary) cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(getSubFormula().renameFreeVariable(p, q));
	}

	/**
	 * @return a string representation of the unary LTL formula; the
	 *         subformula is put between brackets if it is not unary and
	 *         longer than one.
	 */
	public String toString() {
		String ret = null;
		ret = getSubFormula().toString();
		LTL sub = getSubFormula();
		if (!(sub instanceof LTLUnary) && sub.length() > 1) {
			ret = "( " + ret + " )";
		}
		ret = getOperatorString() + ret;
		return ret;
	}

	/**
	 * Equal when obj is an instance of this runtime class and the subformulas are equal; null
	 * gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (getClass().isInstance(obj)) {
			LTLUnary g = (LTLUnary) obj;
			return getSubFormula().equals(g.getSubFormula());
		}
		return false;
	}
}
