/*
 * Wraps a translation configuration panel in a dialog with OK, Save as Default and Cancel buttons,
 * and passes the chosen action on to the panel. OK makes the panel build its configuration. Save
 * first writes the panel's checkbox states as default preferences, then does the same as OK.
 * Cancel leaves the panel untouched, and every button closes the dialog.
 */
package goal.translate;

import goal.config.Configuration;
import goal.gui.Dialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Dialog for the setting and configuration of translation. Classes extending
 * {@link goal.plugin.TranslationPlugin} can generate their own dialog for
 * translation configuration. {@code TranslationConfigDialog} provides some low-
 * level functionalities.
 */
public class TranslationConfigDialog extends Dialog implements
		ActionListener {
	private static final long serialVersionUID = 705213300837323970L;

	// Buttons
	private JButton ok = new JButton(" OK ");
	private JButton save = new JButton(" Save as Default ");
	private JButton cancel = new JButton("Cancel");

	/**
	 * The panel whose checkboxes are read on OK and Save; set once by the constructor.
	 */
	private TranslationConfigPanel panel = null;

	/**
	 * Creates a dialog showing the given configuration panel.
	 */
	public TranslationConfigDialog(TranslationConfigPanel panel) {
		this.panel = panel;

		this.setLayout(new BorderLayout());
		this.add(panel, BorderLayout.CENTER);

		// ---------- Layout the button panel. ----------
		JPanel but_panel = new JPanel();

		ok.addActionListener(this);
		save.addActionListener(this);
		cancel.addActionListener(this);

		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		but_panel.add(Box.createGlue());
		but_panel.add(this.ok);
		but_panel.add(Box.createGlue());
		but_panel.add(this.save);
		but_panel.add(Box.createGlue());
		but_panel.add(this.cancel);
		but_panel.add(Box.createGlue());
		Border padding =
				BorderFactory.createEmptyBorder(0, 20, 5, 20);
		but_panel.setBorder(padding);
		this.add(but_panel, BorderLayout.SOUTH);

		// ---------- Final touch. ----------
		this.pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel matches neither branch, so the panel keeps the configuration it last built, which
		// is null if OK or Save was never pressed.
		if (e.getSource() == this.ok) {
			panel.actionPerformed(e);
		} else if (e.getSource() == this.save) {
			Properties props = new Properties();
			// The panel fills the properties with prefixed keys, so the saved defaults are the
			// ones its checkboxes read at start.
			panel.update(props);
			try {
				Configuration.save(props);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this,
						"Failed to save the configuration as default.",
						"Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
			// Runs after the try block, so a failed save still applies the current selection to
			// the translation.
			panel.actionPerformed(e);
		}
		// Reached for all three buttons.
		this.dispose();
	}
}
