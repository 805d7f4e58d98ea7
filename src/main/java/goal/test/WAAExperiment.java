/*
 * Runs complementAll once per line of a fixed input file, each under a ten-minute timeout, after
 * emptying the result file that every complementAll appends its row to. The constructor opens the
 * input and truncates the output; run drives the loop and reports how many formulas were killed.
 */
package goal.test;

import goal.util.ThreadWrapper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class WAAExperiment extends Thread{

	FileReader rdFile;
	BufferedReader brdFile;

	FileWriter wrFile;
	BufferedWriter bwrFile;

	
	public WAAExperiment () {
		try {
			rdFile = new FileReader("C:\\WAPAExp\\goalexp.txt");
			brdFile = new BufferedReader(rdFile);

			wrFile = new FileWriter("C:\\WAPAExp\\result1.tex");
			bwrFile = new BufferedWriter(wrFile);

			// Opening a FileWriter without append truncates result1.tex; closing it at once leaves
			// the file empty for the appending writers in complementAll.
			wrFile.close();
			bwrFile.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void run() {
		// brdFile stays null if the constructor could not open the input file.
		if (brdFile == null) return;
		// 1000*60*10 ms = 600000 ms, i.e. ten minutes per formula.
		int timeout = 1000*60*10;
		ThreadWrapper<complementAll> task = new ThreadWrapper<complementAll>(timeout);
		int kill = 0;

		try {
			String formula = "";
			int index = 1;

			while((formula = brdFile.readLine()) != null) {

				task.setThread(new complementAll(formula,index));

				task.run();
				// index advances only when a formula finishes, so a killed formula's number goes
				// to the next line.
				if(task.isKilled()) kill++;
				else index++;
			}

			brdFile.close();
			rdFile.close();
			System.out.println("# of total killed: " + kill);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public static void main(String[] args) {
		
		WAAExperiment waa = new WAAExperiment();
		// run is called directly, so the loop runs on the main thread.
		waa.run();

	}
}
