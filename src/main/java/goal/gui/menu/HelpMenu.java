/*
 * Help menu for an environment frame with two items: help for the frame's environment, then an
 * About entry. The environment is read once, when the menu is built.
 */
package goal.gui.menu;

import welvomex.gui.action.AboutAction;
import welvomex.gui.action.EnvironmentHelpAction;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;

public class HelpMenu extends AbstractMenu {

	private static final long serialVersionUID = 6682836610422818347L;

	public HelpMenu(EnvironmentFrame frame){
		super("Help", frame);
		setMnemonic('h');
		Environment environment = frame.getEnvironment();
		EnvironmentHelpAction help = new EnvironmentHelpAction(environment);
		addItem(help);
		AboutAction about = new AboutAction();
		addItem(about);
	}
	
}
