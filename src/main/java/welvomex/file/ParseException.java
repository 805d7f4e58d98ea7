package welvomex.file;

/**
 * Thrown when a file cannot be read as the structure a decoder expects. Callers that try several
 * decoders in turn move on to the next one when they catch this.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 2840518163937364405L;

	public ParseException(String message) {
		super(message);
	}

}
