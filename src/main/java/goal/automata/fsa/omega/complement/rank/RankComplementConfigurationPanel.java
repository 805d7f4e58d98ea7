/*
 * Shows five checkboxes for the rank complementation options, each paired with a clickable label.
 * It turns their state into either a RankComplementConfiguration or a set of properties. The boxes
 * start from the values read through Configuration, and the user toggles them by clicking the box
 * or its label. Nothing leaves the panel until a caller asks. updateConfiguration fills the held
 * configuration object, which getConfiguration then returns. update writes the same five flags
 * into a Properties object under the Configuration keys.
 */
package goal.automata.fsa.omega.complement.rank;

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
 * A JPanel to show and set the configuration of the 
 *         rank-based Büchi automata complementation algorithm.
 */
public class RankComplementConfigurationPanel extends JPanel implements ConfigurationHandler, MouseListener {

	private static final long serialVersionUID = -3030053668482346637L;
	/**
	 * Stays null until updateConfiguration first runs, so callers that read getConfiguration
	 * before that get null.
	 */
	private RankComplementConfiguration config = null;
	private JCheckBox reduce_states_box = new JCheckBox();
	private JLabel reduce_states_label = new JLabel("Remove unreachable and dead states in the resulting automaton.");
	private JCheckBox tight_rank_box = new JCheckBox();
	private JLabel tight_rank_label = new JLabel("Apply tight rank.");
	private JCheckBox turnwise_cutpoint_box = new JCheckBox();
	private JLabel turnwise_cutpoint_label = new JLabel("Apply turn wise cut-point.");
	private JCheckBox reduce_outdegree_box = new JCheckBox();
	private JLabel reduce_outdegree_label = new JLabel("Apply tight rank and reduce outdegree.");
	private JCheckBox max_acc_box = new JCheckBox();
	private JLabel max_acc_label = new JLabel("Maximize the accepting set of the target automaton.");
	/**
	 * builds this JPanel.
	 */
	public RankComplementConfigurationPanel(){
		super();
		// Zero rows and one column gives a single column that gains one equal-height row per added
		// box, five in all here.
		setLayout(new GridLayout(0,1));
		Box box = new Box(BoxLayout.X_AXIS);
		// Each box starts from the value Configuration currently reports for its option, not from
		// this panel's configuration object.
		reduce_states_box.setSelected(Configuration.isRankReduceStates());
		box.add(reduce_states_box);
		// Listening on the label lets mouseClicked toggle the box when its text is clicked, not
		// only when the box itself is.
		reduce_states_label.addMouseListener(this);
		box.add(reduce_states_label);
		add(box);
		box = new Box(BoxLayout.X_AXIS);
		tight_rank_box.setSelected(Configuration.isRankTightRank());
		box.add(tight_rank_box);
		tight_rank_label.addMouseListener(this);
		box.add(tight_rank_label);
		add(box);
		box = new Box(BoxLayout.X_AXIS);
		turnwise_cutpoint_box.setSelected(Configuration.isRankTurnWiseCutPoint());
		box.add(turnwise_cutpoint_box);
		turnwise_cutpoint_label.addMouseListener(this);
		box.add(turnwise_cutpoint_label);
		add(box);
		box = new Box(BoxLayout.X_AXIS);
		reduce_outdegree_box.setSelected(Configuration.isRankReduceOutdegree());
		box.add(reduce_outdegree_box);
		reduce_outdegree_label.addMouseListener(this);
		box.add(reduce_outdegree_label);
		add(box);
		box = new Box(BoxLayout.X_AXIS);
		max_acc_box.setSelected(Configuration.isRankMaximizeAcceptingSet());
		box.add(max_acc_box);
		max_acc_label.addMouseListener(this);
		box.add(max_acc_label);
		add(box);
		Border padding = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		setBorder(padding);
	}
	/**
	 * This method returns the configuration set up in this JPanel.
	 * @return the configuration set up in this JPanel
	 */
	public RankComplementConfiguration getConfiguration(){
		// Returns the same object on every call after the first update, so later updates also
		// change what earlier callers hold.
		return config;
	}
	/**
	 * This method can be called to update the configuration
	 *  already set up in this panel according to the choices.
	 */
	protected void updateConfiguration(){
		// Created once and then reused, so each call overwrites all five flags of the same object
		// rather than building a new one.
		if (config == null) {
			config = new RankComplementConfiguration();
		}
		config.setReduceStates(reduce_states_box.isSelected());
		config.setTightRank(tight_rank_box.isSelected());
		config.setTurnwise(turnwise_cutpoint_box.isSelected());
		config.setReduceOutdegree(reduce_outdegree_box.isSelected());
		config.setMaximizeAcceptingSet(max_acc_box.isSelected());
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// The event source is compared by identity against the five labels, and a click on
		// anything else has no effect.
		if(e.getSource() == reduce_states_label){
			reduce_states_box.setSelected(!reduce_states_box.isSelected());
		} else if(e.getSource() == tight_rank_label){
			tight_rank_box.setSelected(!tight_rank_box.isSelected());
		} else if(e.getSource() == turnwise_cutpoint_label){
			turnwise_cutpoint_box.setSelected(!turnwise_cutpoint_box.isSelected());
		} else if(e.getSource() == reduce_outdegree_label){
			reduce_outdegree_box.setSelected(!reduce_outdegree_box.isSelected());
		} else if(e.getSource() == max_acc_label){
			max_acc_box.setSelected(!max_acc_box.isSelected());
		}
	}
	/**
	 * Left empty because only clicks matter, but MouseListener requires all five methods.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	@Override
	public void mousePressed(MouseEvent e) {
	}
	@Override
	public void mouseReleased(MouseEvent e) {
	}
	@Override
	public void update(Properties props) {
		// String.valueOf on a boolean yields "true" or "false", which is the text stored for each
		// option key.
		props.setProperty(Configuration.RankReduceStatesKey, String.valueOf(reduce_states_box.isSelected()));
		props.setProperty(Configuration.RankTightRankKey, String.valueOf(tight_rank_box.isSelected()));
		props.setProperty(Configuration.RankTurnWiseCutPointKey, String.valueOf(turnwise_cutpoint_box.isSelected()));
		props.setProperty(Configuration.RankReduceOutdegreeKey, String.valueOf(reduce_outdegree_box.isSelected()));
		props.setProperty(Configuration.RankMaximizeAcceptingSetKey, String.valueOf(max_acc_box.isSelected()));
	}
}
