/*
 * Static helpers for an on-the-fly tableau over LTL with past operators. They rewrite a formula,
 * split a temporal formula into its two expansion alternatives, collect its non-elementary
 * subformulas with their negations, and filter formula sets by next, previous and before.
 * isElementary marks where expansion stops, and SI builds its entailment check on isElementary,
 * alphaOne and alphaTwo. The only shared state is the debug channel.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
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
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.util.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class ExtendedOnTheFlyUtil {
	private static final Debug debug = Debug.TRANSLATION;

	/**
	 * Elementary means a literal (an atom or a negated atom) or a formula whose main operator is
	 * next, previous or before. A negation of a non-atom is not elementary.
	 */
	public static boolean isElementary(LTL mu) {
		if (mu instanceof LTLAtomic) {
			return true;
		}
		if (mu instanceof LTLNegation
				&& ((LTLUnary) mu).getSubFormula() instanceof LTLAtomic)
			return true;
		
		if (mu instanceof LTLNext)
			return true;
		
		if (mu instanceof LTLPrevious)
			return true;
		
		if (mu instanceof LTLBefore)
			return true;
		
		return false;
	}
	
	/**
	 * Rebuilds the formula bottom-up with equivalence and implication removed. p <-> q becomes (p
	 * -> q) & (q -> p), each half rewritten in turn, and p -> q becomes NNF(!p) | q. Other nodes
	 * are rebuilt by newInstance over rewritten operands. Any other node type is logged and yields
	 * null.
	 */
	public static LTL preprocessFormula(LTL qptl){
		if (qptl instanceof LTLAtomic){
			return qptl;
		}
		if (qptl instanceof LTLUnary){
			LTL q = preprocessFormula(((LTLUnary) qptl).getSubFormula());
			qptl = ((LTLUnary)qptl).newInstance(q);
			return qptl;
		}
		if (qptl instanceof LTLBinary){
			if (qptl instanceof LTLEquivalence){
				LTL p = ((LTLEquivalence) qptl).getLeftSubFormula();
				LTL q = ((LTLEquivalence) qptl).getRightSubFormula();
				// For a <-> b with atoms this ends as (!a | b) & (!b | a).
				LTL l = preprocessFormula(new LTLImplication(p,q));
				LTL r = preprocessFormula(new LTLImplication(q,p));
				qptl = new LTLAnd(new LTL[]{l,r});
				return qptl;
			}
			else if (qptl instanceof LTLImplication){
				// The negated antecedent is put in negation normal form before recursing, so the
				// recursion sees the pushed-in negation rather than a negation node wrapping a
				// compound formula.
				LTL l = preprocessFormula(new LTLNegation(((LTLImplication) qptl).getLeftSubFormula()).getNegationNormalForm());
				LTL r = preprocessFormula(((LTLImplication) qptl).getRightSubFormula());
				qptl = new LTLOr(new LTL[]{l,r});
				return qptl;
			}
			else{
				LTL l = preprocessFormula(((LTLBinary) qptl).getLeftSubFormula());
				LTL r = preprocessFormula(((LTLBinary) qptl).getRightSubFormula());
				qptl = ((LTLBinary)qptl).newInstance(l,r);
				return qptl;
			}
		}
		if (qptl instanceof LTLPolyadic){
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			ArrayList<LTL> a = new ArrayList<LTL>();
			while (itr.hasNext()){
				a.add(preprocessFormula(itr.next()));
			}
			qptl = ((LTLPolyadic) qptl).newInstance(a);
			return qptl;
		}
		
		debug.println("ExtendedOnTheFlyUtil", "Something wrong in preprocessing Formula!");
		return null;
	}

	/**
	 * First expansion alternative; SI treats mu as implied when either this set or alphaTwo's set
	 * is implied. p U q and p unless q give {q}, p R q gives {p, q}, sometime p gives {p}, and p
	 * -> q gives {NNF(!p)}. Literals, elementary formulas and other operators throw.
	 */
	public static Set<LTL> alphaOne(LTL mu) throws UnsupportedOperationException {
		Set<LTL> result = new goal.util.HashSet<LTL>();

		if (mu instanceof LTLUntil || mu instanceof LTLUnless) {
			result.add(((LTLBinary) mu).getRightSubFormula());
		} else if (mu instanceof LTLRelease) {
			result.add(((LTLRelease) mu).getLeftSubFormula());
			result.add(((LTLRelease) mu).getRightSubFormula());
		} 
		else if (mu instanceof LTLSometime) {
			result.add(((LTLSometime) mu).getSubFormula());
		} 
		else if (mu instanceof LTLImplication) {
			result.add(new LTLNegation(((LTLImplication) mu).getLeftSubFormula()).getNegationNormalForm());
		}

		// Mirror image of future formulas
		else if (mu instanceof LTLSince) {
				result.add(((LTLSince) mu).getRightSubFormula());
		} 
		else if (mu instanceof LTLOnce) {
			result.add(((LTLOnce) mu).getSubFormula());
		} 
		else if (mu instanceof LTLBackto) {
			result.add(((LTLBackto) mu).getRightSubFormula());
		} else {
			throw new UnsupportedOperationException();
		}

		return result;
	}

	/**
	 * Second alternative, which carries the obligation to the adjacent position. p U q gives {p,
	 * X(p U q)}, p R q gives {q, X(p R q)}, sometime p gives {X sometime p}, and p -> q gives {q}.
	 * p S q gives {p, previous(p S q)}, and backto uses before instead.
	 */
	public static Set<LTL> alphaTwo(LTL mu) throws UnsupportedOperationException {

		Set<LTL> result = new goal.util.HashSet<LTL>();

		if (mu instanceof LTLUntil || mu instanceof LTLUnless) {
			result.add(((LTLBinary) mu).getLeftSubFormula());
			result.add(new LTLNext(mu));
		} else if (mu instanceof LTLRelease) {
			result.add(((LTLRelease) mu).getRightSubFormula());
			result.add(new LTLNext(mu));
		} 
		else if (mu instanceof LTLSometime) {
			result.add(new LTLNext(mu));
		} 
		else if (mu instanceof LTLImplication) {
			result.add(((LTLImplication) mu).getRightSubFormula());
		} 
		
		//Mirror image of future formulas
		else if (mu instanceof LTLSince) {
			result.add(((LTLSince) mu).getLeftSubFormula());
			result.add(new LTLPrevious(mu));
		} else if (mu instanceof LTLOnce) {
			result.add(new LTLPrevious(mu));
		} else if (mu instanceof LTLBackto) {
			result.add(((LTLBackto) mu).getLeftSubFormula());
			result.add(new LTLBefore(mu));
		}
		
		else {
			throw new UnsupportedOperationException();
		}
		return result;
	}

	/**
	 * Gathers each non-elementary subformula together with its negation in negation normal form.
	 * Literals add nothing, and next, previous and before only pass on what their operand adds.
	 * For a U X b with atoms the result is {a U X b, NNF(!(a U X b))}. Unknown node kinds are
	 * logged and add nothing.
	 */
	public static Set<LTL> getNonElementaryLTL(LTL qptl) {
		Set<LTL> result = new goal.util.HashSet<LTL>();

		if (qptl instanceof LTLAtomic) {
			return result;
		}
		if (qptl instanceof LTLNegation
				&& ((LTLNegation) qptl).getSubFormula() instanceof LTLAtomic) {
			return result;
		}
		
		if (qptl instanceof LTLUnary) {
			if (qptl instanceof LTLNext ||
					qptl instanceof LTLPrevious ||
					qptl instanceof LTLBefore){
				result.addAll(getNonElementaryLTL(((LTLUnary)qptl).getSubFormula()));
			}
			else{
				result.add(qptl);
				// Both polarities are kept so the set is closed under negation.
				result.add(new LTLNegation(qptl)
						.getNegationNormalForm());
				
				result.addAll(getNonElementaryLTL(((LTLUnary)qptl).getSubFormula()));
			}
		} 
		else if (qptl instanceof LTLBinary){
			result.add(qptl);
			result.add(new LTLNegation(qptl)
					.getNegationNormalForm());
			result.addAll(getNonElementaryLTL(((LTLBinary)qptl).getLeftSubFormula()));
			result.addAll(getNonElementaryLTL(((LTLBinary)qptl).getRightSubFormula()));
		} 
		else if (qptl instanceof LTLPolyadic){
			result.add(qptl);
			result.add(new LTLNegation(qptl)
					.getNegationNormalForm());
			Iterator<LTL> itr = ((LTLPolyadic)qptl).getSubformulae().iterator();
			while (itr.hasNext()){
				result.addAll(getNonElementaryLTL(itr.next()));
			}
		}else{
			debug.println("ExtendedOnTheFlyUtil", "Unsupported Operator in OnTheFlyUtil.getNonElementaryLTL().");
		}

		return result;
	}

	public static Set<LTL> getNextLTL(Set<LTL> setOfLTL) {
		Set<LTL> result = new goal.util.HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLNext) {
				result.add(q);
			}
		}
		return result;
	}
	
	/**
	 * Strips one next from each next-formula and drops everything else, so {X a, b, X(a U b)}
	 * gives {a, a U b}.
	 */
	public static Set<LTL> getNextLTLMinusNext(Set<LTL> setOfLTL) {
		Set<LTL> result = new goal.util.HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLNext) {
				result.add(((LTLNext) q).getSubFormula());
			}
		}
		return result;
	}
	
	/**
	 * Mirrors getNextLTLMinusNext for previous; before-formulas are not included.
	 */
	public static Set<LTL> getPreviousLTLMinusPrevious(Set<LTL> setOfLTL) {
		Set<LTL> result = new goal.util.HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLPrevious) {
				result.add(((LTLPrevious) q).getSubFormula());
			}
		}
		return result;
	}
	
	public static Set<LTL> getPreviousLTL(Set<LTL> setOfLTL) {
		Set<LTL> result = new goal.util.HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLPrevious) {
				result.add(q);
			}
		}
		return result;
	}
	
	/**
	 * Keeps before-formulas unchanged, separately from previous-formulas.
	 */
	public static Set<LTL> getBeforeLTL(Set<LTL> setOfLTL){
		Set<LTL> result = new goal.util.HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLBefore) {
				result.add(q);
			}
		}
		return result;
	}
	
	public static Set<LTL> getBeforeLTLMinusBefore(Set<LTL> setOfLTL){
		Set<LTL> result = new goal.util.HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLBefore) {
				result.add(((LTLBefore)q).getSubFormula());
			}
		}
		return result;
	}
}
