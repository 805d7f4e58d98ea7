/*
 * Thrown by exit to unwind evaluation; it carries no message or state.
 */
package goal.cmd;

public class ExitException extends Exception {
	private static final long serialVersionUID = -5783763171160884793L;

}
