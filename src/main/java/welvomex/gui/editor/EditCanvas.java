package welvomex.gui.editor;

import goal.gui.editor.Tool;
import goal.gui.viewer.AutomatonPane;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import welvomex.gui.environment.Environment;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * The pane an automaton is edited on. The current tool of its tool bar receives the mouse and
 * may draw over the automaton.
 */
public class EditCanvas extends AutomatonPane {
	private static final long serialVersionUID = 4383562317945010617L;

	private ToolBar toolBar = null;

	public EditCanvas(AutomatonDrawer drawer) {
		super(drawer);
		setFocusable(true);
		// A click gives the canvas the focus, so that the keys of the tools work.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
			}
		});
	}

	/**
	 * Sets the tool bar whose current tool works on this canvas.
	 */
	public void setToolBar(ToolBar bar) {
		this.toolBar = bar;
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Lets the current tool draw over the automaton.
	 */
	@Override
	protected void drawOver(Graphics2D g) {
		Tool tool = (toolBar == null) ? null : toolBar.getCurrentTool();
		if (tool != null)
			tool.draw(g);
	}

	/**
	 * Called by the tools after they changed the automaton: it is redrawn, and the environment
	 * holding the canvas is marked unsaved.
	 */
	public void edited() {
		Environment env = (Environment) SwingUtilities.getAncestorOfClass(Environment.class, this);
		if (env != null)
			env.setDirty();
		revalidate();
		repaint();
	}
}
