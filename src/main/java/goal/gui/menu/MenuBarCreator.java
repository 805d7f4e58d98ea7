/*
 * Assembles a frame's menu bar from eight built-in menus in a fixed order, each constructed for
 * that frame, and then adds the menus registered through addMenu. Any menu without items is left
 * off the bar. As a result, a menu whose actions all reject the frame's object does not appear.
 */
package goal.gui.menu;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import welvomex.gui.environment.EnvironmentFrame;

public class MenuBarCreator{
	
	// for extension of goal
	private static List<JMenu> menus = new ArrayList<JMenu>();
	
	public static JMenuBar getMenuBar(EnvironmentFrame frame){
		JMenuBar bar = new JMenuBar();
		
		addMenu(bar, new FileMenu(frame));
		addMenu(bar, new RepositoryMenu(frame));
		addMenu(bar, new TestMenu(frame));
		addMenu(bar,new OperationMenu(frame));
		addMenu(bar,new AutomatonConversionMenu(frame));
		addMenu(bar,new QPTLTranslationMenu(frame));
		addMenu(bar, new PreferenceMenu(frame));
		addMenu(bar, new HelpMenu(frame));
		
		Iterator<JMenu> itr = menus.iterator();
		while(itr.hasNext()){
			addMenu(bar, itr.next());
		}
		return bar;
	}
	
	private static void addMenu(JMenuBar bar, JMenu menu){
		if(menu.getItemCount()>0){
			bar.add(menu);
		}
	}
	
	public static void addMenu(JMenu menu){
		menus.add(menu);
	}
}
