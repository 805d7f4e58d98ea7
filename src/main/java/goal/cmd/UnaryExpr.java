/*
 * Applies arithmetic negation or logical not to the value of one subexpression, treating a null
 * operand as 0 or false.
 */
package goal.cmd;

public class UnaryExpr implements Expression {

	public UnaryExpr(UnaryOp op, Expression e) {
		this.op = op;
		this.e = e;
	}

	private UnaryOp op;
	private Expression e;

	@Override
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = e.eval(ctx);
		switch (op) {
		case Neg:
			// A null value counts as 0, so negating it yields 0; a value that is not an Integer
			// throws ClassCastException.
			int i = ret == null ? 0 : ((Integer) ret).intValue();
			ret = new Integer(-i);
			break;
		case LNot:
			// Likewise, a null value counts as false, so !null yields true.
			boolean b = ret == null ? false : ((Boolean) ret).booleanValue();
			ret = !b;
			break;
		}

		return ret;
	}

}
