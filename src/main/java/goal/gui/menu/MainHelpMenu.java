/*
 * Help menu for the main window, built with a null frame, holding a general help item and an About
 * item.
 */
package goal.gui.menu;

import welvomex.gui.action.AboutAction;
import welvomex.gui.action.NewHelpAction;

public class MainHelpMenu extends AbstractMenu
{
	private static final long serialVersionUID = 8653689044236976055L;
	private static final String title = "Help";

	public MainHelpMenu()
	{
		super(title, null);
		setMnemonic('h');
		addItem(new NewHelpAction());
		addItem(new AboutAction());
	}
}
