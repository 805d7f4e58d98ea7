package goal.logic.qptl.util;

/**
 * The unification failure exception is thrown when two QPTL formulae fail to
 * unify.
 * 
 */
public class UnificationException extends Exception {

	/**
	 * ID for serialization
	 */
	private static final long serialVersionUID = -6908144319768664325L;

	/**
	 * Default constructor
	 */
	public UnificationException() {
	}

	/**
	 * Constructor with a detail message
	 * 
	 * @param arg0
	 *            detail message
	 */
	public UnificationException(String arg0) {
		// The unifier's messages name both formulae that failed to unify.
		super(arg0);
	}

}
