/*
 * Lays out one check box per slice complementation option plus a DFS/BFS radio pair, all preset
 * from the stored defaults in Configuration. The widget states are copied out in two ways.
 * updateConfiguration writes them into a lazily created SliceComplementConfiguration held in
 * config. update writes them as strings into a Properties object for saving. A change listener on
 * the preliminary-version box keeps the total-transition and enhanced cut-point boxes disabled
 * while the preliminary version is selected.
 */
package goal.automata.fsa.omega.complement.slice;

import goal.config.Configuration;
import goal.config.ConfigurationHandler;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <b>Description:</b><br>
 * The configuration panel of the slice complementation.
 * 
 */
public class SliceComplementConfigurationPanel extends JPanel implements ConfigurationHandler, ChangeListener
{
	/** The version UID. */
	private static final long serialVersionUID = 5097408881091747353L;
	
	/** The configuration. */
	private SliceComplementConfiguration config = null;
	
	/** Boxes. */
	private JCheckBox preliminary_version_box;
	private JCheckBox complete_transition_box;
	private JCheckBox reduce_states_box;
	private JRadioButton traverse_dfs;
	private JRadioButton traverse_bfs;
	private JLabel traverse_label;
	private JCheckBox merge_adjacent_box;
	private JCheckBox enhanced_guessing_box;
	private JCheckBox enhanced_cutpoint_box;
	private JCheckBox reduce_transitions_box;
	private JCheckBox max_acc_box;
	
	/**
	 * Creates a panel initialized with the default configuration.
	 */
	public SliceComplementConfigurationPanel() 
	{
		preliminary_version_box = new JCheckBox( "Use the preliminary version.", Configuration.isSlicePreliminaryVersion() );
		complete_transition_box = new JCheckBox( "Make the transition relation of the input B\u00fcchi automaton total.", Configuration.isSliceCompleteTransition() );
		reduce_states_box = new JCheckBox( "Remove unreachable and dead states in the resulting automaton.", Configuration.isSliceReduceStates() );		
		traverse_dfs = new JRadioButton( TraverseStrategy.DFS.toString() );
		traverse_bfs = new JRadioButton( TraverseStrategy.BFS.toString() );		
		traverse_label = new JLabel( "The way of traversal: " );
		merge_adjacent_box = new JCheckBox( "Merge adjacent 0-sets or adjacent *-sets.", Configuration.isSliceMergeAdjacent() );
		enhanced_guessing_box = new JCheckBox( "Apply enhanced guessing.", Configuration.isSliceEnhancedGuessing() );
		enhanced_cutpoint_box = new JCheckBox( "Apply enhanced cut-point.", Configuration.isSliceEnhancedCutPoint() );
		reduce_transitions_box = new JCheckBox( "Reduce transitions.", Configuration.isSliceReduceTransitions() );
		max_acc_box = new JCheckBox( "Maximize the accepting set of the source automaton.", Configuration.isSliceMaximizeAcceptingSet() );
				
		// Zero rows with one column lets the grid grow by one row per added component, so the
		// order of the add calls below is the on-screen order.
		setLayout( new GridLayout( 0, 1 ) );
		
		preliminary_version_box.addChangeListener( this );
		add( preliminary_version_box );
		add( reduce_states_box );
		add( complete_transition_box );
		
		Box box = new Box( BoxLayout.X_AXIS );
		
		box.add( traverse_label );
		
		// The group makes the two radio buttons mutually exclusive. If the stored strategy is
		// neither DFS nor BFS, both stay unselected, and updateConfiguration and update then fall
		// back to BFS.
		ButtonGroup bg = new ButtonGroup();
		
		bg.add( traverse_dfs );
		bg.add( traverse_bfs );
		
		TraverseStrategy ts = Configuration.getSliceTraverseStrategy();
		traverse_dfs.setSelected( ts == TraverseStrategy.DFS );
		traverse_bfs.setSelected( ts == TraverseStrategy.BFS );
		
		box.add( traverse_dfs );
		box.add( traverse_bfs );
		
		add( box );
		
		add( merge_adjacent_box );
		add( enhanced_guessing_box );
		add( enhanced_cutpoint_box );
		add( reduce_transitions_box );
		add( max_acc_box );
				
		// Called once here so the initial enabled state matches the preset preliminary box, since
		// the listener only reacts to later changes.
		toggleEnabled();
		
		setBorder( BorderFactory.createEmptyBorder( 20, 20, 20, 20 ) );		
	}
	
	/**
	 * Returns the configuration of the complementation.
	 */
	public SliceComplementConfiguration getConfiguration() 
	{
		// Null until updateConfiguration has run.
		return config;
	}
	
	protected void updateConfiguration() 
	{
		// Created on the first call and reused afterwards, so repeated OK presses update the same
		// object that getConfiguration handed out.
		if( config == null )
			config = new SliceComplementConfiguration();

		// Disabled boxes are still read here, so their selected value is stored whatever the
		// preliminary setting is.
		config.setPreliminaryVersion( preliminary_version_box.isSelected() );
		config.setReduceStates( reduce_states_box.isSelected() );
		config.setCompleteTransition( complete_transition_box.isSelected() );
		
		if( traverse_dfs.isSelected() ) 
			config.setTraverseStrategy( TraverseStrategy.DFS );
		else
			config.setTraverseStrategy( TraverseStrategy.BFS );
		
		config.setMergeAdjacent( merge_adjacent_box.isSelected() );
		config.setEnhancedGuessing( enhanced_guessing_box.isSelected() );
		config.setEnhancedCutPoint( enhanced_cutpoint_box.isSelected() );
		config.setMaximizeAcceptingSet( max_acc_box.isSelected() );
		config.setReduceTransitions( reduce_transitions_box.isSelected() );
	}

	/**
	 * Updates the properties with the configuration. 
	 */
	@Override
	public void update( Properties props ) 
	{		
		// String.valueOf writes each boolean as "true" or "false", and the strategy is written as
		// the enum constant's toString, one property per key named in Configuration.
		props.setProperty( Configuration.SlicePreliminaryVersionKey, String.valueOf( preliminary_version_box.isSelected() ) );
		props.setProperty( Configuration.SliceReduceStatesKey, String.valueOf( reduce_states_box.isSelected() ) );
		props.setProperty( Configuration.SliceCompleteTransitionKey, String.valueOf( complete_transition_box.isSelected() ) );	
		props.setProperty( Configuration.SliceTraverseStrategyKey, traverse_dfs.isSelected() ? TraverseStrategy.DFS.toString() : TraverseStrategy.BFS.toString() );
		props.setProperty( Configuration.SliceMergeAdjacentKey, String.valueOf( merge_adjacent_box.isSelected() ) );
		props.setProperty( Configuration.SliceEnhancedGuessingKey, String.valueOf( enhanced_guessing_box.isSelected() ) );
		props.setProperty( Configuration.SliceEnhancedCutPointKey, String.valueOf( enhanced_cutpoint_box.isSelected() ) );
		props.setProperty( Configuration.SliceReduceTransitionsKey, String.valueOf( reduce_transitions_box.isSelected() ) );
		props.setProperty( Configuration.SliceMaximizeAcceptingSetKey, String.valueOf( max_acc_box.isSelected() ) );
	}
	
	private void toggleEnabled() 
	{		
		// The two dependent boxes are enabled exactly when the preliminary version is not
		// selected.
		boolean b = !preliminary_version_box.isSelected();
		
		complete_transition_box.setEnabled( b );
		enhanced_cutpoint_box.setEnabled( b );
	}
	
	/**
	 * Enables and disables check boxes in a reasonable manner when the state of the
	 * preliminary version check box is changed. 
	 */
	@Override
	public void stateChanged( ChangeEvent e ) 
	{
		// A check box fires change events for pressing and rollover too, not only for selection.
		// toggleEnabled recomputes from the current selection each time, so the extra calls are
		// harmless.
		if( e.getSource() == preliminary_version_box )  {
			toggleEnabled();
		}
	}
}
