/*
 * File menu for the main window, not tied to any environment. It offers Open only when a file
 * chooser exists, and Quit only when no SecurityManager is installed or the installed one allows
 * exit with status zero. A denied check leaves Quit out.
 */
package goal.gui.menu;

import goal.gui.GUIHelper;

import javax.swing.JMenu;

import welvomex.gui.action.OpenAction;
import welvomex.gui.action.QuitAction;
import welvomex.gui.environment.Universe;

public class MainFileMenu extends JMenu
{
	private static final long serialVersionUID = 4011876343290478694L;
	private static final String title = "File";

	public MainFileMenu()
	{
		super(title);
		setMnemonic('f');
		if(Universe.CHOOSER != null)
			add(GUIHelper.newMenuItem(new OpenAction()));
		try
		{
			SecurityManager sm = System.getSecurityManager();
			if(sm!=null){
				sm.checkExit(0);
			}
			add(GUIHelper.newMenuItem(new QuitAction()));
		}
		catch(SecurityException e)
		{}
	}
}
