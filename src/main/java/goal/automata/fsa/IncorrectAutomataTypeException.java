package goal.automata.fsa;

/**
 * An exception that occurs when attempting to perform an operation on
 * inappropriate automata.
 * 
 * 
 */
public class IncorrectAutomataTypeException extends Exception {

	/**
	 * Generated ID.
	 */
	private static final long serialVersionUID = 7612898192086238988L;

	/**
	 * The message is passed unchanged to Exception.
	 */
	public IncorrectAutomataTypeException(String e) {
		super(e);
	}

}
