package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

/**
 * Class representing a <em>backto</em> operator.
 * 
 * 
 */
public class QPTLBackto extends QPTLBinary {

	/** String representing the operator. */
	public static String OP_STR = "B";

	/**
	 * Constructs a formula representing an <em>backto</em> operator.
	 * 
	 * @param f the left sub-formula of this formula.
	 * @param g the right sub-formula of this formula.
	 */
	public QPTLBackto(QPTL f, QPTL g) {
		super(f, g);
	}

	/**
	 * The precedence is <tt>2</tt>.
	 */
	@Override
	public int getPrecedence() {
		return 2;
	}

	/**
	 * Retuns {@link #PATH_FORMULA}
	 * 
	 * @return {@link #PATH_FORMULA}
	 */
	@Override
	public int getFormulaType() {
		return PATH_FORMULA;
	}

	/**
	 * Direct type-specific implementation, creates a since formula by pushing
	 * negation.
	 */
	@Override
	public QPTL pushNegation() {
		// pushNegation of the right side runs twice here, giving two separate objects for ~g.
		QPTL[] subfs = { this.getLeftSubFormula().pushNegation(), this.getRightSubFormula().pushNegation() };
		// ~(f B g) becomes (~g) S (~f /\ ~g), the past counterpart of ~(f W g) = ~g U (~f /\ ~g).
		return new QPTLSince(this.getRightSubFormula().pushNegation(), new QPTLAnd(subfs));
	}

	/**
	 * Direct type-specific implementation, always returns <tt>false</tt>.
	 */
	@Override
	public boolean isPureFuture() {
		// backto refers to past positions, so it is never pure future whatever its operands are.
		return false;
	}

	/**
	 * Direct type-specific implementation, returns <tt>true</tt> if both of the two
	 * sub-formulae is pure past.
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
	 * Direct type-specific implementation, returns the code of this operator
	 * followed by the temporal operators of both sub-formulae.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// 12 is this operator's code, placed before the codes of the left and then the right
		// operand.
		list.add(12);
		list.addAll(this.getLeftSubFormula().getTemporalOps());
		list.addAll(this.getRightSubFormula().getTemporalOps());
		return list;
	}

}
