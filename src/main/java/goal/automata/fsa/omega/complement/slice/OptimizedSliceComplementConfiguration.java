package goal.automata.fsa.omega.complement.slice;

/**
 * <b>Description:</b><br>
 * This is the partially optimized configuration of the slice complementation.
 * 
 */
public class OptimizedSliceComplementConfiguration extends SliceComplementConfiguration
{	
	public OptimizedSliceComplementConfiguration() 
	{
		super();
		
		// super() has already read the global defaults; only these six options are overridden, so
		// the others keep their configured values.
		super.setCompleteTransition( false );
		super.setEnhancedGuessing( true );
		super.setMergeAdjacent( true );
		super.setReduceStates( true );
		super.setTraverseStrategy( TraverseStrategy.DFS );
		super.setEnhancedCutPoint( true );
	}	
}
