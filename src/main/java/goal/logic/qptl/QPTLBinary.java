package goal.logic.qptl;

import goal.logic.Proposition;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Class representing a binary operator.
 * 
 * 
 */
public abstract class QPTLBinary extends QPTL {

	/**
	 * Counts this operator as 1. QPTLImplication and QPTLEquivalence override this to count only
	 * their operands.
	 */
	@Override
	public int getOpLength() {
		return this.getLeftSubFormula().getOpLength() + this.getRightSubFormula().getOpLength() + 1;
	}

	/**
	 * Default for binary operators. QPTLBackto, QPTLImplication and QPTLEquivalence override it to
	 * check their operands.
	 */
	@Override
	public boolean isPurePast() {
		return false;
	}

	// a sub-formula.
	protected QPTL lsub = null;

	// another sub-formula.
	protected QPTL rsub = null;

	/**
	 * Constructs a formula with binary operator.
	 * 
	 * @param f a sub-formula of this formula.
	 * @param g another sub-formula of this formula.
	 */
	public QPTLBinary(QPTL f, QPTL g) {
		// Sub-formulae are stored as given, not copied, so they may be shared with other formulas.
		lsub = f;
		rsub = g;

	}

	/**
	 * Returns a copy of this formula.
	 * 
	 * @return a copy of this formula.
	 */
	@Override
	public Object clone() {
		// Deep copy: both sides are cloned, then rebuilt through newInstance so the concrete
		// subclass is kept.
		return this.newInstance((QPTL) this.getLeftSubFormula().clone(), (QPTL) this.getRightSubFormula().clone());
	}

	/**
	 * Returns <tt>true</tt> if this formula or its sub-formulae contain promising
	 * formula.
	 * 
	 * <p>
	 * <i>note</i> : for the definition of promising formula, refer to
	 * {@link #isPromising()}.
	 * </p>
	 * 
	 * @return <tt>true</tt> if this formula contains promising formula, otherwise
	 *         <tt>false</tt>.
	 */
	@Override
	public boolean containsPromising() {
		// Short-circuits at the first promising formula, this one first, then left, then right.
		return this.isPromising() || this.getLeftSubFormula().containsPromising()
				|| this.getRightSubFormula().containsPromising();
	}

	@Override
	public int getArity() {
		return ARITY_BINARY;
	}

	/**
	 * Indicates if this formula is a state formula or a path formula.
	 * 
	 * @return {@link #STATE_FORMULA} if the formula is a state formula, otherwise
	 *         {@link #PATH_FORMULA}.
	 */
	@Override
	public int getFormulaType() {
		// State formula only when both operands are state formulas. Temporal subclasses such as
		// QPTLBackto override this to always return PATH_FORMULA.
		int ret = PATH_FORMULA;
		if (this.getLeftSubFormula().getFormulaType() == STATE_FORMULA
				&& this.getRightSubFormula().getFormulaType() == STATE_FORMULA) {
			ret = STATE_FORMULA;
		}
		return ret;
	}

	/**
	 * Returns the set of propositions which are free variables in this formula.
	 * 
	 * @return the set of propositions which are free variables in this formula.
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		// Adds into the set returned by the left side, so every getFreeVariables must return a set
		// the caller may modify.
		Set<Proposition> props = this.getLeftSubFormula().getFreeVariables();
		props.addAll(this.getRightSubFormula().getFreeVariables());
		return props;
	}

	/**
	 * Returns a sub formula.
	 * 
	 * @return a sub formula.
	 */
	public QPTL getLeftSubFormula() {
		return lsub;
	}

	/**
	 * Returns the length of this formula.
	 * 
	 * @return the length of this formula.
	 */
	@Override
	public int length() {
		// One for the operator plus both operands, e.g. p op q has length 1 + 1 + 1 = 3.
		return this.getLeftSubFormula().length() + this.getRightSubFormula().length() + 1;
	}

	/**
	 * Returns an equivalent formula where contains only negation(~), conjunction(&),
	 * disjunction(|), next(()), always([]), sometime(<>), weak until(U), backto(B)
	 * and since(S) operators.
	 * 
	 * @return an equivalent formula with a restricted form.
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// Rebuilt through newInstance, so this yields null for a subclass without a public (QPTL,
		// QPTL) constructor.
		return this.newInstance(this.getLeftSubFormula().getNegationNormalForm(),
				this.getRightSubFormula().getNegationNormalForm());
	}

	/**
	 * Returns an equivalent formula that contains only quantification operators
	 * followed by a formula containing no quantification operators, that is:
	 * <p>
	 * <i>Q<sub>1</sub>x<sub>1</sub>Q<sub>2</sub>x<sub>2</sub> &hellip;
	 * Q<sub>n-1</sub>x<sub>n-1</sub>Q<sub>x</sub>.f </i>
	 * </p>
	 * 
	 * <p>
	 * where <i>Q<sub>i</sub>was : [1 &le; i &le; n]</i> is a quantification
	 * operator and <i>f</i> is a formula containing no quantification operators.
	 * </p>
	 * 
	 * @return an equivalent formula with a restricted form.
	 */
	@Override
	protected QPTL getPrenexNormalForm2() throws IllegalArgumentException {
		// If neither converted side starts with a quantifier, this formula is returned as it is.
		QPTL ret = this;

		QPTL l = this.getLeftSubFormula().getPrenexNormalForm2();
		QPTL r = this.getRightSubFormula().getPrenexNormalForm2();

		if (l instanceof QPTLQuantification || r instanceof QPTLQuantification) {
			// Only implication and equivalence can have a quantifier moved out. They are rewritten
			// with the original operands, ~f \/ g and (f --> g) /\ (g --> f), and converted
			// through the polyadic forms. Any other binary operator throws.
			if (this instanceof QPTLImplication) {
				// The negation is put into normal form so it passes through a quantifier of f,
				// turning E into A and A into E.
				QPTL[] subfs = { new QPTLNegation(this.getLeftSubFormula()).getNegationNormalForm(),
						this.getRightSubFormula() };
				ret = new QPTLOr(subfs).getPrenexNormalForm2();
			} else if (this instanceof QPTLEquivalence) {
				QPTL[] subfs = { new QPTLImplication(this.getLeftSubFormula(), this.getRightSubFormula()),
						new QPTLImplication(this.getRightSubFormula(), this.getLeftSubFormula()) };
				ret = new QPTLAnd(subfs).getPrenexNormalForm2();
			} else {
				// e.g. (E x. p) U q reaches this point, since a quantifier cannot be moved out of
				// a temporal operator here.
				throw new IllegalArgumentException(ERROR_PRENEX);
			}
		}

		return ret;
	}

	/**
	 * Returns a sub formula.
	 * 
	 * @return a sub formula.
	 */
	public QPTL getRightSubFormula() {
		return rsub;
	}

	/**
	 * Indicates if this formula contains variable <tt>x</tt>.
	 * 
	 * @param x variable.
	 * @return <tt>true</tt> if this formula contains the variable <tt>x</tt>,
	 *         otherwise <tt>false</tt>.
	 */
	@Override
	public boolean hasBoundedVariable(Proposition x) {
		if (this.getLeftSubFormula().hasBoundedVariable(x) || this.getRightSubFormula().hasBoundedVariable(x)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Indicates if this formula contains a free variable <tt>x</tt>.
	 * 
	 * @param x variable.
	 * @return <tt>true</tt> if this formula contains a free variable <tt>x</tt>,
	 *         otherwise <tt>false</tt>.
	 */
	@Override
	public boolean hasFreeVariable(Proposition x) {
		if (this.getLeftSubFormula().hasFreeVariable(x) || this.getRightSubFormula().hasFreeVariable(x)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Indicates if this formula contains quantification operators.
	 * 
	 * @return <tt>true</tt> if this formula contains quantification operators,
	 *         otherwise <tt>false</tt>.
	 * @see goal.logic.qptl.QPTLQuantification
	 */
	@Override
	public boolean hasQuantification() {
		if (this.getLeftSubFormula().hasQuantification() || this.getRightSubFormula().hasQuantification()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns <tt>false</tt>. A binary formula is not literal.
	 * 
	 * @return <tt>false</tt>.
	 */
	@Override
	public boolean isLiteral() {
		return false;
	}

	/**
	 * Returns <tt>false</tt>. This type of formula is not always promising.
	 * 
	 * @return <tt>false</tt>.
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	/**
	 * Indicates if this formula is in the prenex normal form.
	 * 
	 * @param foundNonQuantification <tt>true</tt> if this formula lies below a
	 *                               non-quantification operator.
	 * @return <tt>true</tt> if this formula is in the prenex normal form, otherwise
	 *         <tt>false</tt>.
	 * @see #isPrenexNormalForm()
	 */
	@Override
	protected boolean isPrenexNormalForm(boolean foundNonQuantification) {
		// The parameter is ignored. Both operands lie below this non-quantification operator, so
		// they are checked with true.
		if (this.getLeftSubFormula().isPrenexNormalForm(true) && this.getRightSubFormula().isPrenexNormalForm(true)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Simple type dispatched method for constructor.
	 * 
	 * @param f the left sub-formula of the new formula.
	 * @param g the right sub-formula of the new formula.
	 * @return a new formula of the same class, or <tt>null</tt> if it can not be
	 *         constructed.
	 */
	public QPTL newInstance(QPTL f, QPTL g) {
		// Reflection needs a public constructor taking exactly (QPTL, QPTL). Any failure is
		// printed and null is returned, so callers receive null rather than an exception.
		QPTLBinary ret = null;
		try {
			// look up the constructor of the concrete class taking two QPTL arguments.
			Class<?>[] argsType = (Class<?>[]) Array.newInstance(Class.class, 2);
			argsType[0] = QPTL.class;
			argsType[1] = QPTL.class;
			Constructor<? extends QPTLBinary> cons = this.getClass().getConstructor(argsType);
			Object[] args = { f, g };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns an equivalent formula without any name conflict between quantified
	 * variables.
	 * 
	 * @param seen variables appeared already.
	 * @return an equivalent formula without any name conflict between quantified
	 *         variables.
	 * @see #renameBoundedVariables()
	 */
	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		// The same seen collection goes to both sides, left first, so variables bound on the left
		// count as seen on the right.
		return this.newInstance(this.getLeftSubFormula().renameBoundedVariables(seen),
				this.getRightSubFormula().renameBoundedVariables(seen));
	}

	/**
	 * Returns an equivalent formula after replacing the proposition p with the
	 * proposition q. If exists any sub-formula containing a quantification operator
	 * for the proposition x, the sub-formula is not replaced under assumption that
	 * this formula does not have any name conflict between quantified variables.
	 * 
	 * @param p a proposition to be replaced.
	 * @param q a new proposition used for replacement.
	 * @return an equivalent formula after replacing the proposition x with the
	 *         proposition q.
	 */
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		// Always builds a new node, even when neither side changed, unlike replace.
		return this.newInstance(this.getLeftSubFormula().renameFreeVariable(p, q),
				this.getRightSubFormula().renameFreeVariable(p, q));
	}

	/**
	 * Returns an equivalent formula after replacing the proposition x with the
	 * formula f. If exists any sub-formula containing a quantification operator for
	 * the proposition x, the sub-formula is not replaced under assumption that this
	 * formula does not have any name conflict between quantified variables.
	 * 
	 * @param x       a proposition to be replaced.
	 * @param formula a formula used for replacement.
	 * @return an equivalent formula after replacing the proposition x with the
	 *         formula f.
	 */
	@Override
	public QPTL replace(Proposition x, QPTL formula) {
		QPTL f = this.getLeftSubFormula().replace(x, formula);
		QPTL g = this.getRightSubFormula().replace(x, formula);
		// Identity comparison: relies on sub-formulae returning themselves when nothing was
		// replaced, so unchanged subtrees are reused.
		if (f == this.getLeftSubFormula() && g == this.getRightSubFormula()) {
			return this;
		} else {
			return this.newInstance(f, g);
		}
	}

	/**
	 * Returns a string representing this formula.
	 * 
	 * @return a string representing this formula.
	 */
	@Override
	public String toString() {
		// lhs.
		String lhs = lsub.toString();
		// parenthesized if the sub-formula does not bind tighter.
		if (lsub.getPrecedence() >= this.getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		// rhs.
		String rhs = rsub.toString();
		// parenthesized if the sub-formula binds looser.
		if (rsub.getPrecedence() > this.getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		// With implication at precedence 5, (a --> b) --> c keeps its parentheses, while a --> (b
		// --> c) prints as a --> b --> c.
		return lhs + " " + this.getOperatorString() + " " + rhs;
	}

	/**
	 * Indicates if the parameter object is equal to this formula.
	 * 
	 * @param obj Reference to an object used for comparison.
	 * @return <tt>true</tt> if the parameter object is equal to this formula,
	 *         otherwise <tt>false</tt>.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Operands are compared in order, so f op g is not equal to g op f, even for equivalence.
		if (this.getClass().isInstance(obj)) {
			QPTLBinary g = (QPTLBinary) obj;
			if (this.getLeftSubFormula().equals(g.getLeftSubFormula())
					&& this.getRightSubFormula().equals(g.getRightSubFormula())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Appends the list of propositions in this formula into the specified list.
	 * 
	 * @param list the list to be appended.
	 * @return the appended list.
	 */
	@Override
	protected List<Proposition> getPropositionList(List<Proposition> list) {
		// Left before right, so propositions are listed in left-to-right order of first
		// appearance.
		this.getLeftSubFormula().getPropositionList(list);
		this.getRightSubFormula().getPropositionList(list);
		return list;
	}

}
