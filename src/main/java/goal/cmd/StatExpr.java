/*
 * Evaluates an expression to an automaton and reports its size: the state count, the transition
 * count after completing transitions, or both as a two-element list holding states then
 * transitions.
 */
package goal.cmd;

import goal.automata.fsa.FiniteAutomaton;

import java.util.ArrayList;

public class StatExpr implements CmdExpr{

	public static enum StatFlag {
		StateOnly, TranOnly, All
	};

	private StatFlag flag = null;
	private Expression e = null;
	
	public StatExpr(StatFlag flag, Expression e) {
		this.flag = flag;
		this.e = e;
	}
	
	public boolean isOutputCaught() {
		return false;
	}

	public String toString() {
		// All adds no flag, so it prints as plain "stat" followed by the expression.
		String str = (flag == StatFlag.StateOnly ? " -s" : (flag == StatFlag.TranOnly ? " -t" : ""));
		return "stat" + str + " " + e.toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = null;
		
		Object obj = e.eval(ctx);
		FiniteAutomaton omega;
		try {
			// completeTransitions runs on this clone rather than on the evaluated object. An
			// EvaluationException raised inside this try is replaced by a fixed message; one from
			// e.eval above passes through unchanged.
			omega = CMDUtils.castOrLoad(obj).clone();
			
			switch (flag) {
			case StateOnly:
				ret = omega.getStates().length;
				break;
			case TranOnly:
				omega.completeTransitions();
				ret = omega.getTransitions().length;
				break;
			case All:
				ArrayList<Integer> arr = new ArrayList<Integer>();
				omega.completeTransitions();
				arr.add(omega.getStates().length);
				arr.add(omega.getTransitions().length);
				ret = arr;
				break;
			}
		} catch (EvaluationException ee) {
			throw new EvaluationException(
					"ERROR: the command stat cannot be applied to objects other than omega automata.");
		}

		return ret;
	}
}
