package goal.logic.qptl;

import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.util.HashSet;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Class representing QPTL formula.
 * 
 * 
 */
public abstract class QPTL extends LTL implements Cloneable {

	/** A formula representing 'True'. */
	public final static QPTL TRUE = new QPTLAtomic(Proposition.TRUE);

	/** A formula representing 'False'. */
	public final static QPTL FALSE = new QPTLNegation(TRUE);

	/** See {@link #getArity()}. */
	public final static int ARITY_ATOMIC = 0;

	/** See {@link #getArity()}. */
	public final static int ARITY_UNARY = 1;

	/** See {@link #getArity()}. */
	public final static int ARITY_BINARY = 2;

	/** See {@link #getArity()}. */
	public final static int ARITY_QUANTIFICATION = 3;

	/** See {@link #getArity()}. */
	public final static int ARITY_POLYADIC = 4;

	/** See {@link #getFormulaType()}. */
	public final static int STATE_FORMULA = 0;

	/** See {@link #getFormulaType()}. */
	public final static int PATH_FORMULA = 1;

	/** Precedence of this operator. */
	public abstract int getPrecedence();

	/**
	 * Message thrown when a quantifier cannot be moved above a binary operator during prenex
	 * conversion.
	 */
	protected final static String ERROR_PRENEX = "This QPTL formula can not be converted to prenex normal form.";

	/**
	 * Returns an equivalent formula that contains only negation(~), conjunction(&),
	 * disjunction(|), next(()), always([]), sometime(<>), weak until(U), and
	 * release(R) operators.
	 * 
	 * @return an equivalent formula with a restricted form.
	 */
	@Override
	public abstract QPTL getNegationNormalForm();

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
	public QPTL getPrenexNormalForm() throws IllegalArgumentException {
		// The order matters. Negation normal form first pushes negations past quantifiers, which
		// flips them. Renaming next makes bound names distinct, so hoisting a quantifier over a
		// sibling cannot capture a free variable of the same name. Only then are the quantifiers
		// pulled to the front.
		return this.getNegationNormalForm().renameBoundedVariables().getPrenexNormalForm2();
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
	 * @see #renameBoundedVariables()
	 */
	protected abstract QPTL getPrenexNormalForm2() throws IllegalArgumentException;

	/**
	 * Indicates if this formula contains bounded variable <tt>x</tt>.
	 * 
	 * @param x variable.
	 * @return <tt>true</tt> if this formula contains the variable <tt>x</tt>,
	 *         otherwise <tt>false</tt>.
	 */
	public abstract boolean hasBoundedVariable(Proposition x);

	/**
	 * Indicates if this formula contains free variable.
	 * 
	 * @param x variable.
	 * @return <tt>true</tt> if this formula contains the variable <tt>x</tt>,
	 *         otherwise <tt>false</tt>.
	 */
	public abstract boolean hasFreeVariable(Proposition x);

	/**
	 * Indicates if this formula contains quantification operators.
	 * 
	 * @return <tt>true</tt> if this formula contains quantification operators,
	 *         otherwise <tt>false</tt>.
	 * @see goal.logic.qptl.QPTLQuantification
	 */
	public abstract boolean hasQuantification();

	/**
	 * Indicates if this formula is basic, that is, a literal or a <tt>()</tt>
	 * (next) formula.
	 * 
	 * @return <tt>true</tt> if this formula is a literal or a next formula,
	 *         otherwise <tt>false</tt>.
	 */
	@Override
	public boolean isBasic() {
		// A literal is an atom or a negated atom, so ~p and ()f are basic while []f and ~~p are
		// not.
		if (this.isLiteral() || (this instanceof QPTLNext)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Indicates if this formula is in the prenex normal form.
	 * 
	 * @return <tt>true</tt> if this formula is in the prenex normal form, otherwise
	 *         <tt>false</tt>.
	 */
	public boolean isPrenexNormalForm() {
		// The root has no operator above it, so the check starts with no non-quantification
		// operator found.
		return this.isPrenexNormalForm(false);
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
	protected abstract boolean isPrenexNormalForm(boolean foundNonQuantification);

	/**
	 * Returns an equivalent formula without negations on temporal operators. The
	 * restricted negations only appear if the sub-formula contains no temporal
	 * operator.
	 * 
	 * @return an equivalent formula without negations on temporal operators (except
	 *         negations on formulas with no temporal operator).
	 * @see #getNegationNormalForm()
	 */
	@Override
	public abstract QPTL pushNegation();

	/**
	 * Returns an equivalent formula without any name conflict between quantified
	 * variables.
	 * 
	 * @return an equivalent formula without any name conflict between quantified
	 *         variables.
	 */
	public QPTL renameBoundedVariables() {
		// Each top-level call starts with an empty collection of seen variables. Subclasses add to
		// it as they meet quantifiers.
		return this.renameBoundedVariables(new HashSet<Proposition>());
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
	protected abstract QPTL renameBoundedVariables(Collection<Proposition> seen);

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
	public abstract QPTL renameFreeVariable(Proposition p, Proposition q);

	/**
	 * Returns an equivalent formula after replacing the proposition p with the
	 * formula f. If exists any sub-formula containing a quantification operator for
	 * the proposition p, the sub-formula is not replaced under assumption that this
	 * formula does not have any name conflict between quantified variables.
	 * 
	 * @param p       a proposition to be replaced.
	 * @param formula a formula used for replacement.
	 * @return an equivalent formula after replacing the proposition p with the
	 *         formula f.
	 */
	public abstract QPTL replace(Proposition p, QPTL formula);

	/**
	 * Returns the list of propositions in this formula.
	 * 
	 * @return the list of propositions in this formula.
	 */
	public List<Proposition> getPropositionList() {
		// Subclasses append into this one list. Atoms skip duplicates and the TRUE/FALSE
		// constants, so the result holds each proposition once, in order of first appearance.
		return this.getPropositionList(new LinkedList<Proposition>());
	}

	/**
	 * Appends the list of propositions in this formula into the specified list.
	 * 
	 * @param list the list to be appended.
	 * @return the appended list.
	 */
	protected abstract List<Proposition> getPropositionList(List<Proposition> list);

}
