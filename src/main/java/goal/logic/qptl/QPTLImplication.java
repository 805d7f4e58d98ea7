package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing an <i>imply</i> operator.
 * 
 * <p>
 * <i>note</i> : the sub-formula <tt>f</tt> in <tt>f --> g</tt> is called as
 * "antecedent", and the sub-formula <tt>g</tt> is called as "consequent".
 * </p>
 * 
 * 
 */
public class QPTLImplication extends QPTLBinary {

	/** String representing the operator. */
	public static String OP_STR = "-->";

	/**
	 * Constructs a formula representing an <em>imply</em> operator.
	 * 
	 * @param f a left sub-formula of this formula.
	 * @param g a right sub-formula of this formula.
	 */
	public QPTLImplication(QPTL f, QPTL g) {
		super(f, g);
	}

	/**
	 * The precedence is <tt>5</tt>.
	 */
	@Override
	public int getPrecedence() {
		return 5;
	}

	@Override
	public int getOpLength() {
		// Implication itself adds no operator count, only its operands' counts.
		return this.getLeftSubFormula().getOpLength() + this.getRightSubFormula().getOpLength();
	}

	/**
	 * Returns the length of this formula which is
	 * <tt>l<sub>1</sub> + l<sub>2</sub> + 2</tt> where <tt>l<sub>1</sub></tt> and
	 * <tt>l<sub>2</sub></tt> denote the length of LHS and RHS respectively.
	 * 
	 * @return the length of this formula.
	 */
	@Override
	public int length() {
		int l1 = this.getLeftSubFormula().length();
		int l2 = this.getRightSubFormula().length();
		// For example, p --> q has length 1 + 1 + 2 = 4.
		return l1 + l2 + 2;
	}

	/**
	 * Returns an equivalent formula of this formula with a restricted form.
	 * 
	 * @return an equivalent formula of this formula with a restricted form.
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// f --> g becomes ~f \/ g. The negated antecedent is normalized so the negation moves
		// inward.
		QPTL[] fs = { new QPTLNegation(this.getLeftSubFormula()).getNegationNormalForm(),
				this.getRightSubFormula().getNegationNormalForm() };
		return new QPTLOr(fs);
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
	 * Direct type-specific implementation, creates a conjunction by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// ~(f --> g) becomes f /\ ~g. The antecedent is brought into negation normal form.
		QPTL[] subfs = { this.getLeftSubFormula().getNegationNormalForm(), this.getRightSubFormula().pushNegation() };
		return new QPTLAnd(subfs);
	}

	/**
	 * Direct type-specific implementation, returns a list of operators in sub
	 * formulae.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		// Implication adds no code of its own, only the operands' codes.
		List<Integer> list = new LinkedList<Integer>();
		list.addAll(this.getLeftSubFormula().getTemporalOps());
		list.addAll(this.getRightSubFormula().getTemporalOps());
		return list;
	}

}
