package goal.automata.fsa.omega.util;

public class AutomataAlphabetNotEqualException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 93708878327116948L;

	/**
	 * Constructs an AutomataAlphabetNotEqualException with the
	 * specified detail message.
	 * @param message Exception Information
	 */
	public AutomataAlphabetNotEqualException(String message) {
		super(message);
	}
	
}
