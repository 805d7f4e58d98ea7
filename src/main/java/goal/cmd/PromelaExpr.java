package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.PromelaUtil;
import goal.automata.fsa.omega.util.OmegaUtil;

/**
 * This class represents a promela command expression.
 * 
 */
public class PromelaExpr implements CmdExpr {

	private Expression input = null;

	private Expression output = null;

	/**
	 * Constructs a promela command expression from an expression with input and
	 * output files.
	 * 
	 * @param input
	 *            the input variable
	 * @param output
	 *            the output file
	 */
	public PromelaExpr(Expression input, Expression output) {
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
	 * Returns the string representation of this object.
	 * 
	 * @return the string representation of this object
	 */
	public String toString() {
		return "promela "
				+ (output == null ? "" : "-o " + output.toString() + " ")
				+ input.toString();
	}

	/**
	 * Translates the automaton into an equivalent promela program.
	 * 
	 * @return the translated promela code
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		// The empty default is never returned, because every failure path below throws.
		String promela = "";
		try {
			FiniteAutomaton omega = CMDUtils.castOrLoad(input.eval(ctx));
			// The input must be a Buchi automaton that also passes the LOT check. This bare
			// exception is caught below and reported with the same message as a load failure.
			if (!OmegaUtil.isBA(omega) || !OmegaUtil.isLOT(omega))
				throw new EvaluationException();
			PromelaUtil conv = new PromelaUtil(omega, null);
			promela = conv.B2PTransform();
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + input.toString()
					+ " is not a valid Buchi automaton.");
		}
		// The file is written only when -o was given. The promela text is returned in both cases.
		if (output != null) {
			// The output path is evaluated only after the translation succeeds.
			String file = output.eval(ctx).toString();
			CMDUtils.save(promela, file);
		}
		return promela;
	}
}
