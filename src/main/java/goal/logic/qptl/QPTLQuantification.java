/*
 * Abstract base for quantified QPTL formulas, pairing one bound proposition with one subformula.
 * Most queries delegate to the subformula, adjusted for the binding: the variable is dropped from
 * the free variables, reported as bound, and shields its occurrences from free renaming.
 * Rebuilding goes through newInstance, which reflectively calls the concrete subclass's public
 * (Proposition, QPTL) constructor.
 */
package goal.logic.qptl;

import goal.logic.Proposition;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/*****************************************************************************
 * This class represents the quantified formulas.
 * 
 * 
 ****************************************************************************/
public abstract class QPTLQuantification extends QPTL {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * goal.logic.qptl.QPTL#getOpLength()
	 */
	@Override
	public int getOpLength() {
		// The quantifier itself adds nothing to the operator count.
		return getSubFormula().getOpLength();
	}

	protected Proposition _q = null;
	protected QPTL _f = null;

	public QPTLQuantification(Proposition q, QPTL f) {
		_q = q;
		_f = f;
	}

	public int getPrecedence() {
		// Larger than QPTLOr's 4, so QPTLPolyadic.toString wraps a quantified subformula of an or
		// in parentheses.
		return 7;
	}

	public Object clone() {
		return newInstance((Proposition) getQuantification().clone(),
				(QPTL) getSubFormula().clone());
	}

	public boolean containsPromising() {
		return getSubFormula().containsPromising();
	}

	public int getArity() {
		return 3;
	}

	public int getFormulaType() {
		return 1;
	}

	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = getSubFormula().getFreeVariables();
		// The subformula's set is changed in place and returned; a body free in {x, y} bound on x
		// gives {y}.
		props.remove(getQuantification());
		return props;
	}

	public int length() {
		// One more than the subformula, for the quantifier.
		return getSubFormula().length() + 1;
	}

	public QPTL getNegationNormalForm() {
		return newInstance(getQuantification(), getSubFormula()
				.getNegationNormalForm());
	}

	protected QPTL getPrenexNormalForm2() throws IllegalArgumentException {
		return newInstance(getQuantification(), getSubFormula()
				.getPrenexNormalForm2());
	}

	public Proposition getQuantification() {
		return this._q;
	}

	public QPTL getSubFormula() {
		return this._f;
	}

	public boolean hasBoundedVariable(Proposition x) {
		if (getQuantification().equals(x)) {
			return true;
		} else if (getSubFormula().hasBoundedVariable(x)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasFreeVariable(Proposition x) {
		if (getQuantification().equals(x)) {
			return false;
		} else if (getSubFormula().hasFreeVariable(x)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasQuantification() {
		return true;
	}

	public boolean isLiteral() {
		return false;
	}

	public boolean isPromising() {
		return false;
	}

	public boolean isPureFuture() {
		return getSubFormula().isPureFuture();
	}

	public boolean isPurePast() {
		return getSubFormula().isPurePast();
	}

	protected boolean isPrenexNormalForm(boolean inside) {
		// Accepted only when inside is false; the subformula is checked with that same false flag,
		// so a run of leading quantifiers passes.
		if (inside || !getSubFormula().isPrenexNormalForm(inside)) {
			return false;
		} else {
			return true;
		}
	}

	public QPTL newInstance(Proposition q, QPTL f) {
		QPTLQuantification ret = null;
		try {
			Class[] argsType = new Class[] { Proposition.class, QPTL.class };
			Constructor<? extends QPTLQuantification> cons = getClass().getConstructor(
					argsType);
			Object[] args = new Object[] { q, f };
			// Without a matching public constructor the failure is printed and null is returned.
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		// The body is processed first, so inner binders enter seen before this one; for x:(x:f)
		// the inner x is kept, then the outer finds x already seen and is rebound to a new
		// proposition, with free x in its body renamed.
		QPTL f = getSubFormula().renameBoundedVariables(seen);
		Proposition q = null;
		if (seen.contains(getQuantification())) {
			// Replace the already seen bound variable by a new proposition
			q = Proposition.newInstance(getQuantification().toString());
			seen.add(q);
			f = f.renameFreeVariable(getQuantification(), q);
		} else {
			q = getQuantification();
		}
		// The original variable is recorded even when it was replaced, so later binders of the
		// same name are renamed too.
		seen.add(getQuantification());
		return newInstance(q, f);
	}

	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		// When this quantifier binds p, occurrences of p below are bound rather than free, so the
		// formula is returned unchanged.
		return getQuantification().equals(p) ? this : newInstance(
				getQuantification(),
				getSubFormula().renameFreeVariable(p, q));
	}

	public QPTL replace(Proposition p, QPTL formula) {
		QPTL f=getSubFormula().replace(p, formula);
		// Identity test: an unchanged subformula means this same object is returned.
		if(f!=getSubFormula()){
			return newInstance(getQuantification(), f);
		}
		else{
			return this;
		}
	}

	
	
	public String toString() {
		// The body is printed without added parentheses: operator string, a space, the variable, a
		// colon, then the subformula.
		return this.getOperatorString() + " "
				+ this.getQuantification().toString() + ":"
				+ this.getSubFormula().toString();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (this.getClass().isInstance(obj)) {
			QPTLQuantification g = (QPTLQuantification) obj;
			// Both the bound variable and the subformula must be equal; no renaming is considered,
			// so binders on different variables over matching bodies are unequal.
			if (getQuantification().equals(g.getQuantification())
					&& getSubFormula().equals(g.getSubFormula())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * goal.logic.qptl.QPTL#getPropositionList()
	 */
	@Override
	protected List<Proposition> getPropositionList(List<Proposition> list) {
		getSubFormula().getPropositionList(list);
		return list;
	}
}
