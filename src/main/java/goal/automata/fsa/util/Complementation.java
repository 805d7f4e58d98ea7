/*
 * Complements an automaton using the algorithm chosen in Configuration. The input's transitions
 * are completed first, and the optimized flag is passed to Safra and adds simulation optimization
 * in the WAPA and WAA branches. An undefined algorithm yields a dialog and null.
 */
package goal.automata.fsa.util;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.automata.fsa.omega.complement.rank.RankComplement;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.complement.slice.SliceComplement;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.omega.complement.wapa.WAPAConverterNew;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.config.Configuration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class Complementation {

	
	public static FiniteAutomaton complement(FiniteAutomaton aut, List<String> alphabets, boolean optimized) 
			throws IllegalArgumentException {
		
		// Completion happens in place, so the caller's automaton is changed before any algorithm
		// runs.
		aut.completeTransitions();
		if (alphabets == null) { 
			alphabets = new ArrayList<String>(aut.getAllTransitionSymbolsAL());			
		}
		
		int alg = Configuration.getComplementAlgorithm();
		
		if (alg == Configuration.ComplementAlgorithm_Safra) {
			
			return SafraConverter.SafraComplement(aut,optimized);
			
		} else if (alg == Configuration.ComplementAlgorithm_ModifiedSafra) {
			
			return SafraConverter.newSafraComplement(aut);
			
		} else if (alg == Configuration.ComplementAlgorithm_WAPA) {
			
			// With optimized set, the input is simplified in place before conversion, and the
			// result is simplified again after it.
			if (optimized) {
				new OMASimulationOptimizer().optimize(aut);
			}
			FiniteAutomaton cbuchi = new WAPAConverterNew().getComplement(aut);
			if (optimized) {
				new OMASimulationOptimizer().optimize(cbuchi);
			} 
			// Refreshes the result's transition labels for display after the conversion and
			// optimization.
			cbuchi.updateTransDisplay();
			
			return cbuchi;
			
		} else if (alg == Configuration.ComplementAlgorithm_WAA) {
			
			if (optimized) {
				new OMASimulationOptimizer().optimize(aut);
			}
			FiniteAutomaton cbuchi = new WAAConverter().complementNew(aut);
			if (optimized) {
				new OMASimulationOptimizer().optimize(cbuchi);
			}

			cbuchi.updateTransDisplay();
			
			return cbuchi;
			
		} else if (alg == Configuration.ComplementAlgorithm_Piterman) {
			
			// The Piterman converter returns a wrapper, from which the resulting automaton is
			// taken.
			return PitermanConverter.PitermanComplement(aut).getAutomaton();
		
		} else if (alg == Configuration.ComplementAlgorithm_Rank) {
			
			return new RankComplement().complement(aut);
		
		} else if (alg == Configuration.ComplementAlgorithm_Slice) {
			
			return new SliceComplement(aut).complement();
			
		} else {
			
			// The dialog has no parent window, and the null result must be handled by callers.
			JOptionPane.showMessageDialog(null, 
					"The specified complementation method is undefined");
			return null;
			
		}
		
	}
}
