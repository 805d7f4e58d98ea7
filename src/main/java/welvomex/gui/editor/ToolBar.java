package welvomex.gui.editor;

import goal.gui.editor.Tool;
import goal.gui.editor.ToolBox;
import goal.gui.viewer.AutomatonPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import welvomex.gui.viewer.AutomatonDrawer;

/**
 * The tool bar of an editor. Each tool of a tool box becomes a button; the toggle buttons form
 * one group, and the selected one's tool receives the mouse events of the view. The first
 * toggle tool starts selected.
 */
public class ToolBar extends JToolBar {
	private static final long serialVersionUID = -4466733839005436812L;

	private AutomatonPane view;

	private AutomatonDrawer drawer;

	private ButtonGroup group = new ButtonGroup();

	private Tool current = null;

	public ToolBar(AutomatonPane view, AutomatonDrawer drawer) {
		this.view = view;
		this.drawer = drawer;
		setFloatable(false);
	}

	/**
	 * Adds the components of the tool box: a button for each tool, other components as they are.
	 */
	public void addToolBox(ToolBox box) {
		for (Object o : box.components(view, drawer)) {
			if (o instanceof Tool)
				addTool((Tool) o);
			else if (o instanceof Action)
				add((Action) o);
			else if (o instanceof Component)
				add((Component) o);
		}
	}

	private void addTool(final Tool tool) {
		final AbstractButton button;
		if (tool.getComponentType() == Tool.ComponentType.JToggleButton) {
			button = new JToggleButton(tool.getIcon());
			group.add(button);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setCurrentTool(tool);
				}
			});
			if (current == null) {
				button.setSelected(true);
				setCurrentTool(tool);
			}
		} else {
			button = new JButton(tool.getIcon());
		}
		button.setToolTipText(tool.getShortcutToolTip());
		button.setFocusable(false);
		button.addActionListener(tool);
		KeyStroke key = tool.getKey();
		if (key != null) {
			view.getInputMap(JComponent.WHEN_FOCUSED).put(key, tool);
			view.getActionMap().put(tool, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					button.doClick();
				}
			});
		}
		add(button);
	}

	/**
	 * Returns the tool whose button is selected, or null.
	 */
	public Tool getCurrentTool() {
		return current;
	}

	private void setCurrentTool(Tool tool) {
		if (current == tool)
			return;
		if (current != null) {
			view.removeMouseListener(current);
			view.removeMouseMotionListener(current);
		}
		current = tool;
		view.addMouseListener(tool);
		view.addMouseMotionListener(tool);
		view.repaint();
	}
}
