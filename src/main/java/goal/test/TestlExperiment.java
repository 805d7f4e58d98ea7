/*
 * Reads temporal formulas, one per line, from a fixed text file and cross-checks several
 * LTL-to-Büchi translators against a reference automaton that PLTL2BA builds for each formula. For
 * each formula the reference automaton af and its complement anf are built first. Every other
 * translator's result is then reduced to a Büchi automaton, optimized, and compared with the
 * reference through isEqual, which tests both language inclusions using emptiness of intersections
 * with complements. Mismatches are appended to err, which is printed after each formula and once
 * more after the file ends, while msg1 and msg2 collect table-row fields of automaton sizes before
 * and after optimization.
 */
package goal.test;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.opt.PruningGBAFairSet;
import goal.logic.ltl.LTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.UnsupportedException;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.ltl2ba.LTL2BA;
import goal.translate.pltl2ba.PLTL2BA;
import goal.translate.temporaltester.TemporalTesterTranslators;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TestlExperiment {

	static public void main(String[] args) {


		FileReader rdFile;
		try {
			rdFile = new FileReader("C:\\GoalExp\\goalexp.txt");
			BufferedReader brdFile = new BufferedReader(rdFile);

			// err is declared outside the loop, so it collects mismatches over all formulas; "all
			// equals" at the end of an iteration means no mismatch so far, not only for the
			// current formula.
			String formula = "";
			String err = "";
			// index numbers the table rows from 1 and advances once per line read.
			int index = 1;

			while((formula = brdFile.readLine()) != null) {


				String msg1 = "";
				String msg2 = "";

				// The raw line is parsed before the macro rewriting below, which changes only the
				// text that goes into msg1 and msg2.
				LTL f = QPTLUtil.convQPTL2LTL(QPTLUtil.parse(null, formula));

				// Rewrites the ASCII operators into backslash macros for the row text, e.g. "[]p"
				// becomes "\always p"; "(~)" is replaced before the lone "~" so that it is matched
				// whole.
				formula = formula.replace("-->", "\\implies ");
				formula = formula.replace("/\\", "\\wedge ");
				formula = formula.replace("\\/", "\\vee ");
				formula = formula.replace("[]", "\\always ");
				formula = formula.replace("<>", "\\sometime ");
				formula = formula.replace("()", "\\next ");
				formula = formula.replace("W", "\\waitforop ");
				formula = formula.replace("U", "\\untilop ");
				formula = formula.replace("R", "\\releaseop ");
				formula = formula.replace("(-)", "\\previous ");
				formula = formula.replace("(~)", "\\before ");
				formula = formula.replace("[-]", "\\sofar ");
				formula = formula.replace("<->", "\\once ");
				formula = formula.replace("B", "\\backtoop ");
				formula = formula.replace("S", "\\sinceop ");
				formula = formula.replace("~", "\\neg ");
				// Each row starts with the index and the formula in math mode, e.g. "1 & $\always
				// p$".
				msg1 += (index+" & $"+formula+"$");
				msg2 += (index+" & $"+formula+"$");
				index++;

				
				System.out.println("==========");
				System.out.println(f.toString());

				System.out.println("=====pltl2ba=====");
				// PLTL2BA supplies the reference automaton: its GBA size (states, transitions,
				// size of the acceptance set) goes to msg1 raw and to msg2 after simplifyTGBA,
				// then it becomes a plain Büchi automaton and is optimized.
				PLTL2BA pa = new PLTL2BA(f);
				FiniteAutomaton oa = pa.translate2GBA();
				msg1 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = pa.simplifyTGBA(oa);
				msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = pa.TGBA2BA(oa);
				new OMASimulationOptimizer().optimize(oa);

				FiniteAutomaton af, anf;
				// af is cloned before completeTransitions, so it keeps the optimized structure; oa
				// is then completed and complemented into anf. af and anf serve as the reference
				// for every later comparison of this formula.
				af = oa.clone();
				oa.completeTransitions();
				anf = BuchiACC.complement(oa);
				new OMASimulationOptimizer().optimize(anf);

				System.out.println("=====inctableau=====");
				// Each following translator runs the same pipeline: translate to a generalized
				// Büchi automaton, record its size in msg1, prune acceptance sets and
				// simulation-optimize, record the size in msg2, convert with GBA2BA, optimize
				// again, and compare with the reference.
				oa = new goal.translate.inctableau.IncTableauTranslators.LTL2GBA().translate(f);
				msg1 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = PruningGBAFairSet.optimizeACC(oa);
				new OMASimulationOptimizer().optimize(oa);
				msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = OMAConverter.GBA2BA(oa);
				new OMASimulationOptimizer().optimize(oa);

				// On a mismatch the formula and translator name are appended to err, and the run
				// goes on with the next translator.
				if(!isEqual(oa, af, anf)) err += ("formula: " + f.toString() + " inctableau error"+"\n");

				System.out.println("=====tester=====");
				oa = new goal.translate.temporaltester.TemporalTesterTranslators.LTL2GBA().translate(f);
				msg1 += (" & "+ oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = PruningGBAFairSet.optimizeACC(oa);
				new OMASimulationOptimizer().optimize(oa);
				msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = OMAConverter.GBA2BA(oa);
				new OMASimulationOptimizer().optimize(oa);

				if(!isEqual(oa, af, anf)) err += ("formula: " + f.toString() + " tester error"+"\n");

				System.out.println("=====gpvw=====");
				oa = new goal.translate.extendedonthefly.ExtendedGPVWTranslators.LTL2GBA().translate(f);
				msg1 += (" & "+ oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = PruningGBAFairSet.optimizeACC(oa);
				new OMASimulationOptimizer().optimize(oa);
				msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = OMAConverter.GBA2BA(oa);
				new OMASimulationOptimizer().optimize(oa);

				if(!isEqual(oa, af, anf)) err += ("formula: " + f.toString() + " gpvw error"+"\n");

				System.out.println("=====gpvw+=====");
				// gpvw+ runs only on pure-future formulas; otherwise three "-" fields keep the
				// column count of msg1 and msg2 equal to that of other rows.
				if(f.isPureFuture()){
					oa = new goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators.LTL2GBA().translate(f);
					msg1 += (" & "+ oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
					oa = PruningGBAFairSet.optimizeACC(oa);
					new OMASimulationOptimizer().optimize(oa);
					msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
					oa = OMAConverter.GBA2BA(oa);
					new OMASimulationOptimizer().optimize(oa);
					if(!isEqual(oa, af, anf)) err += ("formula: " + f.toString() + " gpvw+ error"+"\n");
				}else{
					msg1 += (" & - & - & -");
					msg2 += (" & - & - & -");
				}

				System.out.println("=====ltl2aut=====");
				oa = new goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators.LTL2GBA().translate(f);
				msg1 += (" & "+ oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = PruningGBAFairSet.optimizeACC(oa);
				new OMASimulationOptimizer().optimize(oa);
				msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = OMAConverter.GBA2BA(oa);
				new OMASimulationOptimizer().optimize(oa);

				if(!isEqual(oa, af, anf)) err += ("formula: " + f.toString() + " ltl2aut error"+"\n");
				
				System.out.println("=====ltl2aut+=====");
				oa = new goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators.LTL2GBA().translate(f);
				msg1 += (" & "+ oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = PruningGBAFairSet.optimizeACC(oa);
				new OMASimulationOptimizer().optimize(oa);
				msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
				oa = OMAConverter.GBA2BA(oa);
				new OMASimulationOptimizer().optimize(oa);

				if(!isEqual(oa, af, anf)) err += ("formula: " + f.toString() + " ltl2aut+ error"+"\n");

				System.out.println("=====ltl2ba=====");
				if(f.isPureFuture()){
					// ltl2ba also takes only pure-future formulas; its size goes unchanged into
					// both msg1 and msg2, as no pruning step runs before tgba2ba.
					oa = new goal.translate.ltl2ba.LTL2BA().ltl2tgba(f);
					msg1 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
					msg2 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length + " & " + oa.getACC().getACC().size());
					oa = new goal.translate.ltl2ba.LTL2BA().tgba2ba(oa);
					new OMASimulationOptimizer().optimize(oa);

					// This check uses BuchiACC.isEquivalent against af alone instead of isEqual
					// with anf.
					Object ret = BuchiACC.isEquivalent(oa, af, null);
					if(ret != BuchiACC.EQUIVALENCE) err += ("formula: " + f.toString() + " ltl2ba error"+"\n");
	
				}else{
					msg1 += (" & - & - & -");
					msg2 += (" & - & - & -");
				}

				if(err.equals("")) System.out.println("all equals");
				else System.out.println(err);
			}
			brdFile.close();
			rdFile.close();

		System.out.println(err);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnsupportedException e) {
			// An UnsupportedException from any translator ends the whole loop, so the remaining
			// lines of the file are not processed.
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when tar and af accept the same language: an empty tar ∩ anf gives tar ⊆
	 * af (anf being af's complement), and an empty complement(tar) ∩ af gives af ⊆ tar. Any result
	 * other than EMPTY in either test returns false, and the second test runs only after the first
	 * passes. All three automata are completed in place first, so af and anf stay completed for
	 * later calls.
	 */
	private static boolean isEqual(FiniteAutomaton tar, FiniteAutomaton af, FiniteAutomaton anf) {
		tar.completeTransitions();
		af.completeTransitions();
		anf.completeTransitions();

		FiniteAutomaton un = BuchiACC.intersection(tar, anf);
		Object ob = BuchiACC.isEmpty(un);

		if(ob == BuchiACC.EMPTY){
			un = BuchiACC.complement(tar);
			new OMASimulationOptimizer().optimize(un);
			un = BuchiACC.intersection(un, af);
			ob = BuchiACC.isEmpty(un);

			if(ob == BuchiACC.EMPTY){
				return true;
			}
		}
		return false;
	}
}
