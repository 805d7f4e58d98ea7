/*
 * Implements the "load" statement, which reads an automaton from a file and binds it to a variable
 * in the context.
 */
package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;

import welvomex.file.ParseException;

public class LoadStmt implements Statement {
	private Lval lv;
	private Expression filename;
	
	public LoadStmt(Lval lv, Expression filename) {
		this.lv = lv;
		this.filename = filename;
	}
	
	@Override
	public void dump(int indent) {
		String ind = CMDUtils.getIndent(indent);
		System.out.println(ind + "load " + this.lv.toString() + " " + this.filename.toString());
	}

	@Override
	public void eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		FiniteAutomaton o;
		try {
			// The file name is the string form of the evaluated expression; a ParseException
			// becomes an EvaluationException carrying its message, and the variable is then left
			// unchanged.
			o = CMDUtils.gff2OmegaAutomaton(this.filename.eval(ctx).toString());
			ctx.put(this.lv, o);
		} catch (ParseException e) {
			throw new EvaluationException(e.getLocalizedMessage());
		}
	}
}
