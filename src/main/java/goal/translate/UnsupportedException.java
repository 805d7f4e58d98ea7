package goal.translate;

/**
 * Thrown when a translation algorithm does not support the given input, e.g. a
 * formula with past operators.
 */
public class UnsupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the reason why the input is not supported.
	 */
	public UnsupportedException(String message) {
		super(message);
	}
}
