package goal.automata.fsa.omega.complement.slice;

import goal.config.Configuration;

/**
 * <b>Description:</b><br>
 * A class that implements the configuration for the slice complementation.
 * 
 */
public class SliceComplementConfiguration 
{
	/** 
	 * Whether the preliminary version of the slice complementation is used.
	 */
	private boolean preliminary_version = Configuration.isSlicePreliminaryVersion();
	
	/**
	 * Whether to make the transition relation of the input Büchi automaton total.
	 */
	private boolean complete_transition = Configuration.isSliceCompleteTransition();
	
	/**
	 * Whether to remove unreachable and dead states in the resulting automaton.
	 */
	private boolean reduce_states = Configuration.isSliceReduceStates();
	
	/**
	 * The strategy of traverse of the slices.
	 */
	private TraverseStrategy traverse_strategy = Configuration.getSliceTraverseStrategy();
	
	/**
	 * Whether to merge adjacent 0-slices or *-slices.
	 */
	private boolean merge_adjacent = Configuration.isSliceMergeAdjacent();
	
	/**
	 * Whether to apply enhanced guessing.
	 */
	private boolean enhanced_guessing = Configuration.isSliceEnhancedGuessing();
	
	/**
	 * Whether to apply the enhanced cut-point.
	 */
	private boolean enhanced_cut_point = Configuration.isSliceEnhancedCutPoint();
	
	/** 
	 * Whether to reduce the transitions of the resulting automaton.
	 */
	private boolean reduce_transitions = Configuration.isSliceReduceTransitions();
	
	/**
	 * Whether to maximize the accepting set of the source automaton.
	 */
	private boolean max_acc_set = Configuration.isRankMaximizeAcceptingSet();

	
	/**
	 * Sets whether the preliminary version of the slice complementation is used.
	 */
	public void setPreliminaryVersion( boolean b ) 
	{
		// Every field starts from the global Configuration value read when this object was built;
		// setters change only this instance, and later global changes do not reach it.
		preliminary_version = b;
	}
	
	/**
	 * Gets whether the preliminary version of the slice complementation is used.
	 */
	public boolean isPreliminaryVersion() 
	{
		return preliminary_version;
	}
	
	/**
	 * Sets whether the complementation applies the complete transition relation
	 * optimization.
	 */
	public void setCompleteTransition( boolean b ) 
	{
		// The setter takes any value even in the preliminary version; only the panel disables this
		// option there.
		complete_transition = b;
	}
	
	/**
	 * Gets whether the complementation applies the complete transition relation 
	 * optimization.
	 */
	public boolean isCompleteTransition() 
	{
		return complete_transition;
	}
	
	/**
	 * Sets whether the complementation reduces the states of the resulting 
	 * automaton.
	 */
	public void setReduceStates( boolean b ) 
	{
		reduce_states = b;		
	}
	
	/**
	 * Gets whether the complementation reduces the states of the resulting 
	 * automaton.
	 */
	public boolean isReduceStates() 
	{
		return reduce_states;
	}
	
	/**
	 * Sets the strategy of traverse of the slices.
	 */
	public void setTraverseStrategy( TraverseStrategy s ) 
	{
		// Null is not rejected here; the panel only ever passes DFS or BFS.
		traverse_strategy = s;
	}
	
	/**
	 * Gets the strategy of traverse of the slices.
	 */
	public TraverseStrategy getTraverseStrategy() 
	{
		return traverse_strategy;
	}
	
	/**
	 * Sets whether to merge the adjacent 0-slices or *-slices.
	 */
	public void setMergeAdjacent( boolean b ) 
	{
		merge_adjacent = b;
	}
	
	/**
	 * Gets whether to merge the adjacent 0-slices or *-slices.
	 */
	public boolean isMergeAdjacent() 
	{
		return merge_adjacent;
	}
	
	/**
	 * Sets whether to apply the enhanced guessing.
	 */
	public void setEnhancedGuessing( boolean b ) 
	{
		enhanced_guessing = b;
	}
	
	/**
	 * Gets whether to apply the enhanced guessing.
	 */
	public boolean isEnhancedGuessing() 
	{
		return enhanced_guessing;
	}
	
	/**
	 * Sets whether to reduce the transitions of the resulting automaton.
	 */
	public void setReduceTransitions( boolean b ) 
	{
		reduce_transitions = b;
	}
	
	/**
	 * Gets whether to reduce the transitions of the resulting automaton.
	 */
	public boolean isReduceTransitions() 
	{
		return reduce_transitions;
	}
	
	/**
	 * Sets whether to apply the enhanced cut-point algorithm.
	 */
	public void setEnhancedCutPoint( boolean b ) 
	{
		// As with the complete-transition option, the panel disables this in the preliminary
		// version, but the setter does not check it.
		enhanced_cut_point = b;		
	}
	
	/**
	 * Gets whether to apply the enhanced cut-point algorithm.
	 */
	public boolean isEnhancedCutPoint() 
	{
		return enhanced_cut_point;
	}

	/**
	 * Gets whether to maximize the accepting set of the source Büchi automaton.
	 * 
	 */
	public boolean isMaximizeAcceptingSet() 
	{
		// Initialized from the rank setting in Configuration, not from a slice-specific one.
		return max_acc_set;
	}
	
	/**
	 * Sets whether to maximize the accepting set of the source Büchi automaton.
	 * 
	 */
	public void setMaximizeAcceptingSet( boolean b ) 
	{
		max_acc_set = b;
	}
}
