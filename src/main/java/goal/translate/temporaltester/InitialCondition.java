/*
 * Builds the initial-state constraint of the temporal tester for an LTL formula. The formula is
 * first turned into a state formula by SystemVariable.decompose. Then each past-time subformula
 * found by getAllRelevantLTL adds one conjunct that fixes its auxiliary atom at position 0. The
 * conjuncts form a left-nested conjunction whose shape follows the set's iteration order.
 * getInitCondition and toString expose the result after construction.
 */
package goal.translate.temporaltester;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLUnary;
import goal.util.Debug;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

public class InitialCondition {
	private static final Debug debug = Debug.TRANSLATION;

	private LTL initCondition;

	public InitialCondition(LTL f) {
		// For example, And(p, Sofar q) becomes And(p, a), where a is the auxiliary atom standing
		// for Sofar q.
		initCondition = SystemVariable.decompose(f);

		// Initial Condition for temporal operator
		Set relevantSet = getAllRelevantLTL(f);
		debug.println("InitialCondition", "RelevantLTLSet:" + relevantSet.toString());

		Iterator iter = relevantSet.iterator();
		while (iter.hasNext()) {
			// Each branch wraps the current condition and one new conjunct in a fresh LTLAnd, so
			// the conjuncts accumulate.
			LTL q = (LTL) iter.next();
			if (q instanceof LTLPrevious) {
				// Previous: its auxiliary atom is required to be false initially, while Before
				// below requires it to be true.
				LTL[] subfs = new LTL[] { initCondition, new LTLNegation(new LTLAtomic(new AuxVariable(q, 0))) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLBefore) {
				LTL[] subfs = new LTL[] { initCondition, new LTLAtomic(new AuxVariable(q, 0)) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLSofar) {
				// Sofar=p <--> alpha_(at 1) = p && ( alpha_i <--> alpha_p_(at i+1) && alpha_(at i+1)=p)
				LTL[] subfs = new LTL[] {
						initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, 0)), SystemVariable.decompose(((LTLUnary) q)
								.getSubFormula())) };
				// Continuing the example, the condition becomes And(And(p, a), a <-> q). The
				// operand is decomposed too, so nested temporal parts appear as their own atoms.
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLOnce) {
				// Once=p <-->
				// alpha_(at 1)=p && (alpha_(at i) <--> alpha_p_(at i-1) || alpha_p_(at i))
				LTL[] subfs = new LTL[] {
						initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, 0)), SystemVariable.decompose(((LTLUnary) q)
								.getSubFormula())) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLSince) {
				// Since(p,q) <--> alpha_(at 1)=q && (alpha_(at i)
				// <--> alpha_q_(at i-1) || (alpha_p_(at i) && alpha_(at
				// i-1)) )
				LTL[] subfs = new LTL[] {
						initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, 0)), SystemVariable
								.decompose(((LTLBinary) q).getRightSubFormula())) };
				// Since uses only its right operand initially, and the left operand does not enter
				// this constraint.
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLBackto) {
				// p backto q <--> alpha_(at 1) = p || q &&
				// ( alpha_i <--> alpha_q_(at i+1) || ( alpha_p_(at i+1) &&
				// alpha_(at i+1) ) )
				LTL[] subfs1 = new LTL[] { SystemVariable.decompose(((LTLBinary) q).getLeftSubFormula()),
						SystemVariable.decompose(((LTLBinary) q).getRightSubFormula()) };
				// Backto is initially equivalent to the disjunction of its decomposed left and
				// right operands.
				LTL[] subfs2 = new LTL[] { initCondition,
						new LTLEquivalence(new LTLAtomic(new AuxVariable(q, 0)), new LTLOr(subfs1)) };
				initCondition = new LTLAnd(subfs2);

			}

		}

	}

	public LTL getInitCondition() {
		return initCondition;
	}

	@Override
	public String toString() {
		return initCondition.toString();
	}

	/**
	 * Collects every subformula of f, f itself included, that is one of the six past-time
	 * operators the constructor handles. Recursion passes through unary, binary and polyadic nodes
	 * alike, so operators nested inside other temporal operators are found too. Atoms end the
	 * recursion with an empty set.
	 */
	private Set getAllRelevantLTL(LTL f) { // Set<LTL>
		Set resultSet = new HashSet(); // Set<LTL>
		if (f instanceof LTLUnary) {
			if (f instanceof LTLPrevious) {
				resultSet.add(f);
			} else if (f instanceof LTLSofar) {
				resultSet.add(f);
			} else if (f instanceof LTLOnce) {
				resultSet.add(f);
			} else if (f instanceof LTLBefore) {
				resultSet.add(f);
			}
			resultSet.addAll(getAllRelevantLTL(((LTLUnary) f).getSubFormula()));
		} else if (f instanceof LTLBinary) {
			if (f instanceof LTLSince) {
				resultSet.add(f);
			} else if (f instanceof LTLBackto) {
				resultSet.add(f);
			}
			resultSet.addAll(getAllRelevantLTL(((LTLBinary) f).getLeftSubFormula()));
			resultSet.addAll(getAllRelevantLTL(((LTLBinary) f).getRightSubFormula()));
		} else if (f instanceof LTLPolyadic) {
			Iterator itr = ((LTLPolyadic) f).getSubformulae().iterator();
			while (itr.hasNext())
				resultSet.addAll(getAllRelevantLTL((LTL) itr.next()));
		}
		return resultSet;
	}
}
