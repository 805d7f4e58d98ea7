/*
 * Classifies a QPTL formula in the temporal hierarchy. The argument expression is evaluated and
 * turned into a string, which is parsed and handed to TemporalHierarchyClassify; the
 * classification becomes the command's value.
 */
package goal.cmd;

import goal.automata.fsa.omega.classify.TemporalHierarchy;
import goal.automata.fsa.omega.classify.TemporalHierarchyClassify;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;

/**
 * Obtains the Temporal Hierarchy for a <code>QPTL</code>.
 *
 */
public class TemporalHierarchyExpr implements CmdExpr {
	private Expression expr;
	
	public TemporalHierarchyExpr(Expression e) {
		expr = e;
	}
	
	/** @inheritDoc */
	@Override
	public boolean isOutputCaught() {
		return false;
	}
	
	/** @inheritDoc */
	public String toString() {
		return "hierarchy " + expr.toString();
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		String f = expr.eval(ctx).toString();
		try {
			QPTL formula = CMDUtils.parseQPTL(f);
			TemporalHierarchy h = new TemporalHierarchyClassify().getHierarchy(formula);
			return h;
		} catch (ParseException e) {
			// Parse errors become EvaluationExceptions with the parser's localized message, while
			// exceptions from evaluating the argument pass through unchanged.
			throw new EvaluationException(e.getLocalizedMessage());
		}
	}
}
