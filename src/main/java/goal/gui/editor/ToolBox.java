package goal.gui.editor;

import goal.gui.viewer.AutomatonPane;

import java.util.List;

import welvomex.gui.viewer.AutomatonDrawer;

/**
 * A set of tools for a tool bar. The tool bar asks it for its components once, for the view and
 * drawer it works with.
 */
public interface ToolBox {

	/**
	 * Returns the components of the tool bar, in order: tools, which become buttons, or other
	 * components.
	 * 
	 * @param view the pane the tools work on
	 * @param drawer the drawer of that pane
	 * @return the list of components
	 */
	List<Object> components(AutomatonPane view, AutomatonDrawer drawer);
}
