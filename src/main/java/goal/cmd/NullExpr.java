package goal.cmd;

/**
 * This class represents a null expression.
 * 
 */
public class NullExpr implements Expression {

	/**
	 * The only instance. The constructor is private, so getInstance is the only way to obtain it.
	 */
	private static final NullExpr expr = new NullExpr();

	private NullExpr() {
	};

	/**
	 * Returns the string representation of this expression.
	 * 
	 * @return the string representation of this expression
	 */
	public String toString() {
		return "null";
	}

	/**
	 * Returns null.
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		// Always null, whatever the context.
		return null;
	}

	/**
	 * Returns the unique instance of this class.
	 * 
	 * @return the instance
	 */
	public static NullExpr getInstance() {
		return expr;
	}
}
