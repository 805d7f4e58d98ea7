/*
 * Reads LTL formulas, one per line, from a fixed input file and builds an automaton for each with
 * nine translators. It writes two LaTeX table files: result1 holds the raw state, transition and
 * acceptance counts, and result2 holds the counts after optimization. Each input line yields one
 * row in each file, followed by an \hline line. The same LTL object f feeds every translator,
 * while the formula string is rewritten into LaTeX macros only for display. An exception from
 * parsing or from a translator stops the loop, and the finally block still closes all readers and
 * writers.
 */
package goal.test;

import goal.automata.fsa.FiniteAutomaton;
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
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class GoalExperiment {

	public static void main(String [] args){
		try{
			FileReader rdFile =new FileReader("C:\\GoalExp\\goalexp.txt");// 打开您的测试文件
			BufferedReader brdFile=new BufferedReader(rdFile);
			FileWriter wrFile =new FileWriter("C:\\GoalExp\\result1.tex");//结果文件
			BufferedWriter bwrFile= new BufferedWriter(wrFile);
			FileWriter wrFile2 =new FileWriter("C:\\GoalExp\\result2.tex");//结果文件
			BufferedWriter bwrFile2= new BufferedWriter(wrFile2);
			
			String formula = "";
			String err = "";
			LTL f;
			FiniteAutomaton oa ; 
			// Row number written in the first column of both tables, starting at 1.
			int index = 1;
			try {
			while ( (formula = brdFile.readLine()) != null) {
				String msg1 = "";
				String msg2 = "";
				// The raw line is parsed as QPTL and converted to LTL before the string is
				// rewritten for LaTeX, so the translators never see the macro text.
				f = QPTLUtil.convQPTL2LTL(QPTLUtil.parse(null, formula));
				
				//写LaTeX文件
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
				// "(~)" is replaced here, before the bare "~" is replaced at the end. Otherwise
				// its tilde would turn into \neg and the parenthesized operator would be lost.
				formula = formula.replace("(~)", "\\before ");
				formula = formula.replace("[-]", "\\sofar ");
				formula = formula.replace("<->", "\\once ");
				formula = formula.replace("B", "\\backtoop ");
				formula = formula.replace("S", "\\sinceop ");
				formula = formula.replace("~", "\\neg ");
				//下面在测试
				msg1 += index+" & $"+formula+"$";
				msg2 += index+" & $"+formula+"$";
				index++;
				System.out.println("==========");
				System.out.println(f.toString());
				System.out.println("=====tableau=====");
				// Unoptimized counts go to msg1. Then optimizeACC replaces oa and the simulation
				// optimizer is applied to it, and the counts read afterwards go to msg2; the same
				// pattern repeats for the translators below.
				oa = new TableauTranslators.LTL2GBA().translate(f);
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = PruningGBAFairSet.optimizeACC(oa);
				(new OMASimulationOptimizer()).optimize(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				System.out.println("=====inctableau=====");
				oa = new IncTableauTranslators.LTL2GBA().translate(f);
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = PruningGBAFairSet.optimizeACC(oa);
				(new OMASimulationOptimizer()).optimize(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();

				System.out.println("=====tester=====");
				oa = new TemporalTesterTranslators.LTL2GBA().translate(f);
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = PruningGBAFairSet.optimizeACC(oa);
				(new OMASimulationOptimizer()).optimize(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				
				System.out.println("=====gpvw=====");
				oa = new ExtendedGPVWTranslators.LTL2GBA().translate(f);
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = PruningGBAFairSet.optimizeACC(oa);
				(new OMASimulationOptimizer()).optimize(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();

				System.out.println("=====gpvw+=====");
				// Only pure-future formulas go through this translator. Otherwise three dashes
				// keep the row's column count equal to that of other rows.
				if(f.isPureFuture()){
					oa = new ExtendedGPVWPlusTranslators.LTL2GBA().translate(f);
					msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
					oa = PruningGBAFairSet.optimizeACC(oa);
					(new OMASimulationOptimizer()).optimize(oa);
					msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				}else{
					msg1 += " & - & - & -";
					msg2 += " & - & - & -";
				}
				
				System.out.println("=====ltl2aut=====");
				oa = new ExtendedLTL2AUTTranslators.LTL2GBA().translate(f);
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = PruningGBAFairSet.optimizeACC(oa);
				(new OMASimulationOptimizer()).optimize(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();

				System.out.println("=====ltl2aut+=====");
				oa = new ExtendedLTL2AUTPlusTranslators.LTL2GBA().translate(f);
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = PruningGBAFairSet.optimizeACC(oa);
				(new OMASimulationOptimizer()).optimize(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();

				System.out.println("=====ltl2ba=====");
				// Also limited to pure-future formulas. This automaton gets no extra optimization,
				// so the same counts are written to both tables.
				if(f.isPureFuture()){
					LTL2BA toBA = new LTL2BA();
					oa = toBA.ltl2tgba(f);
					msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
					msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				}else{
					msg1 += " & - & - & -";
					msg2 += " & - & - & -";
				}
				
				System.out.println("=====pltl2ba=====");
				// PLTL2BA is built around the formula and simplifies with its own simplifyTGBA
				// instead of the shared two-step optimization.
				PLTL2BA pa = new PLTL2BA(f);
				oa = pa.translate2GBA();
				msg1 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				oa = pa.simplifyTGBA(oa);
				msg2 += " & "+oa.getStates().length+" & "+oa.getTransitions().length+" & "+oa.getACC().getACC().size();
				
				// Ends the LaTeX row with a double backslash.
				msg1 += "\\\\";
				msg2 += "\\\\";
				bwrFile.write(msg1);
				bwrFile2.write(msg2);
				bwrFile.newLine();
				bwrFile2.newLine();
				bwrFile.write("\\hline");
				bwrFile2.write("\\hline");
				bwrFile.newLine();
				bwrFile2.newLine();
			}//End While
			} finally {
				// Nested finally blocks make each buffered close run even if an earlier close
				// throws; the underlying FileWriters and FileReader are closed afterwards.
				try {
					brdFile.close();
				} finally {
					try {
						bwrFile.close();
					} finally {
						bwrFile2.close();
					}
				}
				wrFile.close();
				wrFile2.close();
				rdFile.close();
			}
			
			System.out.println(err);
		}catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnsupportedException e) {
			e.printStackTrace();
		}
	}
}
