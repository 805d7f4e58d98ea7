/*
 * Abstract tool that keeps a replaceable AutomatonController next to the view and drawer given to
 * Tool; subclasses decide in actionPerformed how to use it.
 */
package goal.gui.editor;

import goal.gui.viewer.AutomatonPane;
import goal.util.AutomatonController;

import java.awt.event.ActionEvent;

import welvomex.gui.viewer.AutomatonDrawer;

public abstract class ControlTool extends Tool {
	
	private AutomatonController c = null;
	
	public ControlTool(AutomatonPane view, AutomatonDrawer drawer, 						
						AutomatonController c) {
		super(view, drawer);
		this.c = c;
	}
	
	public void setController(AutomatonController c) {
		this.c = c;
	}
	
	public AutomatonController getController() {
		return this.c;
	}
	
	public abstract void actionPerformed(ActionEvent e);

}
