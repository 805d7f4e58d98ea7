package goal.logic.ltl;

import java.util.LinkedList;
import java.util.List;

/**
 * Formula of the type 'a <--> b', i.e. true if 'a' and 'b' have the same truth
 * value.
 */
public class LTLEquivalence extends LTLBinary {
	/** String representation of the <--> operator. */
	public static String OP_STR = "<-->";

	/**
	 * Construct the formula 'a <--> b'.
	 * 
	 * @param f
	 *            Left-hand subformula.
	 * @param g
	 *            Right-hand subformula.
	 */
	public LTLEquivalence(LTL f, LTL g) {
		super(f, g);
	}

	/**
	 * Equivalence itself adds nothing, only its operands' counts.
	 */
	@Override
	public int getOpLength() {
		return getLeftSubFormula().getOpLength() + getRightSubFormula().getOpLength();
	}

	/**
	 * Matches the expansion (f --> g) /\ (g --> f): 2 * (l1 + l2 + 2) + 1.
	 */
	@Override
	public int length() {
		return getLeftSubFormula().length() * 2 + getRightSubFormula().length() * 2 + 5;
	}

	/**
	 * f <--> g becomes (f --> g) /\ (g --> f), each side in normal form.
	 */
	@Override
	public LTL getNegationNormalForm() {
		LTL[] fs = { new LTLImplication(getLeftSubFormula(), getRightSubFormula()).getNegationNormalForm(),
				new LTLImplication(getRightSubFormula(), getLeftSubFormula()).getNegationNormalForm() };
		return new LTLAnd(fs);
	}

	@Override
	public boolean isPureFuture() {
		return getLeftSubFormula().isPureFuture() && getRightSubFormula().isPureFuture();
	}

	@Override
	public boolean isPurePast() {
		return getLeftSubFormula().isPurePast() && getRightSubFormula().isPurePast();
	}

	/**
	 * ~(f <--> g) becomes (f /\ ~g) \/ (g /\ ~f).
	 */
	@Override
	public LTL pushNegation() {
		LTL l = getLeftSubFormula();
		LTL r = getRightSubFormula();
		LTL[] subfs1 = { l.getNegationNormalForm(), r.pushNegation() };
		LTL[] subfs2 = { r.getNegationNormalForm(), l.pushNegation() };
		return new LTLOr(new LTL[] { new LTLAnd(subfs1), new LTLAnd(subfs2) });
	}

	/**
	 * Equivalence adds no code of its own, only the operands' codes.
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;
	}
}
