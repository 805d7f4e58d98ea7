package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.PruningGBAFairSet;
import goal.automata.fsa.omega.util.OmegaUtil;

/**
 * This class represents a Prunefairsets command expression.
 * 
 */
public class PrunefairsetExpr implements CmdExpr {

	private Expression e;

	private Expression output;

	/**
	 * Constructs a Prunefairsets command expression from a variable.
	 * 
	 * @param e
	 *            the variable
	 */
	public PrunefairsetExpr(Expression e) {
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
		if (output != null) {
			return true;
		}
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
	 * Prunes the fair sets of the automaton.
	 * 
	 * @return the pruned automaton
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
			// Any load or cast failure is reported with the expression text, not the original
			// message.
			omega = CMDUtils.castOrLoad(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString()
					+ " is not a valid automaton.");
		}
		if (!OmegaUtil.isGBA(omega)) {
			throw new EvaluationException(
					"ERROR: Invalid automaton type for pruning fair sets on "
							+ e.toString() + ".");
		}
		// The automaton returned by optimizeACC replaces the loaded one. It is the one that is
		// saved and returned.
		omega = PruningGBAFairSet.optimizeACC(omega);
		// Saving happens only after the type check and pruning succeed, so a rejected input writes
		// no file.
		if (getOutput() != null) {
			CMDUtils.save(omega, getOutput().eval(ctx).toString());
		}
		return omega;
	}
}
