package goal.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * GUIHelper class for creating and modifying supported GUI attributes.
 */
public class GUIHelper {

	/**
	 * This is a Convenience function that returns a JButton initialized from
	 * the supplied action.
	 */
	public static JButton newButton(Action action) {
		// The action must define NAME; its string form becomes the button text.
		String name = action.getValue(Action.NAME).toString();
		JButton b = new JButton(name);
		b.addActionListener(action);

		return b;
	}

	/**
	 * This is a Convenience function that returns a JMenuItem initialized from
	 * the supplied action.
	 */
	public static JMenuItem newMenuItem(Action action) {
		String name = action.getValue(Action.NAME).toString();
		JMenuItem i = new JMenuItem(name);
		// A null accelerator leaves the item without a shortcut.
		i.setAccelerator((KeyStroke) action
				.getValue(Action.ACCELERATOR_KEY));
		i.addActionListener(action);

		return i;
	}
	
	/**
	 * This function causes the specified window to be centered on the screen.
	 */
	public static void center(Window w) {
		// Packing first makes the preferred size valid. The shift halves the spare space; a
		// 1280-wide screen and a 240-wide window give x = 520.
		w.pack();

		Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension wSize = w.getPreferredSize();
		w.setLocation((sSize.width - wSize.width) >> 1,
				(sSize.height - wSize.height) >> 1);
	}

	/**
	 * This function returns a String representation of the font for display
	 * within GUI elements.
	 */
	public static String fontDisplayName(Font f) {
		// Fonts that are both bold and italic are shown as Bold.
		String style = f.isPlain() ? "Plain" : (f.isBold() ? "Bold" : "Italic");

		return f.getName() + ", " + style + ", " + f.getSize();
	}

}
