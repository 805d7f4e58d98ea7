package goal.automata.fsa.omega.complement.slice;

import goal.automata.fsa.FiniteAutomaton;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Description:</b><br>
 * A slice is a data structure used in the slice complementation. It is
 * transformed from a level-ranking. Attributes that described as slice
 * elements are used to determine whether a slice is an accepting slice.
 * This class also implements methods that help to obtain various information
 * of the slice.
 * 
 */
public class Slice implements Cloneable
{
	/**
	 * The version UID.
	 */
	private static final long serialVersionUID = 9058029257183370712L;
	
	/** The slice elements of the slice. */
	private ArrayList<SliceElement> elements = new ArrayList<SliceElement>();
	
	/** Whether the slice 1-passes. */
	private boolean last_accepting_passed = false;
	
	/** The automaton via which the slice is transformed. */
	private FiniteAutomaton slice_automaton = null;
	
	/** The automaton via which the slice is peeled. */
	private FiniteAutomaton source_automaton = null;
	
	/** Whether the slice is initial slice, i.e. the first slice in the traversal. */
	private boolean init = false;
	
	/**
	 * Creates a slice with the slice automaton and the source automaton.
	 * 
	 * @param slice_automaton
	 * The automaton via which the slice is transformed.
	 * @param source_automaton
	 * The automaton via which the slice is peeled. 
	 */
	public Slice( FiniteAutomaton slice_automaton, FiniteAutomaton source_automaton ) 
	{
		this.slice_automaton = slice_automaton;
		this.source_automaton = source_automaton;
	}
	
	public void setSliceInitial( boolean init ) 
	{
		this.init = init;
	}
	
	public boolean isSliceInitial() 
	{
		return init;
	}
	
	/**
	 * Returns whether the last accepting slice has been 1-passed. 
	 */
	public boolean isLastAcceptingSlicePassed()
	{
		return last_accepting_passed;
	}
	
	/**
	 * Sets the value indicating whether a the last accepting slice is passed.
	 * 
	 * @param b
	 * True means already passed, otherwise not passed yet. 
	 */
	public void setLastAcceptingSlicePassed( boolean b )
	{
		last_accepting_passed = b;
	}
	
	/**
	 * Returns the list that stores the slice elements of the slice. 
	 * 
	 */
	public List<SliceElement> getSliceElements()
	{
		// Returns the live list that callers and clone() add to; changing it after the slice is in
		// a hash set changes its hash code.
		return this.elements;
	}
	
	public FiniteAutomaton getSourceAutomaton() 
	{
		return source_automaton;
	}
	
	/**
	 * Returns the automaton via which the slice is transformed.
	 * 
	 */
	public FiniteAutomaton getSliceAutomaton()
	{
		return slice_automaton;
	}
	
	/**
	 * Returns whether the slice is an accepting slice.
	 * 
	 */
	public boolean isAcceptingSlice() 
	{		
		// An element with an empty state set that is decorated One also counts as accepting, since
		// containsAll of an empty set is true.
		for( SliceElement e : getSliceElements() ) {			
			if( e.getDecoration() == Decoration.One 
			 && getSourceAutomaton().getACC().getACC().containsAll( e.getStates() ) ) 
				return true;			
		}		
		
		return false;
	}
	
	/**
	 * Returns whether the slice is a reset slice.
	 * 
	 */
	public boolean isResetSlice() 
	{
		// True only when every element is Star or One, so an empty slice is a reset slice.
		for( SliceElement e : getSliceElements() ) {			
			if( e.getDecoration() == Decoration.Zero 
			 || e.getDecoration() == Decoration.Uninitialized ) 
				return false;
		}
		
		return true;
	}
	
	/**
	 * Returns whether the slice is decorated. 
	 * 
	 * @remarks
	 * If this method returns false means the slice is not completely 
	 * decorated yet.
	 */
	public boolean isDecorationInitialized() 
	{		
		// An empty slice counts as fully decorated.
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
		
		// Everything written here takes part in equals and hashCode: element order, the reset
		// marker, the passed flag and the init marker. The two automata are not written, so slices
		// over different automata with the same text are equal.
		sb.append( "({" );
		
		boolean first = true;
		for( SliceElement e : elements ) {
			if( first ) first = false;
			else sb.append( ", " );

			sb.append( e.toString() );
		}
		
		sb.append( "}" );
		sb.append( isResetSlice() ? "*" : "0" );
		sb.append( ", " + isLastAcceptingSlicePassed() );
		sb.append( isSliceInitial() ? ", init" : "" );
		sb.append( ")" );
		
		return sb.toString();
	}
	
	
	@Override
	public int hashCode() 
	{
		// Consistent with equals because both use toString; state that toString does not write
		// cannot tell two slices apart.
		return toString().hashCode();
	}
	
	@Override
	public boolean equals( Object obj ) 
	{
		if( obj instanceof Slice ) {
			Slice s = (Slice) obj;
			return s.toString().equals( toString() );
		}
		
		return false;
	}
	
	@Override
	public Slice clone()
	{		
		// The automata are shared but each element is cloned, so the copy's elements can be
		// changed without touching this slice.
		Slice slice = new Slice( getSliceAutomaton(), getSourceAutomaton() );
		
		for( SliceElement e : getSliceElements() )
			slice.getSliceElements().add( e.clone() );
		
		slice.setSliceInitial( isSliceInitial() );
		slice.setLastAcceptingSlicePassed( last_accepting_passed );
		return slice;
	}
}
