package welvomex.gui.action;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * An action that may be offered only for some objects. Each subclass declares its own static
 * <CODE>isApplicable</CODE>, which menus ask before adding the action.
 */
public abstract class RestrictedAction extends AbstractAction {

	private static final long serialVersionUID = -3510592542396521817L;

	public RestrictedAction(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Actions without their own test apply to every object.
	 * 
	 * @param object the object of an environment
	 * @return true
	 */
	public static boolean isApplicable(Object object) {
		return true;
	}
}
