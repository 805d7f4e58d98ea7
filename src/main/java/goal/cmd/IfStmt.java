/*
 * Implements an if/elif/else statement. Branches are tested in the order they were added, and only
 * the body of the first true branch runs. The else body runs only when no branch matched. dump
 * prints the same structure with nested indentation and a closing "fi".
 */
package goal.cmd;

import goal.Pair;

import java.util.ArrayList;

public class IfStmt implements Statement {
	/**
	 * Each pair holds a condition and its body; the first pair prints as "if" and every later one
	 * as "elif".
	 */
	private ArrayList<Pair<Expression, Statement>> branches;
	private Statement ebody;
	
	public IfStmt() {
		branches = new ArrayList<>();
		ebody = null;
	}

	public void addBranch(Expression cond, Statement body) {
		branches.add(new Pair<Expression, Statement>(cond, body));
	}
	
	public void setElseBranch(Statement body) {
		this.ebody = body;
	}
	
	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		boolean first = true;
		for (Pair<Expression, Statement> branch: branches) {
			String str = "";
			if (first) {
				str = "if ";
				first = false;
			} else {
				str = "elif ";
			}
			System.out.println(ind + str + branch.getLeft().toString() + " then");
			branch.getRight().dump(indent + 1);
		}
		if (ebody != null) {
			System.out.println(ind + "else");
			ebody.dump(indent + 1);
		}
		System.out.println(ind + "fi");
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, UninitializedException, ExitException, BreakException, ContinueException {
		boolean c = false;
		for (Pair<Expression, Statement> branch: branches) {
			Object cond = branch.getLeft().eval(ctx);
			// A non-Boolean condition counts as true unless its string form is exactly "0"; for
			// example, "00" and the string "false" both count as true.
			if (cond instanceof Boolean) {
				c = (Boolean)cond;
			} else {
				String str = cond.toString();
				c = !str.equals("0");
			}
			if (c) {
				branch.getRight().eval(ctx);
				break;
			}
		}
		// c still holds the last tested condition, and the break leaves it true, so c is false
		// here only when no branch ran.
		if (c == false && ebody != null) {
			ebody.eval(ctx);
		}	
	}
}
