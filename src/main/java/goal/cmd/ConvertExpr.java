/*
 * Converts an automaton to the requested type and optionally saves the result to the file named by
 * the output expression. The type defaults to NBW and is upper-cased before the AutomatonType
 * lookup, so "nbw" works. An unknown name makes valueOf throw IllegalArgumentException.
 */
package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

public class ConvertExpr implements CmdExpr {
	private Expression e = null, typ = null, output = null;

	public ConvertExpr(Expression typ, Expression output, Expression e) {
		this.typ = typ;
		this.output = output;
		this.e = e;
	}

	/**
	 * True exactly when an output expression was supplied.
	 */
	public boolean isOutputCaught() {
		if (output != null)
			return true;
		return false;
	}

	public Expression getTyp() {
		return typ;
	}

	public void setTyp(Expression typ) {
		this.typ = typ;
	}

	public Expression getOutput() {
		return output;
	}

	public void setOutput(Expression output) {
		this.output = output;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		AutomatonType t = (getTyp() == null ? AutomatonType.NBW
				: AutomatonType.valueOf(getTyp().eval(ctx).toString().toUpperCase()));
		FiniteAutomaton omega = null;
		try {
			omega = CMDUtils.castOrLoad(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e.toString())
					.append(" is not a valid automaton.").toString());
		}
		// Only NBW can produce a result, and only when both OmegaUtil.isGBA and OmegaUtil.isLOT
		// hold, via GBA2BA. NGBW is always rejected, and other types leave ret null.
		switch (t) {
		case NBW:
			if (OmegaUtil.isGBA(omega) && OmegaUtil.isLOT(omega))
				ret = OMAConverter.GBA2BA(omega);
			else
				throw new EvaluationException(
						new StringBuilder("ERROR: Invalid automaton type in converting the automaton ")
								.append(e.toString()).toString());
			break;
		case NGBW:
			throw new EvaluationException(
					new StringBuilder("ERROR: Invalid automaton type in converting the automaton ").append(e.toString())
							.toString());
		default:
			break;
		}
		// save is called with ret as it stands, so a type handled by the default branch passes
		// null.
		if (getOutput() != null) {
			String file = getOutput().eval(ctx).toString();
			CMDUtils.save(ret, file);
		}
		return ret;
	}

}
