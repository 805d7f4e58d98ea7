/*
 * Implements the "import" command, which reads an automaton from a file written by an external
 * program. The file name comes from an expression evaluated in the context, and the optional
 * program name selects the external format.
 */
package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaImporter;
import goal.util.FileFormatUnrecognizableException;

import java.io.File;
import java.io.FileNotFoundException;

public class ImportExpr implements CmdExpr {
	private Expression ext_prog;
	private Expression e;
	
	public ImportExpr(Expression ext_prog, Expression e) {
		this.ext_prog = ext_prog;
		this.e = e;
	}
	
	@Override
	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public String toString() {
		return "import " + this.e.toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		String filename = this.e.eval(ctx).toString();
		FiniteAutomaton o;
		try {
			// UNKNOWN is used when no program is named; a given name is upper-cased before
			// valueOf.
			OmegaImporter.ExternalProgram prog = OmegaImporter.ExternalProgram.UNKNOWN;
			if (this.ext_prog != null) {
				prog = OmegaImporter.ExternalProgram.valueOf(this.ext_prog.eval(ctx).toString().toUpperCase());
			}
			File file = new File(filename);
			o = OmegaImporter.imp(file, prog);
			return o;
		} catch (FileNotFoundException notFound) {
			// The error messages quote the expression's source text, not the evaluated file name.
			throw new EvaluationException("ERROR: File " + this.e.toString() + " is not found.");
		} catch (FileFormatUnrecognizableException unrecognized) {
			throw new EvaluationException("ERROR: Unrecognized external file format in importing " + this.e.toString() + ".");
		}
	}

}
