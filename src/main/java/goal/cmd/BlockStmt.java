/*
 * Sequence of statements run in order against one Context; an exception from any statement, such
 * as a break, skips the rest and propagates.
 */
package goal.cmd;

public class BlockStmt implements Statement {

	private Statement[] stmts;
	
	public BlockStmt(Statement[] stmts) {
		this.stmts = stmts;
	}
	
	@Override
	public void eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException, BreakException, ContinueException {
		for (Statement stmt : stmts)
			stmt.eval(ctx);
	}

	@Override
	public void dump(int indent) {
		for (Statement stmt : stmts)
			stmt.dump(indent);
	}
	
}
