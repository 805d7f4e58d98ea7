package goal.automata.fsa.omega.complement.slice;

/**
 * <b>Description:</b><br>
 * This enumeration represents different decorations of a
 * slice.
 * 
 */
public enum Decoration
{
	/** 
	 * This slice has not been decorated. 
	 * 
	 * @remarks 
	 * This decoration normally be used at the begin of the complementation.
	 */
	Uninitialized,
	
	/**
	 * This slice is decorated as the 0-set.
	 * 
	 * @remarks
	 * A Slice decorated as the 0-set is non-accepting.
	 */
	Zero,
	
	/**
	 * This slice is decorated as the *-set and it will trigger a reset.
	 * 
	 * @remarks
	 * Once the slice is decorated as a *-set, there are two possibilities:
	 * 
	 * 1. The slice can evolve to the next one when reading an action.
	 * 2. The next tree be reset.
	 */
	Star,
	
	/**
	 * This slice is decorated as the 1-set.
	 * 
	 * @remarks
	 * A Slice decorated as the 1-set is an accepting one.
	 */
	One;
	
	/**
	 * Returns the string representation of this decoration.
	 */
	public String toString() {
		// Each decoration needs its own symbol, because Slice and SliceElement compare and hash
		// their text; two decorations with the same text would make different slices equal.
		switch( this ) {
		case Uninitialized:		return "?";
		case Zero:				return "0";
		case Star:				return "*";
		case One:				return "1";
		}
		// Never reached for the four constants; the compiler requires a return after a switch over
		// an enum.
		return "";
	}
}
