package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;

/**
 * This class represents a reduce command expression, which reduces a state
 * automaton by removing dead and unreachable states.
 * 
 */
public class ReduceExpr implements CmdExpr {

	private Expression input = null;

	private Expression output = null;

	/**
	 * Constructs a reduce command expression from an expression with input and
	 * output files.
	 * 
	 * @param input
	 *            the input variable
	 * @param output
	 *            the output file
	 */
	public ReduceExpr(Expression input, Expression output) {
		this.input = input;
		this.output = output;
	}

	/**
	 * Checks whether caught the output.
	 * 
	 * @return true if caught the output
	 */
	public boolean isOutputCaught() {
		if (output != null)
			return true;
		return false;
	}

	/**
	 * Removes the dead and unreachable states from the automaton.
	 * 
	 * @return the simplified automaton.
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		FiniteAutomaton omega = null;
		try {
			// Any load or cast failure is reported with the input text, not the original message.
			omega = CMDUtils.castOrLoad(input.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + input.toString()
					+ " is not a valid automaton.");
		}
		// Both reductions work on the loaded automaton itself, and their results are not used. No
		// copy is made here, unlike in SimplifyExpr.
		StateReducer.removeDead(omega);
		StateReducer.removeUnReachable(omega);
		// The reduced automaton is returned whether or not it is also saved.
		if (output != null) {
			CMDUtils.save(omega, output.eval(ctx).toString());
		}
		return omega;
	}
}
