package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.WringOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;

/**
 * This class represents a simplify command expression, which simplifies a
 * Buchi or generalized Buchi automaton.
 * 
 */
public class SimplifyExpr implements CmdExpr {

	private Expression e;

	private Expression output;

	/**
	 * Constructs a simplify command expression from a variable.
	 * 
	 * @param e
	 *            the variable
	 */
	public SimplifyExpr(Expression e) {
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
		return "simplify " + e.toString();
	}

	/**
	 * Simplifies the automaton.
	 * 
	 * @return the simplified automaton
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException, UninitializedException,
			ExitException {
		FiniteAutomaton omega = null;
		try {
			// Any load or cast failure is reported with the expression text, not the original
			// message.
			omega = CMDUtils.castOrLoad(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}
		// Works on a copy, because optimize changes its argument in place and the loaded automaton
		// may still be held by a variable.
		omega = omega.clone();
		// Only Buchi and generalized Buchi automata are simplified.
		if (!OmegaUtil.isBA(omega) && !OmegaUtil.isGBA(omega)) {
			throw new EvaluationException("ERROR: Unsupported automaton type in simplification.");
		}
		WringOptimizer.optimize(omega);
		// The output path is evaluated and saved only after simplification succeeds. The
		// simplified copy is returned either way.
		if (getOutput() != null) {
			CMDUtils.save(omega, getOutput().eval(ctx).toString());
		}
		return omega;
	}
}
