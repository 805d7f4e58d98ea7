/*
 * Reports a failed command evaluation, optionally with a message naming the bad operand or value.
 */
package goal.cmd;

public class EvaluationException extends Exception {
	private static final long serialVersionUID = 6184053549762712815L;

	public EvaluationException() {
		super();
	}

	public EvaluationException(String msg) {
		super(msg);
	}

}
