package goal.cmd;

import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;

/**
 * This class represents a <code>past</code> command expression.
 * 
 */
public class PastExpr implements CmdExpr {

	private Expression e = null;

	/**
	 * Constructs a <code>past</code> command expression from an expression.
	 * 
	 * @param e
	 *            the expression
	 */
	public PastExpr(Expression e) {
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
	 * Returns the string representation of this object.
	 * 
	 * @param indent
	 *            the indentation for the string
	 * @return the string representation of this object
	 */
	public String toString(int indent) {
		return "past " + e.toString();
	}

	/**
	 * Checks whether the formula contains past operators.
	 * 
	 * @return true if contains past operators
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		boolean ret = false;
		Object obj = e.eval(ctx);
		// A null formula value is rejected rather than parsed.
		if (obj != null) {
			try {
				QPTL f = CMDUtils.parseQPTL(obj.toString());
				// True when the formula is not pure future, that is, when it uses at least one
				// past operator.
				ret = !f.isPureFuture();
			} catch (ParseException ee) {
				// Parse errors report the expression text, not the parser's message.
				throw new EvaluationException("Invalid QPTL formula: "
						+ e.toString());
			}
			return ret;
		} else {
			throw new EvaluationException("The formula " + e.toString()
					+ " is null.");
		}
	}
}
