package goal.translate.inctableau;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.util.Debug;
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class Util {
	private final static Debug debug = Debug.TRANSLATION;

	/**
	 * Given an LTL sub-formula, check if it is a basic LTL formula or not
	 * (atomic, negated atomic, next, previous or before).
	 * 
	 * @param mu
	 * @return Boolean value to indicate whether mu is basic.
	 */
	protected static boolean isBasic(LTL mu) {
		// A negation is basic only over an atomic formula; any other negation returns false.
		if (mu instanceof LTLAtomic) {
			return true;
		} else if (mu instanceof LTLNegation) {
			if (((LTLUnary) mu).getSubFormula() instanceof LTLAtomic) {
				return true;
			}
		} else if (mu instanceof LTLNext) {
			return true;
		} else if (mu instanceof LTLPrevious) {
			return true;
		} else if (mu instanceof LTLBefore) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the alternatives q expands into: q holds when, for some i,
	 * every formula in the i-th set holds. Unsupported operators give an
	 * empty list.
	 * 
	 * @param q
	 *            The given qptl formula
	 * @return The list of alternative formula sets
	 */
	protected static ArrayList<Set<LTL>> getPreConditions(LTL q) {
		// pre1 and pre2 are separate sets so each alternative keeps its own formulae. Basic
		// formulae and unknown operators give an empty list.
		ArrayList<Set<LTL>> preConditions = new ArrayList<Set<LTL>>();

		// pre1 and pre2 are used to construct the preCondition Array
		Set<LTL> pre1 = new HashSet<LTL>();
		Set<LTL> pre2 = new HashSet<LTL>();

		// deal with a conjunction formula first
		if (q instanceof LTLAnd) {
			// One alternative holding all conjuncts; duplicate conjuncts collapse in the set.
			Set<LTL> pre = new HashSet<LTL>(((LTLAnd) q).getSubformulae());
			preConditions.add(pre);
		} else if (q instanceof LTLOr) {
			// One singleton alternative per disjunct, e.g. p | q gives [{p}, {q}].
			Set<LTL> pre = new HashSet<LTL>(((LTLOr) q).getSubformulae());
			Iterator<LTL> itr = pre.iterator();
			while (itr.hasNext()) {
				Set<LTL> prei = new HashSet<LTL>();
				prei.add(itr.next());
				preConditions.add(prei);
			}
			return preConditions;
		}

		// t(p -> q) = (!p) or (q)
		else if (q instanceof LTLImplication) {
			LTL leftSubFormula = ((LTLImplication) q).getLeftSubFormula();
			LTL rightSubFormula = ((LTLImplication) q).getRightSubFormula();
			// The negation is put into negation normal form so the alternative stays in that form.
			pre1.add(new LTLNegation(leftSubFormula)
					.getNegationNormalForm());
			pre2.add(rightSubFormula);
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(p <-> q) ::= (p -> q, q -> p)
		else if (q instanceof LTLEquivalence) {
			LTL leftSubFormula = ((LTLEquivalence) q).getLeftSubFormula();
			LTL rightSubFormula = ((LTLEquivalence) q).getRightSubFormula();
			// A single alternative holding both implications, which still need expanding.
			pre1.add(new LTLImplication(leftSubFormula, rightSubFormula));
			pre1.add(new LTLImplication(rightSubFormula, leftSubFormula));
			preConditions.add(pre1);
		}

		// t(Gp) = (p,XGp)
		else if (q instanceof LTLAlways) {
			LTL subFormula = ((LTLAlways) q).getSubFormula();
			Set<LTL> pre = new HashSet<LTL>();
			pre.add(subFormula);
			pre.add(new LTLNext(q));
			preConditions.add(pre);
		}

		// t(Fp) = (p) or (XFp)
		else if (q instanceof LTLSometime) {
			pre1.add(((LTLSometime) q).getSubFormula());
			pre2.add(new LTLNext(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(pUq) = (q) or (p,X(pUq))
		else if (q instanceof LTLUntil) {
			pre1.add(((LTLUntil) q).getRightSubFormula());
			pre2.add(((LTLUntil) q).getLeftSubFormula());
			pre2.add(new LTLNext(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(p R q) = ((p^q),(q^X(pRq))
		else if (q instanceof LTLRelease) {
			pre1.add(((LTLRelease) q).getLeftSubFormula());
			pre1.add(((LTLRelease) q).getRightSubFormula());
			pre2.add(((LTLRelease) q).getRightSubFormula());
			pre2.add(new LTLNext(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(pWq) = (q,p^X(pWq))
		else if (q instanceof LTLUnless) {
			pre1.add(((LTLUnless) q).getRightSubFormula());
			pre2.add(((LTLUnless) q).getLeftSubFormula());
			pre2.add(new LTLNext(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(Hp) = (p, Before(Hp))
		else if (q instanceof LTLSofar) {
			pre1.add(((LTLSofar) q).getSubFormula());
			// Sofar uses Before while Once and Since use Previous; keep that split when adding
			// past operators.
			pre1.add(new LTLBefore(q));
			preConditions.add(pre1);
		}

		// t(Op) = (p) or (Previous(Op))
		else if (q instanceof LTLOnce) {
			pre1.add(((LTLOnce) q).getSubFormula());
			pre2.add(new LTLPrevious(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(pSq) = (q) or (p,Previous(p S q))
		else if (q instanceof LTLSince) {
			pre1.add(((LTLSince) q).getRightSubFormula());
			pre2.add(((LTLSince) q).getLeftSubFormula());
			pre2.add(new LTLPrevious(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		// t(pBq) = (q) or (p,Before(p B q))
		else if (q instanceof LTLBackto) {
			pre1.add(((LTLBackto) q).getRightSubFormula());
			pre2.add(((LTLBackto) q).getLeftSubFormula());
			pre2.add(new LTLBefore(q));
			preConditions.add(pre1);
			preConditions.add(pre2);
		}

		else {
			debug.println("Util","Uncaught operator in getPreCondition().");
		}

		return preConditions;
	}

	/**
	 * False when the atom holds some formula together with its negation in negation normal form;
	 * the loop checks every formula, and an empty atom is consistent.
	 */
	protected static boolean isLocallyConsistent(Atom a) {
		boolean result = true;
		Iterator<LTL> itr = a.getFormulae().iterator();
		while(itr.hasNext()){
			if (a.getFormulae().contains(
					new LTLNegation(itr.next()).getNegationNormalForm())) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * a function to make sure the QPTL formula is in an acceptable format
	 * (equivalences and implications are rewritten into conjunctions and
	 * disjunctions).
	 * 
	 * @param qptl
	 * @return the rewritten formula, or null for an unknown formula type
	 */
	public static LTL preprocessFormula(LTL qptl) {
		if (qptl instanceof LTLAtomic)
			return qptl;
		else if (qptl instanceof LTLUnary) {
			// Preprocess the sub-formula first
			LTL q = preprocessFormula(((LTLUnary) qptl).getSubFormula());
			// Then generate its proper form.
			qptl = ((LTLUnary) qptl).newInstance(q);
			return qptl;
		} else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLEquivalence) {
				LTL p = preprocessFormula(((LTLEquivalence) qptl).getLeftSubFormula());
				LTL q = preprocessFormula(((LTLEquivalence) qptl).getRightSubFormula());
				// Equivalence becomes the conjunction of both implications built from the
				// rewritten operands.
				LTL l = preprocessFormula(new LTLImplication(p, q));
				LTL r = preprocessFormula(new LTLImplication(q, p));
				qptl = new LTLAnd(new LTL[]{l, r});
				return qptl;
			} else if (qptl instanceof LTLImplication) {
				// The left side is negated and normalised before recursion, so p -> q becomes !p |
				// q.
				LTL l = preprocessFormula(new LTLNegation(
						((LTLImplication) qptl).getLeftSubFormula()).getNegationNormalForm());
				LTL r = preprocessFormula(((LTLImplication) qptl).getRightSubFormula());
				qptl = new LTLOr(new LTL[]{l, r});
				return qptl;
			} else {
				LTL l = preprocessFormula(((LTLBinary) qptl)
						.getLeftSubFormula());
				LTL r = preprocessFormula(((LTLBinary) qptl)
						.getRightSubFormula());
				qptl = ((LTLBinary) qptl).newInstance(l, r);
				return qptl;
			}
		} else if (qptl instanceof LTLPolyadic) {
			// Each subformula is rewritten in order and the same polyadic operator is rebuilt from
			// the results.
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			ArrayList<LTL> a = new ArrayList<LTL>();
			while(itr.hasNext()){
				a.add(preprocessFormula(itr.next()));
			}
			qptl = ((LTLPolyadic)qptl).newInstance(a);
			return qptl;
		} else {
			debug.println("Util","Something wrong in preprocessing Formula!");
		}

		return null;
	}

}
