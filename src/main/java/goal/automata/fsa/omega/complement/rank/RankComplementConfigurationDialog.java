/*
 * Puts the rank complementation options panel in a dialog with OK, Save as Default and Cancel
 * buttons. Each button is handled by actionPerformed, and each one closes the dialog. OK copies
 * the checkbox choices into the panel's configuration object. Save as Default first writes the
 * choices to properties stored through Configuration.save, then does the same copy. Cancel copies
 * nothing, so getConfiguration keeps returning what the panel held before, which is null for a new
 * dialog.
 */
package goal.automata.fsa.omega.complement.rank;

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
 * A dialog to show and set the configuration of the 
 *         rank-based Büchi automata complementation algorithm.
 */
public class RankComplementConfigurationDialog extends Dialog implements ActionListener {

	private static final long serialVersionUID = 5032089527550047034L;
	private RankComplementConfigurationPanel panel = new RankComplementConfigurationPanel();
	private JButton ok = new JButton("OK");
	private JButton save = new JButton("Save as Default");
	private JButton cancel = new JButton("Cancel");
	/**
	 * build this dialog.
	 */
	public RankComplementConfigurationDialog(){
		super();
		setTitle("Rank-Based Complementation");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		JPanel but_panel = new JPanel();
		but_panel.setLayout(new BoxLayout(but_panel, BoxLayout.X_AXIS));
		// Padding of 0 top, 20 left, 5 bottom and 20 right keeps the buttons away from the dialog
		// edges.
		Border padding = BorderFactory.createEmptyBorder(0, 20, 5, 20);
		but_panel.setBorder(padding);
		getContentPane().add(but_panel, BorderLayout.SOUTH);
		ok.addActionListener(this);
		save.addActionListener(this);
		cancel.addActionListener(this);
		// Glue before, between and after the three buttons spreads the spare width evenly around
		// them.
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
	 * used to get the configuration set up by the user via this dialog.
	 * @return the configuration set up in this dialog
	 */
	public RankComplementConfiguration getConfiguration(){
		return panel.getConfiguration();
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == ok){
			panel.updateConfiguration();
		} else if(e.getSource() == save){
			Properties props = new Properties();
			panel.update(props);
			try {
				Configuration.save(props);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, "Failed to save the configuration as default.", "Error", JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
			// Runs whether or not saving failed, so the user's choices still apply to the current
			// run.
			panel.updateConfiguration();
		}
		// Reached for every button, including Cancel, which falls through both branches and only
		// closes the dialog.
		dispose();
	}
}
