package welvomex.file;

/**
 * Thrown when a structure cannot be written to a file.
 */
public class EncodeException extends RuntimeException {

	private static final long serialVersionUID = 5398770236741128706L;

	public EncodeException(String message) {
		super(message);
	}

}
