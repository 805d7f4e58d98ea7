package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * This class represents an open command expression.
 * 
 */
public class OpenExpr implements CmdExpr {

	private Expression e = null;

	/**
	 * Constructs an open command expression with an expression.
	 * 
	 * @param e
	 *            the expression
	 */
	public OpenExpr(Expression e) {
		this.e = e;
	}

	/**
	 * Checks whether caught the output.
	 * 
	 * @return true if caught the output
	 */
	public boolean isOutputCaught() {
		return false;
	}

	/**
	 * Returns the string representation of this command expression.
	 * 
	 * @return the string representation of this command expression
	 */
	public String toString(int indent) {
		return "open " + e.toString();
	}

	/**
	 * Opens the automaton.
	 * 
	 * @return the frame index
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = null;
		try {
			// A value that cannot be loaded or cast is reported as an invalid automaton. Errors
			// from creating the frame are not rewrapped.
			FiniteAutomaton omega = CMDUtils.castOrLoad(e.eval(ctx));
			EnvironmentFrame frame = FrameFactory.createFrame(omega);
			// The frame index is returned, not the automaton. Output is never caught, so an
			// unassigned open prints this index.
			ret = frame.getFrameIndex();
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString()
					+ " is not a valid automaton.");
		}
		return ret;
	}
}
