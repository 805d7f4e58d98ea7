package welvomex.gui.editor;

import goal.gui.editor.ToolBox;
import goal.gui.viewer.AutomatonPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * An automaton editor: a tool bar above a canvas that draws the automaton and lets the tools of
 * the bar work on it.
 */
public class EditorPane extends JPanel implements Editable {

	private static final long serialVersionUID = -1786386880271346217L;

	private AutomatonDrawer drawer;

	private EditCanvas canvas;

	private ToolBar bar;

	/**
	 * @param drawer the drawer of the automaton to edit
	 * @param box the tools offered in the tool bar
	 */
	public EditorPane(AutomatonDrawer drawer, ToolBox box) {
		this.drawer = drawer;
		canvas = new EditCanvas(drawer);
		bar = new ToolBar(canvas, drawer);
		bar.addToolBox(box);
		canvas.setToolBar(bar);

		setLayout(new BorderLayout());
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(canvas, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS), BorderLayout.CENTER);
	}

	/**
	 * @return the drawer of the automaton
	 */
	public AutomatonDrawer getDrawer() {
		return drawer;
	}

	/**
	 * @return the canvas the automaton is drawn on
	 */
	public AutomatonPane getAutomatonPane() {
		return canvas;
	}

	/**
	 * @return the tool bar above the canvas
	 */
	public ToolBar getToolBar() {
		return bar;
	}

	/**
	 * @return the automaton shown
	 */
	@Override
	public Object getEditObject() {
		return drawer.getAutomaton();
	}

	/**
	 * Shows another automaton with the same drawer and tools.
	 * 
	 * @param automaton the automaton to show
	 */
	public void setEditObject(WELVOMEXAutomaton automaton) {
		drawer.setAutomaton(automaton);
		canvas.revalidate();
		canvas.repaint();
	}

	@Override
	public String getDescription() {
		return "";
	}
}
