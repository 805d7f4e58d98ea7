package goal.cmd;

import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

/**
 * This class represents a minimization command expression.
 * 
 */
public class MinimizationExpr implements CmdExpr {

	private Expression e;

	private Expression output = null;

	/**
	 * Constructs a minimization command expression from a variable.
	 * 
	 * @param e
	 *            the variable
	 */
	public MinimizationExpr(Expression e) {
		this.e = e;
	}

	public Expression getOutput() {
		return output;
	}

	public void setOutput(Expression output) {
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
	 * Returns the string representation of this command expression.
	 * 
	 * @return the string representation of this command expression
	 */
	public String toString() {
		return "minimization " + e.toString();
	}

	/**
	 * Conducts the minimization to the automaton.
	 * 
	 * @return the object after the minimization
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		FiniteAutomaton aut = null;
		Object ret = null;
		try {
			// Any load or cast failure is reported with the expression text, not the original
			// message.
			aut = CMDUtils.castOrLoad(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString()
					+ " is not a valid automaton.");
		}
		// Only classic automata are minimized; other types are rejected before any work is done.
		if (!OmegaUtil.isClassic(aut)) {
			throw new EvaluationException(
					"Error: The input automaton is not a classic automaton.");
		}
		// The minimized automaton is what gets saved and returned.
		ret = ClassicACC.minimizeByHopcroft(aut);
		// The output path is evaluated only after minimization succeeds, so nothing is written
		// when the input is rejected.
		if (output != null) {
			CMDUtils.save(ret, output.eval(ctx).toString());
		}
		return ret;
	}
}
