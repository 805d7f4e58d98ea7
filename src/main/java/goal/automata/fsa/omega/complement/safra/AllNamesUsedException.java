package goal.automata.fsa.omega.complement.safra;

/**
 * It will be thrown if we want to create a new node in a Safra tree, but all names are used.
 */
public class AllNamesUsedException extends Exception {

	private static final long serialVersionUID = -1422725701324327437L;
	/**
	 * creates a exception with details
	 * @param e details
	 */
	public AllNamesUsedException(String e){
		// Only a message is kept; no cause exception is attached.
		super(e);
	}

}
