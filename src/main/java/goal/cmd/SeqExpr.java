package goal.cmd;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a sequence command expression
 * 
 */
public class SeqExpr implements CmdExpr {

	private Expression e1 = null;
	private Expression e2 = null;
	private Expression e3 = null;

	/**
	 * Constructs a sequence command expression from three expressions.
	 * 
	 * @param e1
	 *            the first expression
	 * @param e2
	 *            the second expression
	 * @param e3
	 *            the third expression
	 */
	public SeqExpr(Expression e1, Expression e2, Expression e3) {
		this.e1 = e1;
		this.e2 = e2;
		this.e3 = e3;
	}

	/**
	 * Returns the string representation of this expression.
	 * 
	 * @return the string representation of this expression
	 */
	public String toString() {
		String str1 = e1 == null ? "" : " " + e1.toString();
		String str2 = e2 == null ? "" : " " + e2.toString();
		String str3 = e3 == null ? "" : " " + e3.toString();
		return "seq" + str1 + str2 + str3;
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
	 * Returns the integer value of the expression.
	 * 
	 * @return the integer value
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public int intValue(Context ctx, Expression e)
			throws EvaluationException, UninitializedException, ExitException {
		try {
			// The value's string form is parsed, so surrounding spaces or decimals are rejected as
			// not an integer.
			return Integer.parseInt(e.eval(ctx).toString());
		} catch (NumberFormatException ee) {
			throw new EvaluationException(e.toString() + " is not an integer.");
		}
	}

	/**
	 * Returns the list of values of the sequence.
	 * 
	 * @throws EvaluationException
	 *             throw when the evaluation goes wrong
	 * @throws UninitializedException
	 *             throw when a variable is not initialized
	 * @throws ExitException
	 *             throw when the program exits
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		// With one argument the sequence runs from 1 to last. With two it runs from first to last.
		// With three the middle one is the step.
		int first = 1;
		int inc = 1;
		int last = 1;

		if (e2 == null) {
			last = intValue(ctx, e1);
		} else if (e3 == null) {
			first = intValue(ctx, e1);
			last = intValue(ctx, e2);
		} else {
			first = intValue(ctx, e1);
			inc = intValue(ctx, e2);
			last = intValue(ctx, e3);
		}
		List<Integer> ret = new ArrayList<Integer>();
		// Inclusive of last when the step lands on it. For example, seq 2 3 10 gives [2, 5, 8],
		// seq 4 gives [1, 2, 3, 4], and first > last gives an empty list.
		for (long i = first; inc > 0 && i <= last; i += inc) {
			ret.add((int) i);
		}
		return ret;
	}
}
