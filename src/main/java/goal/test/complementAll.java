/*
 * Builds a Büchi automaton for one formula with LTL2BA and complements it in two ways: by Safra's
 * construction, and by a route through weak alternating automata and games. It then appends a
 * table row with their sizes and an equivalence verdict to the shared result file. The constructor
 * opens that file in append mode, and run uses and closes it, so each instance writes at most one
 * row.
 */
package goal.test;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.complement.wapa.WAPA;
import goal.automata.fsa.omega.complement.wapa.WAPA2Game;
import goal.automata.fsa.omega.complement.wapa.WAPAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.game.util.GameUtil;
import goal.logic.ltl.LTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.ltl2ba.LTL2BA;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

class complementAll extends Thread {

		FileWriter wrFile;
		BufferedWriter bwrFile;

		String formula;
		int index;

		public complementAll(String f, int i) {
			try {
				// true opens in append mode, so rows from successive instances follow one another
				// after WAAExperiment's truncation.
				wrFile = new FileWriter("C:\\WAPAExp\\result1.tex", true);
				bwrFile = new BufferedWriter(wrFile);
				formula = f;
				index = i;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void run() {

			String msg1 = "";
			String msg2 = "";

			LTL f = QPTLUtil.convQPTL2LTL(QPTLUtil.parse(null, formula));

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
			// Unlike msg2, the index here is wrapped in math mode, e.g. "$3$ & $\always p$".
			msg1 += ("$"+index + "$"+" & $"+formula+"$");
			msg2 += (index+" & $"+formula+"$");


			System.out.println("==========");
			System.out.println("No."+index+" "+f.toString());


			System.out.println("=====ltl2ba=====");
			FiniteAutomaton oa = null;
			if(f.isPureFuture()){
				// Only pure-future formulas get an automaton; it is made single-initial, optimized
				// and completed before its size is taken. For other formulas oa stays null, so no
				// row is written, but the file is still closed below.
				oa = LTL2BA.singleInit(new LTL2BA().ltl2ba(f));
				new OMASimulationOptimizer().optimize(oa);
				oa.completeTransitions();
				msg1 += (" & " + oa.getStates().length + " & " + oa.getTransitions().length);
			}else{
				msg1 += (" & - & - & -");
				msg2 += (" & - & - & -");
			}
			
			if(oa != null){
				// Only the size of the Safra complement is recorded.
				FiniteAutomaton cnb1 = SafraConverter.SafraComplement(oa);
				msg1 += (" & " + cnb1.getStates().length + " & " + cnb1.getTransitions().length);

				FiniteAutomaton cnb3 = new FiniteAutomaton();
				// The automaton becomes a WAPA over its full symbol list, which is translated into
				// a game held in cnb3, rebuilt with SO2Game, inverted, converted back to a
				// nondeterministic Büchi automaton and optimized.
				WAPAConverter.init(oa);
				WAPA wapa = WAPAConverter.NB2WAPA(oa, oa.getAllTransitionSymbolsAL());
				WAPA2Game.translate(wapa, cnb3);
				cnb3 = WAPAConverter.WAPA2NBwithoutC(WAPA2Game.inverse(GameUtil.SO2Game(cnb3)));
				new OMASimulationOptimizer().optimize(cnb3);

				// The yes/no verdict records whether oa and cnb3 are reported equivalent; it is
				// written before cnb3's size.
				Object eq = BuchiACC.isEquivalent(oa, cnb3, null);
				String eqstr = "";
				if(eq.equals(BuchiACC.EQUIVALENCE)){
					eqstr = "yes";
					msg1 += (" & "+eqstr);
					System.out.println("Equivalent");
				}else{
					eqstr = "no";
					msg1 += (" & "+eqstr);
					System.out.println("Inequivalent");
				}
				msg1 += (" & " + cnb3.getStates().length + " & " + cnb3.getTransitions().length);

				try{
					bwrFile.write(msg1);
					bwrFile.newLine();
					// Each row is followed by its own \hline line.
					bwrFile.write("\\hline");
					bwrFile.newLine();
				}catch(IOException e){
					e.printStackTrace();
				}
			}

			try {
				// Closing flushes the buffered row to disk; this runs whether or not a row was
				// written.
				bwrFile.close();
				wrFile.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
