/*
 * Decides language inclusion and equivalence of LTL formulas through Büchi automata, and rewrites
 * And/Or structure into disjunctive normal form. contains translates the negation of one formula
 * and the other formula with LTL2BA, aligns their alphabets, reduces both by simulation, completes
 * them and tests their intersection for emptiness. isEquivalent runs that test in both directions.
 * toDNFform unions disjunctions recursively and distributes conjunctions over them, treating any
 * other subformula as a leaf.
 */
package goal.logic.ltl.util;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.AutomataAlphabetNotEqualException;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLOr;
import goal.translate.UnsupportedException;
import goal.translate.ltl2ba.LTL2BATranslators;
import goal.util.HashSet;

import java.util.Iterator;

public class LTLUtil
{
	public static boolean isEquivalent(LTL formula1, LTL formula2) throws UnsupportedException
	{
		boolean result1 = false;
		boolean result2 = false;

		result1 = contains(formula1, formula2);

		// The reverse check runs only when the first direction holds.
		if(result1 == false)
            return false;

		result2 = contains(formula2, formula1);

		return result2;
	}

	/**
	 * Returns true when no word is accepted by both the automaton for formula2 and the one for
	 * ¬formula1, meaning every model of formula2 satisfies formula1.
	 */
	public static boolean contains(LTL formula1, LTL formula2) throws UnsupportedException
	{
		FiniteAutomaton negOmegaF = null;
		FiniteAutomaton omega = null;

		// formula 1 and formula 2 should use the same translator!!
		negOmegaF = new LTL2BATranslators.LTL2BA().translate(new LTLNegation(formula1));
		omega = new LTL2BATranslators.LTL2BA().translate(formula2);

		try {
			// If the alphabets cannot be made equal, the answer is false rather than an exception.
			OmegaUtil.equalizeTransitionSymbol(omega, negOmegaF);
		} catch (AutomataAlphabetNotEqualException e) {
            return false;
		}

		new OMASimulationOptimizer().optimize(	omega);
		new OMASimulationOptimizer().optimize(	negOmegaF);

		negOmegaF.completeTransitions();
		omega.completeTransitions();

		FiniteAutomaton target = BuchiACC.intersection(negOmegaF, omega);

		target.completeTransitions();

		Object result = BuchiACC.isEmpty(target);
        
		// Any emptiness result other than BuchiACC.EMPTY counts as not contained.
		if (result == BuchiACC.EMPTY) {
			return true;
        } else {
            return false;
        }
        
	}

	/**
	 * A single disjunct is returned unwrapped; otherwise the whole set becomes one LTLOr.
	 */
	public static LTL toDNFform(LTL formula)
	{
		HashSet<LTL> resultSet=toHashDNF(formula);
		if(resultSet.size()==1) return resultSet.iterator().next();
		else return new LTLOr(resultSet);
	}

	/**
	 * Returns the disjuncts as a set, so equal disjuncts collapse into one.
	 */
	private static HashSet<LTL> toHashDNF(LTL formula)
	{
		HashSet<LTL> resultFormula = new HashSet<LTL>();

		if (formula instanceof LTLAnd)
			{
				LTLAnd andFormula = (LTLAnd)formula;

				Iterator<LTL> branchFormulaIter=andFormula.getSubformulae().iterator();

				while(branchFormulaIter.hasNext()){

					// distribute the conjunction over the disjuncts collected so far
					HashSet<LTL> oneBranchDNF=toHashDNF(branchFormulaIter.next());

					HashSet<LTL> oldDNF=resultFormula;

					resultFormula = new HashSet<LTL>();

					Iterator<LTL> oneBranchDNFIter=oneBranchDNF.iterator();

					// The first conjunct seeds the result, and each later one pairs every new
					// disjunct with every earlier one; (a∨b)∧c gives {c∧a, c∧b} as nested
					// two-element LTLAnds, not a flat conjunction.
					if(oldDNF.size()==0){
						resultFormula.addAll(oneBranchDNF);
					}
					else{
						while( oneBranchDNFIter.hasNext()){
							LTL element=oneBranchDNFIter.next();

							Iterator<LTL> oldDNFIter=oldDNF.iterator();

							while(oldDNFIter.hasNext()){
								HashSet<LTL> newElementHash = new HashSet<LTL>();
								newElementHash.add(element);
								newElementHash.add(oldDNFIter.next());
								resultFormula.add(new LTLAnd( newElementHash));
							}
						}
					}
				}
				return resultFormula;
			}
		else if (formula instanceof LTLOr)
			{
				LTLOr orFormula = (LTLOr)formula;

				Iterator<LTL> branchFormulaIter=orFormula.getSubformulae().iterator();

				while(branchFormulaIter.hasNext())
					resultFormula.addAll(toHashDNF(branchFormulaIter.next()));

				return resultFormula;
			}
		else
			{
				resultFormula.add(formula);
				return resultFormula;
			}
	}

}
