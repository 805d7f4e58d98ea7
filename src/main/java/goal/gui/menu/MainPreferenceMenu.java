/*
 * Preference menu for the main window, built with a null frame, holding only a ConfigurationAction
 * item.
 */
package goal.gui.menu;

import goal.config.ConfigurationAction;

public class MainPreferenceMenu extends AbstractMenu
{
	private static final long serialVersionUID = -1041431000641338264L;
	private static final String title = "Preference";

	public MainPreferenceMenu()
	{
		super(title, null);
		setMnemonic('p');
		addItem(new ConfigurationAction());
	}
}
