/*
 * Presents four checkboxes for the converter options, each preset from the stored defaults in
 * Configuration, and copies their states either into a PitermanConfiguration or into a Properties
 * object. The owning dialog decides which: updateConfiguration fills the object that
 * getConfiguration returns, and update fills properties meant for saving. Clicking a text label
 * toggles its checkbox, so each label acts as part of its control. Until updateConfiguration runs,
 * getConfiguration returns null.
 */
package goal.automata.fsa.omega.complement.piterman;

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

/**
 * Panel for the configuration of Piterman converter.
 *
 */
public class PitermanConfigurationPanel extends JPanel implements ConfigurationHandler, MouseListener {
	
	/**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 5097408881091747353L;

	/**
	 * This is created lazily by updateConfiguration, and null means the user has not confirmed any
	 * choice yet.
	 */
	private PitermanConfiguration config = null;
	
	private JCheckBox max_acc_box = new JCheckBox();
	private JLabel max_acc_label = new JLabel("Maximize the accepting set of the source automaton.");
	
	private JCheckBox sim_opt_box = new JCheckBox();
	private JLabel sim_opt_label = new JLabel("Apply local optimization by using simulation relation to simplify the intermediate DPW.");
	
	private JCheckBox equiv_opt_box = new JCheckBox();
	private JLabel equiv_opt_label = new JLabel("Apply local optimization by merging equivalent states.");
	
	private JCheckBox reduce_box = new JCheckBox();
	private JLabel reduce_label = new JLabel("Reduce unreachable and dead states.");
	
	
	/**
	 * Each option gets one row in a single-column grid, holding the checkbox followed by its
	 * label. This panel is registered as the mouse listener of each label, so mouseClicked can
	 * toggle the matching box.
	 */
	public PitermanConfigurationPanel() {
		setLayout(new GridLayout(0, 1));
		
		Box box = new Box(BoxLayout.X_AXIS);
		max_acc_box.setSelected(Configuration.isPitermanMaxAcc());
		box.add(max_acc_box);
		max_acc_label.addMouseListener(this);
		box.add(max_acc_label);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		sim_opt_box.setSelected(Configuration.isPitermanSimulationOpt());
		box.add(sim_opt_box);
		box.add(sim_opt_label);
		sim_opt_label.addMouseListener(this);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		equiv_opt_box.setSelected(Configuration.isPitermanEquivOpt());
		box.add(equiv_opt_box);
		equiv_opt_label.addMouseListener(this);
		box.add(equiv_opt_label);
		add(box);
		
		box = new Box(BoxLayout.X_AXIS);
		reduce_box.setSelected(Configuration.isPitermanReduceStates());
		box.add(reduce_box);
		reduce_label.addMouseListener(this);
		box.add(reduce_label);
		add(box);
		
		Border padding = BorderFactory.createEmptyBorder(20,20,20,20);
		setBorder(padding);
	}
	
	
	public PitermanConfiguration getConfiguration() {
		return config;
	}
	
	/**
	 * Updates the configuration to reflect the selections made by the user.
	 */
	protected void updateConfiguration() {
		// The new object reads the stored defaults in its constructor, but all four fields are
		// overwritten just below, so only the checkbox states matter. Later calls reuse the same
		// object, so a caller already holding it sees the change.
		if (config == null) {
			config = new PitermanConfiguration();
		}
		
		config.setMaxAcc(max_acc_box.isSelected());
		config.setSimulationOpt(sim_opt_box.isSelected());
		config.setEquivOpt(equiv_opt_box.isSelected());
		config.setReduceStates(reduce_box.isSelected());
	}
	
	//MouseListener methods

	public void mouseClicked(MouseEvent e) { 
		// Only the labels were given this listener, so comparing the event source picks which
		// checkbox to flip. A click on a checkbox itself is handled by Swing, not here.
		if (e.getSource() == max_acc_label) {
			max_acc_box.setSelected(!max_acc_box.isSelected());
		} else if (e.getSource() == sim_opt_label) {
			sim_opt_box.setSelected(!sim_opt_box.isSelected());
		} else if (e.getSource() == equiv_opt_label) {
			equiv_opt_box.setSelected(!equiv_opt_box.isSelected());
		} else if (e.getSource() == reduce_label) {
			reduce_box.setSelected(!reduce_box.isSelected());
		}
	}

	public void mouseEntered(MouseEvent e) { /* do nothing */ }

	public void mouseExited(MouseEvent e) { /* do nothing */ }

	public void mousePressed(MouseEvent e) { /* do nothing */ }

	public void mouseReleased(MouseEvent e) { /* do nothing */ }

	public void update(Properties props) {
		// Values are stored as the strings "true" or "false", so a ticked reduce box gives
		// PitermanReduceStates=true. Only these four keys are set, and any other entries in props
		// are left as they were.
		props.setProperty("PitermanMaxAcc", String.valueOf(max_acc_box.isSelected()));
		props.setProperty("PitermanSimulationOpt", String.valueOf(sim_opt_box.isSelected()));
		props.setProperty("PitermanEquivOpt", String.valueOf(equiv_opt_box.isSelected()));
		props.setProperty("PitermanReduceStates", String.valueOf(reduce_box.isSelected()));
	}
}
