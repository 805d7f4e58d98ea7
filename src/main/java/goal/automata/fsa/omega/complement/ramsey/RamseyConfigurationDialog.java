/*
 * Shows the option panel above a row of OK, Save as Default and Cancel buttons, and any button
 * closes the dialog. OK copies the check boxes into the panel's configuration. Save first writes
 * them as default properties and then does the same. Cancel applies nothing, so getConfiguration
 * returns null unless OK or Save was pressed.
 */
package goal.automata.fsa.omega.complement.ramsey;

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

public class RamseyConfigurationDialog extends Dialog implements ActionListener {

	private static final long serialVersionUID = 938318431758632140L;

	private RamseyConfigurationPanel panel = new RamseyConfigurationPanel();
	private JButton ok = new JButton("OK");
	private JButton save = new JButton("Save as Default");
	private JButton cancel = new JButton("Cancel");
	
	public RamseyConfigurationDialog() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		
		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		// Gives the button row 20 pixels of side margin and 5 below.
		Border padding = BorderFactory.createEmptyBorder(0, 20, 5, 20);
		but_panel.setBorder(padding);
		getContentPane().add(but_panel, BorderLayout.SOUTH);
		
		ok.addActionListener(this);
		save.addActionListener(this);
		cancel.addActionListener(this);
		
		// Glue between and around the buttons spreads them evenly across the row.
		but_panel.add(Box.createGlue());
		but_panel.add(ok);
		but_panel.add(Box.createGlue());
		but_panel.add(save);
		but_panel.add(Box.createGlue());
		but_panel.add(cancel);
		but_panel.add(Box.createGlue());
		pack();
	}
	
	public RamseyConfiguration getConfiguration() {
		return panel.getConfiguration();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			panel.updateConfiguration();
		}
		else if (e.getSource() == save) {
			Properties props = new Properties();
			panel.update(props);
			try {
				Configuration.save(props);
			} catch (IOException ex) {
				// A failed save is only reported; the selections are still applied below.
				JOptionPane.showMessageDialog(this, "Failed to save the configuration as default.", "Error", JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
			panel.updateConfiguration();
		}
		// Runs for every button, including Cancel.
		dispose();
	}
}
