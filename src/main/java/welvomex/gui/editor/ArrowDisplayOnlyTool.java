package welvomex.gui.editor;

import goal.gui.editor.ArrowTool;
import goal.gui.viewer.AutomatonPane;

import welvomex.gui.viewer.AutomatonDrawer;

/**
 * An arrow tool for automata that are only shown: it opens the menus but moves nothing, and the
 * menu of the empty area leaves out the entries that rearrange the automaton.
 */
public class ArrowDisplayOnlyTool extends ArrowTool {

	public ArrowDisplayOnlyTool(AutomatonPane view, AutomatonDrawer drawer) {
		super(view, drawer);
	}

	@Override
	protected boolean canMove() {
		return false;
	}
}
