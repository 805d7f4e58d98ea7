/*
 * A command expression that also reports whether its output is caught.
 */
package goal.cmd;

public interface CmdExpr extends Expression {
	public boolean isOutputCaught();
}
