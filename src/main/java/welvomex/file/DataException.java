package welvomex.file;

/**
 * Thrown when a file is well formed but its data do not fit together, for example two states
 * with the same ID or a transition to a state that does not exist.
 */
public class DataException extends RuntimeException {

	private static final long serialVersionUID = -6216452907127367812L;

	public DataException(String message) {
		super(message);
	}

}
