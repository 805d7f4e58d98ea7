package goal.automata.fsa.omega.complement.slice;

import goal.automata.BuchiACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:</b><br>
 * A data structure of slice, which is directly transformed from a macrostate 
 * of the powerset construction. An instance of this class is regarded as an
 * accepting slice when:
 * 
 * 1. Its decoration is 1.
 * 2. All of its member states are accepting states
 * 
 */
public class SliceVW implements Cloneable
{
	/** The slice elements of the slice. */
	private ArrayList<SliceElement> elements = new ArrayList<SliceElement>();

	/** The automaton via which the slice is transformed. */
	private FiniteAutomaton slice_automaton = null;
	
	/** The automaton via which the slice is peeled. */
	private FiniteAutomaton source_automaton = null;
	
	/**
	 * Creates a slice with the slice automaton and the source automaton.
	 * 
	 * @param slice_automaton
	 * The automaton via which the slice is transformed.
	 * @param source_automaton
	 * The automaton via which the slice is peeled. 
	 */
	public SliceVW( FiniteAutomaton slice_automaton, FiniteAutomaton source_automaton ) 
	{
		this.slice_automaton = slice_automaton;
		this.source_automaton = source_automaton;
	}
	
	/**
	 * Returns a list of slice elements.
	 */
	public List<SliceElement> getSliceElements()
	{
		return this.elements;
	}
	
	/**
	 * Returns all the states of the macrostate.
	 */
	public StateSet getAllStates() 
	{
		// A new set on each call; states found in several elements appear once.
		StateSet set = new StateSet();		
		
		for( SliceElement e : elements ) 
			set.addAll( e.getStates() );
		
		return set;
	}
	
	/**
	 * Returns the automaton via which the slice is peeled.
	 */
	public FiniteAutomaton getSourceAutomaton() 
	{
		return source_automaton;
	}
	
	/**
	 * Return the automaton via which the slice is transformed.
	 */
	public FiniteAutomaton getSliceAutomaton()
	{
		return slice_automaton;
	}
	
	/**
	 * Returns whether some element is decorated as 1 and contains only
	 * accepting states of the source automaton.
	 */
	public boolean isAcceptingSlice() 
	{		
		// The cast needs a Büchi acceptance condition; any other kind throws ClassCastException.
		// An empty One element counts as accepting.
		BuchiACC acc = (BuchiACC) getSourceAutomaton().getACC();
		
		for( SliceElement e : getSliceElements() ) {			
			if( e.getDecoration() == Decoration.One 
			 && acc.getACC().containsAll( e.getStates() ) ) 
				return true;			
		}		
		
		return false;
	}
	
	/**
	 * True only when every element is Star or One, so an empty slice is a reset slice.
	 */
	public boolean isResetSlice() 
	{
		for( SliceElement e : getSliceElements() ) {			
			if( e.getDecoration() == Decoration.Zero 
			 || e.getDecoration() == Decoration.Uninitialized ) 
				return false;
		}
		
		return true;
	}
	
	/**
	 * An empty slice counts as decorated.
	 */
	public boolean isDecorated() 
	{
		for( SliceElement e : getSliceElements() ) {			
			if( e.getDecoration() == Decoration.Uninitialized ) 
				return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append( "{ " );
		
		boolean first = true;
		for( SliceElement e : elements ) {
			if( first ) first = false;
			else sb.append( ", " );

			sb.append( e.toString() );
		}
		
		sb.append( " }" );
		// The reset marker is part of the text, so it takes part in equality; unlike Slice, no
		// passed or init state is written.
		sb.append( isResetSlice() ? "*" : "0" );
		
		return sb.toString();
	}
	
	
	@Override
	public int hashCode() 
	{
		// Consistent with equals because both use toString; the automata are not part of it.
		return toString().hashCode();
	}
	
	@Override
	public boolean equals( Object obj ) 
	{
		if( obj instanceof SliceVW ) {
			SliceVW s = (SliceVW) obj;
			return s.toString().equals( toString() );
		}
		
		return false;
	}
	
	@Override
	public SliceVW clone() 
	{
		// The automata are shared, and each element is cloned so the copy can be changed on its
		// own.
		SliceVW slice = new SliceVW( getSliceAutomaton(), getSourceAutomaton() );
		
		for( SliceElement e : getSliceElements() )
			slice.getSliceElements().add( e.clone() );
		
		return slice;
	}
}
