/*
 * Reads LTL formulas from a fixed file and turns each into a Büchi automaton via LTL2BA, reduced
 * to a single initial state, simulation-optimized and with complete transitions. For each
 * automaton it runs complementAllA with the second parameter set to 7 through 10, each run under a
 * five-minute ThreadWrapper limit. Runs that are killed or hit OutOfMemoryError are counted per
 * parameter, and after all formulas the four counts are written to a result file.
 */
package goal.test;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.cmd.CMDUtils;
import goal.logic.ltl.LTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.ltl2ba.LTL2BA;
import goal.util.ThreadWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RandomAutExperiment extends Thread {
	
	/**
	 * Opened in the constructor; if opening fails it stays null and run skips writing the summary.
	 */
	FileWriter wrFile;
	BufferedWriter bwrFile;
	public RandomAutExperiment(){
		try {
			wrFile = new FileWriter("C:\\RandomExp\\result.txt");
			bwrFile = new BufferedWriter(wrFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void run(){
		int timeout = 5*60*1000;
		ThreadWrapper<complementAllA> task = new ThreadWrapper<complementAllA>(timeout);
		// Indexed by the parameter j, so only slots 7 to 10 are filled.
		int[] kill = new int [13];
		int index=1;
		try {
			FileReader rdFile =new FileReader("C:\\RandomExp\\goalexp.txt");// 打开您的测试文件
			BufferedReader brdFile=new BufferedReader(rdFile);
			try {
	
			String formula = "";
			LTL f;
			int i=0;
			while ( (formula = brdFile.readLine()) != null) {
				System.out.println("===="+i+"====");
				f = QPTLUtil.convQPTL2LTL(QPTLUtil.parse(null, formula));
				FiniteAutomaton omega = LTL2BA.singleInit(new LTL2BA().ltl2ba(f));
				(new OMASimulationOptimizer()).optimize(omega);
				omega.completeTransitions();
				for (int j=7; j<11; j++){
					System.out.print(j+" ====> ");
					try{
						complementAllA caa = new complementAllA(omega, i, j);
						task.setThread(caa);
						task.run();
						if (task.isKilled()){
							kill[j]++;
							// A killed run saves the input automaton as "timeout" + j + "-" + i +
							// ".gff", where i is the zero-based line number; for example, the
							// fourth formula at j=8 gives timeout8-3.gff.
							File file = new File("C:\\RandomExp\\timeout"+j+"-"+i+".gff");
							file = CMDUtils.omegaAutomaton2Gff(omega,file);
							System.out.println("fail");
						}else{
							index++;
							System.out.println("Complete");
						}
					} catch (OutOfMemoryError e){
						kill[j]++;
						System.out.println("fail");
					}
				}
				i++;
			}
	
			} finally {
			brdFile.close();
			rdFile.close();
			}
			
		} catch (FileNotFoundException e) {
			// These catches sit outside the loop, so an exception caught here ends processing of
			// the remaining lines, but the summary below is still written.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bwrFile != null) {
			try {
				try {
					for (int j=7; j<11; j++){
						bwrFile.write(j+"\t"+kill[j]);
						bwrFile.newLine();
					}
				} finally {
					bwrFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String [] args){
		RandomAutExperiment waa = new RandomAutExperiment();
		waa.run();
	}
}
