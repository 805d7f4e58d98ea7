/*
 * Implements the "intersection" command for two automata. Each operand is evaluated, loaded or
 * cast to a FiniteAutomaton, and cloned. Both operands must share an accepting-condition set type.
 * Their transition symbols are equalized, and then the CLASSIC or BUCHI intersection is applied.
 * The result can also be saved to a file when an output expression is set.
 */
package goal.cmd;

import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

public class IntersectionExpr implements CmdExpr {
	private Expression e1;
	private Expression e2;
	private Expression output = null;
	
	public IntersectionExpr(Expression e1, Expression e2) {
		this.e1 = e1;
		this.e2 = e2;
	}
	
	public Expression getOutput() {
		return output;
	}
	
	public void setOutput(Expression output) {
		this.output = output;
	}
	
	@Override
	public boolean isOutputCaught() {
		// The output counts as caught only when a target file expression has been given.
		if (output != null)
			return true;
		return false;
	}

	@Override
	public String toString() {
		return "intersection " +
					this.e1.toString() +
					" " +
					this.e2.toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException, UninitializedException, ExitException {
		Object ret = null;
		FiniteAutomaton fa1 = null;
		FiniteAutomaton fa2 = null;
		
		try {
			// A failed load or cast is reported with the operand's source text instead of the
			// original message.
			fa1 = CMDUtils.castOrLoad(this.e1.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + this.e1.toString() + " is not a valid automaton.");
		}

		try {
			fa2 = CMDUtils.castOrLoad(this.e2.eval(ctx)).clone();
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + this.e2.toString() + " is not a valid automaton.");
		}	
		
		// Mixed set types, for example CLASSIC with BUCHI, are rejected before the symbols are
		// touched.
		if (fa1.getACC().getSetType() != fa2.getACC().getSetType()) {
			throw new EvaluationException("ERROR: The intersection operation requires that the two given automata have the same type of accepting condition.");
		}
		
		// Any failure here is ignored, and the intersection goes ahead with the alphabets as they
		// stand.
		try {
			OmegaUtil.equalizeTransitionSymbol(fa1, fa2);
		} catch (Exception e) {
			// swallow exception silently
		}
		
		switch (fa1.getACC().getSetType()) {
		case CLASSIC:
			ret = ClassicACC.intersection(fa1, fa2);
			break;
		case BUCHI:
			ret = BuchiACC.intersection(fa1, fa2);
			break;
		default:
			throw new EvaluationException("ERROR: We only support intersection operation for CLASSIC and NBW now.");
		}
		
		// The result is saved only after it has been computed, and it is returned whether or not
		// it was saved.
		if (this.getOutput() != null) {
			CMDUtils.save(ret, this.getOutput().eval(ctx).toString());
		}
		
		return ret;	
	}
	
}
