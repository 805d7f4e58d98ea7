package goal.logic.qptl;

import goal.logic.Proposition;
import goal.util.HashSet;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Class representing an atomic propositional formula.
 * 
 * 
 */
public class QPTLAtomic extends QPTL {

	/**
	 * Atoms add no operators. Each binary operator adds 1 on top of its operands.
	 */
	@Override
	public int getOpLength() {
		return 0;
	}

	// the value.
	private Proposition _p = null;

	/**
	 * Constructs a formula representing an atomic formula.
	 * 
	 * @param p a proposition.
	 */
	public QPTLAtomic(Proposition p) {
		// p must not be null: equals, hasFreeVariable, renameFreeVariable and toString call
		// methods on it.
		_p = p;
	}

	/** Precedence of this operator. Atoms are treated as having the highest precedence. */
	@Override
	public int getPrecedence() {
		// Precedence 0 is below every operator's, so QPTLBinary.toString never puts an atom in
		// parentheses.
		return 0;
	}

	/**
	 * Returns a copy of this formula.
	 * 
	 * @return a copy of this formula.
	 */
	@Override
	public Object clone() {
		// Asks the proposition for its own clone instead of passing the same reference, as
		// getNegationNormalForm does.
		return new QPTLAtomic((Proposition) (this.getProposition()).clone());
	}

	/**
	 * Direct type-specific implementation, returns <tt>false</tt>.
	 */
	@Override
	public boolean containsPromising() {
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>0</tt>.
	 */
	@Override
	public int getArity() {
		return 0;
	}

	/**
	 * Direct type-specific implementation, returns {@link #STATE_FORMULA}
	 */
	@Override
	public int getFormulaType() {
		return STATE_FORMULA;
	}

	/**
	 * Direct type-specific implementation, returns only the proposition in this
	 * formula.
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		// A new set is built on every call. QPTLBinary.getFreeVariables adds into the set returned
		// by its left side, so a shared set would be modified.
		HashSet<Proposition> props = new HashSet<Proposition>();
		props.add(this.getProposition());
		return props;
	}

	/**
	 * Direct type-specific implementation, always returns <tt>1</tt>.
	 */
	@Override
	public int length() {
		return 1;
	}

	/**
	 * Direct type-specific implementation, returns a copy of this formula.
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// The negation normal form of an atom is the atom. A new wrapper holds the same
		// proposition.
		return new QPTLAtomic(this.getProposition());
	}

	/**
	 * Direct type-specific implementation, always returns itself.
	 */
	@Override
	protected QPTL getPrenexNormalForm2() throws IllegalArgumentException {
		// An atom is already prenex. The same instance is returned, so the result shares this
		// node.
		return this;
	}

	public Proposition getProposition() {
		return _p;
	}

	/**
	 * Direct type-specific implementation, returns <tt>false</tt>.
	 */
	@Override
	public boolean hasBoundedVariable(Proposition x) {
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if the
	 * variable is identical.
	 */
	@Override
	public boolean hasFreeVariable(Proposition x) {
		return this.getProposition().equals(x);
	}

	/**
	 * Direct type-specific implementation, returns <tt>false</tt>.
	 */
	@Override
	public boolean hasQuantification() {
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt>.
	 */
	@Override
	public boolean isLiteral() {
		return true;
	}

	/**
	 * Direct type-specific implementation, returns <tt>false</tt>.
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt>.
	 */
	@Override
	public boolean isPureFuture() {
		return true;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt>.
	 */
	@Override
	public boolean isPurePast() {
		return true;
	}

	/**
	 * Direct type-specific implementation, always returns <tt>true</tt>.
	 */
	@Override
	protected boolean isPrenexNormalForm(boolean foundNonQuantification) {
		return true;
	}

	/**
	 * Direct type-specific implementation, returns a negation of this formula.
	 */
	@Override
	public QPTL pushNegation() {
		// ~p is already a literal, so the negation stays directly on the atom.
		return new QPTLNegation(this);
	}

	/**
	 * Direct type-specific implementation, returns itself.
	 */
	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		// An atom binds nothing, so it needs no renaming and leaves seen unchanged.
		return this;
	}

	/**
	 * Direct type-specific implementation, returns an equivalent formula of this
	 * formula with renaming.
	 */
	@Override
	public QPTL renameFreeVariable(Proposition x, Proposition y) {
		// Returns this when p does not match, so untouched atoms are reused rather than rebuilt.
		return this.getProposition().equals(x) ? new QPTLAtomic(y) : this;
	}

	/**
	 * Returns a string representing this formula.
	 * 
	 * @return a string representing this formula.
	 */
	@Override
	public String toString() {
		return this.getProposition().toString();
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if the
	 * variable is identical.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Accepts obj whose class is this runtime class or a subclass of it. The propositions must
		// then be equal.
		if (this.getClass().isInstance(obj)) {
			QPTLAtomic g = (QPTLAtomic) obj;
			return this.getProposition().equals(g.getProposition());
		} else {
			return false;
		}
	}

	/**
	 * Direct type-specific implementation, returns an equivalent formula of this
	 * formula after replacing the variable x with the formula f.
	 */
	@Override
	public QPTL replace(Proposition x, QPTL f) {
		// Returns the given formula itself, not a copy, so every replaced position shares that
		// instance. Returning this when nothing matches lets QPTLBinary.replace detect "no change"
		// by identity.
		return this.getProposition().equals(x) ? f : this;
	}

	/**
	 * Direct type-specific implementation, returns an empty list.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		return new LinkedList<Integer>();
	}

	/**
	 * Direct type-specific implementation, appends the list with the variable in
	 * this formula.
	 */
	@Override
	protected List<Proposition> getPropositionList(List<Proposition> list) {
		// TRUE and FALSE are constants, not variables, so they are never listed. The contains
		// check keeps each proposition once, at its first position.
		if (!_p.equals(Proposition.TRUE) && !_p.equals(Proposition.FALSE) && !list.contains(_p)) {
			list.add(_p);
		}
		return list;
	}

}
