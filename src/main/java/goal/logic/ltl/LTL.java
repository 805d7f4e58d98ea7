package goal.logic.ltl;

import goal.logic.Proposition;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class representing an LTL formula with past and future operators. It is the
 * base of every LTL and QPTL formula.
 */
public abstract class LTL {

	/** A formula representing 'True'. */
	public final static LTL TRUE = new LTLAtomic(Proposition.TRUE);

	/** A formula representing 'False'. */
	public final static LTL FALSE = new LTLNegation(TRUE);

	/**
	 * Returns a deep copy of this formula.
	 * 
	 * @return a copy of this formula.
	 */
	public abstract Object clone();

	/**
	 * Returns <tt>true</tt> if this formula or one of its sub-formulae is
	 * promising.
	 * 
	 * @return <tt>true</tt> if this formula contains a promising formula.
	 * @see #isPromising()
	 */
	public abstract boolean containsPromising();

	/**
	 * Returns the number of operands of the top operator: 0 for atoms, 1 for unary,
	 * 2 for binary and 3 for polyadic formulae.
	 * 
	 * @return the arity of this formula.
	 */
	public abstract int getArity();

	/**
	 * Indicates if this formula is a state formula (0), that is, one without
	 * temporal operators, or a path formula (1).
	 * 
	 * @return 0 for a state formula, 1 for a path formula.
	 */
	public abstract int getFormulaType();

	/**
	 * Returns the set of propositions which are free variables in this formula.
	 * Every call returns a new set, which the caller may modify.
	 * 
	 * @return the set of free variables.
	 */
	public abstract Set<Proposition> getFreeVariables();

	/**
	 * Returns an equivalent formula in which negations appear only in front of
	 * atoms, and without implications and equivalences.
	 * 
	 * @return an equivalent formula in negation normal form.
	 */
	public abstract LTL getNegationNormalForm();

	/**
	 * Returns the length of the run of nested operators at the top of this
	 * formula.
	 * 
	 * @return the operator length.
	 */
	public abstract int getOpLength();

	/**
	 * Returns the codes of the temporal operators in this formula in pre-order:
	 * ()1 []2 &lt;&gt;3 U4 W5 R6 (-)7 (~)8 [-]9 &lt;-&gt;10 S11 B12 E13 A14.
	 * 
	 * @return the list of temporal operator codes.
	 */
	public abstract List<Integer> getTemporalOps();

	/**
	 * Returns the string of the operator of this formula, that is, the
	 * <tt>OP_STR</tt> field of its class.
	 * 
	 * @return the operator string, or <tt>null</tt> if the class has none.
	 */
	public String getOperatorString() {
		try {
			return (String) getClass().getField("OP_STR").get(null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Indicates if this formula is basic, that is, a literal or a <tt>()</tt>
	 * (next) formula.
	 * 
	 * @return <tt>true</tt> if this formula is a literal or a next formula.
	 */
	public boolean isBasic() {
		return isLiteral() || (this instanceof LTLNext);
	}

	/**
	 * Indicates if this formula is an atom or a negated atom.
	 * 
	 * @return <tt>true</tt> if this formula is a literal.
	 */
	public abstract boolean isLiteral();

	/**
	 * Indicates if this formula promises something to happen: <tt>&lt;&gt;f</tt>,
	 * <tt>f U g</tt>, <tt>~[]f</tt>, <tt>~(f W g)</tt> and <tt>~(f R g)</tt>.
	 * 
	 * @return <tt>true</tt> if this formula is promising.
	 */
	public abstract boolean isPromising();

	/**
	 * Indicates if this formula contains no past operator.
	 * 
	 * @return <tt>true</tt> if this formula is pure future.
	 */
	public abstract boolean isPureFuture();

	/**
	 * Indicates if this formula contains no future operator.
	 * 
	 * @return <tt>true</tt> if this formula is pure past.
	 */
	public abstract boolean isPurePast();

	/**
	 * Returns the length (number of symbols) of this formula.
	 * 
	 * @return the length of this formula.
	 */
	public abstract int length();

	/**
	 * Returns the negation normal form of the negation of this formula.
	 * 
	 * @return an equivalent formula of <tt>~this</tt> in negation normal form.
	 */
	public abstract LTL pushNegation();

	/**
	 * Returns this formula with the free proposition p replaced by q.
	 * 
	 * @param p a proposition to be replaced.
	 * @param q the new proposition.
	 * @return the renamed formula.
	 */
	public abstract LTL renameFreeVariable(Proposition p, Proposition q);

	/**
	 * Agrees with the <tt>equals</tt> of the subclasses: built from the operator
	 * and the sub-formulae, where the operands of a polyadic formula count as a
	 * set (order and repetition do not matter). Other formulae hash by arity and
	 * free variables.
	 */
	@Override
	public int hashCode() {
		int op = String.valueOf(getOperatorString()).hashCode();
		if (this instanceof LTLAtomic) {
			return ((LTLAtomic) this).getProposition().hashCode();
		} else if (this instanceof LTLUnary) {
			return 31 * op + ((LTLUnary) this).getSubFormula().hashCode();
		} else if (this instanceof LTLBinary) {
			LTLBinary b = (LTLBinary) this;
			return 31 * (31 * op + b.getLeftSubFormula().hashCode()) + b.getRightSubFormula().hashCode();
		} else if (this instanceof LTLPolyadic) {
			return 31 * op + new HashSet<LTL>(((LTLPolyadic) this).getSubformulae()).hashCode();
		}
		return 31 * getArity() + getFreeVariables().hashCode();
	}
}
