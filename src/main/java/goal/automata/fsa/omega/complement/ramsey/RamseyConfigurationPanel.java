/*
 * Lays out three check boxes in one column, each preset from the global Configuration defaults.
 * Two of them have separate labels that toggle their box when clicked. updateConfiguration turns
 * the current selections into a RamseyConfiguration for the dialog. update writes them as
 * properties so they can be saved as new defaults.
 */
package goal.automata.fsa.omega.complement.ramsey;

import goal.config.Configuration;
import goal.config.ConfigurationHandler;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class RamseyConfigurationPanel extends JPanel implements ConfigurationHandler, MouseListener {

	private static final long serialVersionUID = 5097408881091747353L;
	
	/**
	 * Stays null until updateConfiguration runs, and getConfiguration returns it as is.
	 */
	private RamseyConfiguration config = null;
	private JCheckBox max_acc_box = new JCheckBox();
	private JLabel max_acc_label = new JLabel("Maximize the accepting set of the source automaton.");
	/**
	 * This box carries its own text, so it needs no separate label or mouse listener.
	 */
	private JCheckBox min_box = new JCheckBox("Minimize the intermediate DFW.");
	private JCheckBox reduce_box = new JCheckBox();
	private JLabel reduce_label = new JLabel("Reduce unreachable and dead states.");

	public RamseyConfigurationPanel() {
		setLayout(new GridLayout(0, 1));
		Box box = new Box(BoxLayout.X_AXIS);
		max_acc_box.setSelected(Configuration.isRamseyMaxAcc());
		box.add(max_acc_box);
		max_acc_label.addMouseListener(this);
		box.add(max_acc_label);
		add(box);

		box = new Box(BoxLayout.X_AXIS);
		min_box.setSelected(Configuration.isRamseyMinimizeDFW());
		box.add(min_box);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		reduce_box.setSelected(Configuration.isRamseyReduceStates());
		box.add(reduce_box);
		reduce_label.addMouseListener(this);
		box.add(reduce_label);
		add(box);
		
		Border padding = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		setBorder(padding);
	}
	
	public RamseyConfiguration getConfiguration() {
		return config;
	}
	
	protected void updateConfiguration() {
		// Created on first use and then reused, so later calls overwrite the same object the
		// caller may already hold.
		if (config == null)
			config = new RamseyConfiguration();
		
		config.setMaxAcc(max_acc_box.isSelected());
		config.setMinimizeDFW(min_box.isSelected());
		config.setReduceStates(reduce_box.isSelected());
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicking a separate label flips its check box, since those labels are not attached to
		// the boxes.
		if (e.getSource() == max_acc_label)
			max_acc_box.setSelected(!max_acc_box.isSelected());
		else if (e.getSource() == reduce_label)
			reduce_box.setSelected(!reduce_box.isSelected());
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {	}
	
	@Override
	public void mouseExited(MouseEvent e) {	}
	
	@Override
	public void mousePressed(MouseEvent e) { }
	
	@Override
	public void mouseReleased(MouseEvent e) { }

	@Override
	public void update(Properties props) {
		// The keys match the ones behind the Configuration getters that preset the boxes.
		props.setProperty("RamseyMaxAcc", String.valueOf(max_acc_box.isSelected()));
		props.setProperty("RamseyMinimizeDFW", String.valueOf(min_box.isSelected()));
		props.setProperty("RamseyReduceStates", String.valueOf(reduce_box.isSelected()));
	}
}
