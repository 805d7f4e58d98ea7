/*
 * Shows a panel of converter options with OK, save-as-default and Cancel buttons, and turns the
 * button pressed into the configuration the caller later reads through getConfiguration. OK copies
 * the checkbox states into the panel's configuration object. Save first writes them to the stored
 * defaults and then does the same copy. Cancel copies nothing, and every button closes the dialog
 * afterward.
 */
package goal.automata.fsa.omega.complement.piterman;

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
 * Dialog for configuring the Piterman complementation conversion.
 *
 */
public class PitermanConfigurationDialog extends Dialog implements ActionListener  {
	
	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 938318431758632140L;

	private PitermanConfigurationPanel panel;
	
	private JButton ok = new JButton("OK");	
	private JButton save = new JButton("Save as Default");	
	private JButton cancel = new JButton("Cancel");
	
	/**
	 * The options panel fills the center, and the buttons sit in a horizontal strip at the bottom,
	 * separated by glue so they spread out evenly.
	 */
	public PitermanConfigurationDialog() {		
		panel = new PitermanConfigurationPanel();
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		
		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));		
		Border padding = BorderFactory.createEmptyBorder(0,20,5,20);
		but_panel.setBorder(padding);		
		getContentPane().add(but_panel, BorderLayout.SOUTH);
		
		ok.addActionListener(this);
		save.addActionListener(this);
		cancel.addActionListener(this);
		
		but_panel.add(Box.createGlue());
		but_panel.add(ok);
		but_panel.add(Box.createGlue());
		but_panel.add(save);
		but_panel.add(Box.createGlue());
		but_panel.add(cancel);
		but_panel.add(Box.createGlue());
		
		pack();
	}
	
	/**
	 * Returns the configuration.
	 * 
	 * @return the configuration.
	 */
	public PitermanConfiguration getConfiguration() {
		// This is null if the dialog closed through Cancel before any OK or save, because the
		// panel only builds its configuration when updateConfiguration runs.
		return panel.getConfiguration();
	}

	/**
	 * Includes action handling.
	 * 
	 * @param e the action event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			panel.updateConfiguration();
		} else if (e.getSource() == save) {
				// save the current configuration as default
				Properties props = new Properties();
				panel.update(props);
				try {
					// A failed save is reported and logged, but control still reaches
					// updateConfiguration, so the choices apply to this run even when they were
					// not stored.
					Configuration.save(props);
				} catch (IOException e1) {
					JOptionPane.showMessageDialog(this, "Failed to save the configuration as default.",
							"Error", JOptionPane.ERROR_MESSAGE);
					e1.printStackTrace();
				}
				panel.updateConfiguration();
		}
		
		// This runs for every source, including Cancel, which changes nothing before the dialog
		// closes.
		dispose();
	}
}
