/*
 * Command expression whose value is the current system time in milliseconds, boxed as a Long.
 */
package goal.cmd;

public class TimeExpr implements CmdExpr {

	/** @inheritDoc */
	@Override
	public boolean isOutputCaught() {
		return false;
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		return System.currentTimeMillis();
	}
}
