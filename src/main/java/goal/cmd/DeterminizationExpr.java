/*
 * Determinizes a cloned automaton with a chosen or inferred algorithm and optionally saves the
 * result. Without an alg expression, CLASSIC is used for classic automata and SAFRA otherwise. A
 * given name is upper-cased first, so "safra" works. Each algorithm checks the input's kind before
 * running; a mismatch prints to standard error and leaves the result null rather than throwing.
 */
package goal.cmd;

import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

public class DeterminizationExpr implements CmdExpr {
	private Expression e = null, alg = null, output = null;

	public DeterminizationExpr(Expression e) {
		this.e = e;
	}

	public Expression getOutput() {
		return output;
	}

	public void setOutput(Expression output) {
		this.output = output;
	}

	@Override
	public boolean isOutputCaught() {
		if (output != null)
			return true;
		return false;
	}

	public Expression getAlg() {
		return alg;
	}

	public void setAlg(Expression alg) {
		this.alg = alg;
	}

	public String toString() {
		// The -m part appears only when an algorithm is set; with alg x and operand a this gives
		// "determinization -m x a".
		String alg = (getAlg() == null ? "" : new StringBuilder("-m ").append(getAlg().toString()).append(" ").toString());
		return new StringBuilder("determinization ").append(alg).append(e.toString()).toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		DeterminizationAlgorithm alg = null;
		FiniteAutomaton fa = null;
		try {
			fa = CMDUtils.castOrLoad(e.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException(new StringBuilder("ERROR: ").append(e.toString())
					.append(" is not a valid automaton.").toString());
		}
		if (getAlg() == null) {
			if (OmegaUtil.isClassic(fa))
				alg = DeterminizationAlgorithm.CLASSIC;
			else
				alg = DeterminizationAlgorithm.SAFRA;
		} else
			alg = DeterminizationAlgorithm.valueOf(getAlg().eval(ctx).toString().toUpperCase());
		switch (alg) {
		case SAFRA:
			// SAFRA, MS and PITERMAN all require OmegaUtil.isBA to hold; CLASSIC instead requires
			// isClassic.
			if (OmegaUtil.isBA(fa))
				ret = OMAConverter.NB2DRBySafra(fa);
			else
				System.err.println("Error: The input automaton is not a buchi automaton.");
			break;
		case MS:
			if (OmegaUtil.isBA(fa))
				ret = OMAConverter.NB2DRByMS(fa);
			else
				System.err.println("Error: The input automaton is not a buchi automaton.");
			break;
		case PITERMAN:
			if (OmegaUtil.isBA(fa))
				ret = OMAConverter.NB2DPByPiterman(fa);
			else
				System.err.println("Error: The input automaton is not a buchi automaton.");
			break;
		case CLASSIC:
			if (OmegaUtil.isClassic(fa))
				ret = ClassicACC.determinize(fa);
			else
				System.err.println("Error: The input automaton is not a classic automaton.");
			break;
		default:
			break;
		}
		// Saving is attempted with ret even when a kind check failed and ret is null.
		if (getOutput() != null) {
			CMDUtils.save(ret, getOutput().eval(ctx).toString());
		}
		return ret;
	}

}
