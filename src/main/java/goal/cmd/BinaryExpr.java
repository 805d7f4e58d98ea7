/*
 * Binary expression node that evaluates both operands left to right and passes the two values to
 * its BinaryOp.
 */
package goal.cmd;

public class BinaryExpr implements Expression {

	private BinaryOp op;
	private Expression e1;
	private Expression e2;
	
	public BinaryExpr(BinaryOp op, Expression e1, Expression e2) {
		this.op = op;
		this.e1 = e1;
		this.e2 = e2;
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException, ExitException {
		Object o1 = null;
		Object o2 = null;
		try {
			// An uninitialized operand becomes null, which BinaryOp reads as empty, zero or false;
			// both sides always run, so && and || never short-circuit.
			o1 = e1.eval(ctx);
		} catch (UninitializedException e) {
		}
		try {
			o2 = e2.eval(ctx);
		} catch (UninitializedException e) {
		}
		return op.eval(o1, o2);
	}

	@Override
	public String toString() {
		return e1.toString() + " " + op.toString() + " " + e2.toString();
	}

}
