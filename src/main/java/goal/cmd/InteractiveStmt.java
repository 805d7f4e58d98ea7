/*
 * Implements the "interactive" statement, which runs a read-parse-evaluate loop over standard
 * input. A separate thread does the work, and the caller waits for it to finish. Every line is
 * evaluated in the same Context that the statement was given.
 */
package goal.cmd;

import goal.cmd.parser.CMDParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class InteractiveStmt implements Statement {

	class InteractiveMode extends Thread {
		Context ctx;
		
		public InteractiveMode(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while (true) {
				try {
					System.out.print("GOAL > ");
					line = reader.readLine();
					
					// End of input
					if (line == null) {
						break;
					}
					
					// Start a new parser
					CMDParser parser = new CMDParser(line);
					
					// Parse the next block from the line
					Statement stmt = parser.block();
					
					// Eval this block
					stmt.eval(this.ctx);
				} catch (ExitException e) {
					// ExitException or end of input ends the loop; any other exception has its
					// message printed, and the prompt returns.
					break;
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}
	
	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(ind + "interactive");
	}

	@Override
	public void eval(Context ctx) throws EvaluationException {
		InteractiveMode m = new InteractiveMode(ctx);
		// join blocks the caller until the loop ends; an interrupt while waiting is ignored, and
		// eval returns early.
		m.start();
		try {
			m.join();
		} catch (InterruptedException e) {
		}
	}

}
