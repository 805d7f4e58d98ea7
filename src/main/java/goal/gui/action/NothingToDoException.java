/*
 * Thrown when an action has nothing to process, such as no chosen specification.
 */
package goal.gui.action;

public class NothingToDoException extends Exception {
	private static final long serialVersionUID = 3603107485872352032L;
}
