/*
 * Checked exception carrying only a message, declared by the eval methods of expressions and
 * statements.
 */
package goal.cmd;

public class UninitializedException extends Exception {

	private static final long serialVersionUID = 4282032099351266131L;

	/**
	 * Constructor 
	 */
	public UninitializedException(String message) {
		super(message);
	}
	
}
