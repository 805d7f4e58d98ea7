package goal.automata.fsa.omega.complement.slice;

import goal.automata.StateSet;

import welvomex.automata.State;

/**
 * <b>Description:</b><br>
 * A slice element consists a state set and a decoration (0-set, *-set
 * and 1-set). It helps to distinguish accepting and non-accepting slices.
 * 
 */
public class SliceElement implements Cloneable
{
	/** The state set. */
	private StateSet states = null;
	
	/** 
	 * The decoration. 
	 * 
	 * @invariant
	 * Is one of Decoration.Uninitialized, Decoration.Zero, Decoration.One, 
	 * and Decoration.Star.
	 * @default
	 * Decoration.Uninitialized.
	 */
	private Decoration decoration = Decoration.Uninitialized;
	
	/** 
	 * Whether the slice element is a check point.
	 * 
	 * @default
	 * False
	 */
	private boolean is_check_point = false;
	
	/**
	 * A constructor that sets the fields with the given values.
	 * 
	 * @param states
	 * A state set.
	 * @param decoration
	 * A decoration.
	 */
	public SliceElement( StateSet states, Decoration decoration ) 
	{
		// The state set is kept by reference, so later changes to it show in this element and in
		// its text.
		this.states = states;
		this.decoration = decoration;
	}
	
	/**
	 * Returns whether the slice element is the cut-point.
	 */
	public boolean isCheckPoint() 
	{
		return is_check_point;
	}
	
	/**
	 * Sets whether the slice element is the cut-point.
	 */
	public void setCheckPoint( boolean b )
	{
		is_check_point = b;
	}
	
	/** 
	 * Returns the decoration of the element. 
	 */
	public Decoration getDecoration() 
	{
		return decoration;
	}
	
	/** 
	 * Sets the decoration. 
	 */
	public void setDecoration( Decoration decoration ) 
	{
		this.decoration = decoration;
	}
	
	/**
	 * Returns the state set of the slice element.
	 */
	public StateSet getStates() 
	{
		return states;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( "({" );
		
		boolean first = true;
		
		// Names follow the state set's iteration order, which decides the text that slice equality
		// compares.
		for( State s : getStates() ) {
			if( first ) first = false;
			else sb.append( ", " );
			sb.append( s.getName() );
		}
		
		sb.append( "}, " + getDecoration().toString() );
		sb.append( ")" );
		// A trailing '*' marks a check point; it is separate from the decoration's "*" inside the
		// parentheses.
		sb.append( isCheckPoint() ? "*" : "" );
		
		return sb.toString();
	}
	
	@Override
	public SliceElement clone()
	{
		// The copy gets a cloned state set, not the same one.
		SliceElement e = new SliceElement( getStates().clone(), getDecoration() );
		e.setCheckPoint( isCheckPoint() );		
		return e;
	}
}
