package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing a temporal logical <i>equivalence</i> operator.
 * 
 * 
 */
public class QPTLEquivalence extends QPTLBinary {

	@Override
	public int getOpLength() {
		// Equivalence itself adds no operator count, only its operands' counts.
		return this.getLeftSubFormula().getOpLength() + this.getRightSubFormula().getOpLength();
	}

	/** String representing the operator. */
	public static String OP_STR = "<-->";

	/**
	 * Constructs a formula representing an <em>equivalence</em> operator.
	 * 
	 * @param f a left sub-formula of this formula.
	 * @param g a right sub-formula of this formula.
	 */
	public QPTLEquivalence(QPTL f, QPTL g) {
		super(f, g);
	}

	/**
	 * The precedence is <tt>6</tt>.
	 */
	@Override
	public int getPrecedence() {
		return 6;
	}

	/**
	 * Returns the length of this formula which is
	 * <tt>2l<sub>1</sub> + 2l<sub>2</sub> + 5</tt> where <tt>l<sub>1</sub></tt> and
	 * <tt>l<sub>2</sub></tt> denote the length of LHS and RHS respectively.
	 * 
	 * @return the length of this formula.
	 */
	@Override
	public int length() {
		int l1 = this.getLeftSubFormula().length();
		int l2 = this.getRightSubFormula().length();
		// Matches the expansion (f --> g) /\ (g --> f): 2 * (l1 + l2 + 2) + 1. For example, p <-->
		// q gives 2 + 2 + 5 = 9.
		return l1 * 2 + l2 * 2 + 5;
	}

	/**
	 * Returns an equivalent formula of this formula with a restricted form.
	 * 
	 * @return an equivalent formula of this formula with a restricted form.
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// f <--> g becomes (f --> g) /\ (g --> f), so each operand appears twice in the result.
		QPTL[] fs = {
				new QPTLImplication(this.getLeftSubFormula(), this.getRightSubFormula()).getNegationNormalForm(),
				new QPTLImplication(this.getRightSubFormula(), this.getLeftSubFormula()).getNegationNormalForm() };
		return new QPTLAnd(fs);
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if
	 * both of the two sub-formulae is pure future.
	 */
	@Override
	public boolean isPureFuture() {
		if (this.getLeftSubFormula().isPureFuture() && this.getRightSubFormula().isPureFuture()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if and only if
	 * both of the two sub-formulae is pure past.
	 */
	@Override
	public boolean isPurePast() {
		if (this.getLeftSubFormula().isPurePast() && this.getRightSubFormula().isPurePast()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Direct type-specific implementation, creates a disjunction of conjunctions by
	 * pushing negation.
	 */
	@Override
	public QPTL pushNegation() {
		// ~(f <--> g) becomes (f /\ ~g) \/ (g /\ ~f). The un-negated operands are converted
		// to negation normal form.
		QPTL[] subfs1 = { this.getLeftSubFormula().getNegationNormalForm(), this.getRightSubFormula().pushNegation() };
		QPTL[] subfs2 = { this.getRightSubFormula().getNegationNormalForm(), this.getLeftSubFormula().pushNegation() };
		return new QPTLOr(new QPTL[] { new QPTLAnd(subfs1), new QPTLAnd(subfs2) });
	}

	/**
	 * Direct type-specific implementation, returns a list of obtained temporal
	 * operators in sub formulae.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		// Equivalence adds no code of its own, only the operands' codes.
		List<Integer> list = new LinkedList<Integer>();
		list.addAll(this.getLeftSubFormula().getTemporalOps());
		list.addAll(this.getRightSubFormula().getTemporalOps());
		return list;
	}

}
