package goal.automata.fsa.util;

import goal.automata.AlphabetType;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.AutomataAlphabetNotEqualException;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.logic.qptl.QPTL;

/**
 * This class provides language containment checks between B\u00FCchi automata
 * and QPTL formulae, by complementing the right-hand side, intersecting it with
 * the left-hand side and testing the intersection for emptiness.
 * 
 * @see goal.automata.fsa.omega.opt.OMASimulationOptimizer
 */


public class Containment {

	/**
	 * A single static optimizer is shared by every call.
	 */
	private static OMASimulationOptimizer optimizer = new OMASimulationOptimizer();

	/**
	 * This class is the encapsulated result for the containment test operation.
	 */
	public static class Result {
		private boolean contained; 
		private String ce;
			
		protected Result (boolean contained, String ce) {	
			this.contained = contained;
			this.ce = ce;
		}
		
		public boolean isContained () {
			return contained;
		}
		
		public String getCounterexample () {
			return ce;
		}
	}
	
	/**
	 * Checks whether the language of the first B\u00FCchi automaton is a subset of
	 * the language of the second one.
	 * 
	 * @param aut1 The automaton whose language is to be contained.
	 * @param aut2 The automaton whose language is to contain.
	 * @return a Result that encapsulate the result. 
	 */
	public static Result isContained(FiniteAutomaton aut1, FiniteAutomaton aut2) throws IllegalArgumentException {
		if (!(OmegaUtil.isBA(aut1) && OmegaUtil.isBA(aut2))) {
			throw new IllegalArgumentException("This operation only supports B\u00fcchi automata.");
		}
		if(aut1.getAlphabetType()!=aut2.getAlphabetType()){
			throw new IllegalArgumentException("This operation requires that both automata have the same alphabet type.");
		}
		
		// The inputs are cloned so that optimization, symbol equalization and completion leave the
		// callers' automata unchanged.
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		optimizer.optimize(aut1);
		optimizer.optimize(aut2);
		
		// An alphabet mismatch is ignored, and the check continues with the automata as they are.
		try{
			OmegaUtil.equalizeTransitionSymbol(aut1, aut2);
		}catch (AutomataAlphabetNotEqualException e) {
		}
		
		
		aut1.completeTransitions();
		aut2.completeTransitions();
		// Passing aut2's full symbol list makes the complement use the same symbols as aut1.
		FiniteAutomaton aut2_bar = Complementation.complement(aut2, aut2.getAllTransitionSymbolsAL(), true);
		FiniteAutomaton intersection = Intersection.intersect(aut1, aut2_bar);
		
		// L(aut1) ⊆ L(aut2) exactly when L(aut1) ∩ complement(L(aut2)) is empty. A path accepted
		// by the intersection is turned into a word accepted by aut1 and rejected by aut2.
		Emptiness.Result result = Emptiness.isEmpty(intersection);
		
		return new Result(result.isEmpty(), 
				FiniteAutomaton.getInputFromPath(result.getCounterexample(), intersection));
	}

	/**
	 * Checks whether the language of the given automaton is a subset of the language of 
	 * the formula or not.
	 * 
	 * @param aut The automaton to be tested
	 * @param formula The formula whose language is to contain.
	 * @return a Result that either encapsulate the yes/no answer, together with a counterexample in
	 * the case of answering "no".
	 */
	public static Result isContained(FiniteAutomaton aut, QPTL formula) {
		
		if (!(OmegaUtil.isBA(aut))) {
			throw new IllegalArgumentException("This operation only supports B\u00fcchi automata.");
		}
		if(aut.getAlphabetType()!=AlphabetType.PROPOSITIONAL){
			throw new IllegalArgumentException("This operation requires that automata in propositional alphabet.");
		}
		 	
		Result result = null;
				
		// The translated formula has a propositional alphabet. The automaton must match it, or the
		// two-automaton check would reject the pair.
		FiniteAutomaton aut2 = Translation.translate(formula);
		
		result = isContained(aut, aut2);
		
		
		return result;
		
	}


	/**
	 * Checks whether the language of the given formula is a subset of the language of 
	 * the automaton or not.
	 * 
	 * @param formula The formula whose language is to be tested.
	 * @param aut The automaton whose language is to contain.
	 * @return a Result that either encapsulate the yes/no answer, together with a counterexample in
	 * the case of answering "no".
	 */
	public static Result isContained(QPTL formula, FiniteAutomaton aut) {

		if (!(OmegaUtil.isBA(aut))) {
			throw new IllegalArgumentException("This operation only supports B\u00fcchi automata.");
		}
		
		if(aut.getAlphabetType()!=AlphabetType.PROPOSITIONAL){
			throw new IllegalArgumentException("This operation requires that automata in propositional alphabet.");
		}
		Result result = null;
		FiniteAutomaton aut2 = Translation.translate(formula);
		
		// The order is reversed here: the formula's automaton is on the containing-in side and aut
		// must contain it.
		result = isContained(aut2, aut);
		
		
		return result;
	}
}
