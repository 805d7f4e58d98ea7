/*
 * Builds the File menu for a frame. It always adds New. Open is added when a file chooser exists,
 * and the save items also need the object to allow saving. Promela export is added for suitable
 * automata, then the close items, Print, registered extension actions and Quit. Print and Quit are
 * left out when an installed SecurityManager denies print-job access or exiting.
 */
package goal.gui.menu;

import goal.automata.fsa.FiniteAutomaton;
import goal.gui.action.Buchi2PromelaAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welvomex.gui.action.CloseAction;
import welvomex.gui.action.CloseWindowAction;
import welvomex.gui.action.NewAction;
import welvomex.gui.action.OpenAction;
import welvomex.gui.action.PrintAction;
import welvomex.gui.action.QuitAction;
import welvomex.gui.action.RestrictedAction;
import welvomex.gui.action.SaveAction;
import welvomex.gui.action.SaveAsAction;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

public class FileMenu extends AbstractMenu
{
	private static final long serialVersionUID = 1917492204886075540L;
	private static List<RestrictedAction> actions = new ArrayList<RestrictedAction>();

	public FileMenu(EnvironmentFrame frame)
	{
		super("File", frame);
		setMnemonic('f');
		Environment environment = frame.getEnvironment();
		Serializable object = getObject();
		addItem(new NewAction());
		// Read once; null means no security manager is installed, so both checks below are
		// skipped.
		SecurityManager sm = System.getSecurityManager();
		if(Universe.CHOOSER != null)
		{
			addItem(new OpenAction());
			if(SaveAction.isApplicable(object))
				addItem(new SaveAction(environment));
			if(SaveAsAction.isApplicable(object))
				addItem(new SaveAsAction(environment));
		}
		// The cast relies on Buchi2PromelaAction accepting only FiniteAutomaton objects.
		if(Buchi2PromelaAction.isApplicable(object)){
			FiniteAutomaton o = (FiniteAutomaton)object;
			addItem(new Buchi2PromelaAction(o, frame));
		}
		addItem(new CloseAction(frame,environment));
		addItem(new CloseWindowAction(frame));
		try
		{
			if(sm!=null){
				sm.checkPrintJobAccess();
			}
			addItem(new PrintAction(environment));
		}
		catch(SecurityException e) {}
		// Registered actions go after Print and before Quit, so Quit stays the last item.
		addActions(actions);
		try
		{
			if(sm!=null){
				sm.checkExit(0);
			}
			addItem(new QuitAction());
		}
		catch(SecurityException e) {}
	}
	
	public static void addAction(RestrictedAction a){
		actions.add(a);
	}
}
