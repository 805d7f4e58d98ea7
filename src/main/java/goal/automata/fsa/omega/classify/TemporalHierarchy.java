package goal.automata.fsa.omega.classify;

/**
 * an enumeration to show the relationship between them
 */
public enum TemporalHierarchy {
	/**
	 * the value of safety
	 */
	SAFETY,
	
	/**
	 * the value of Guarantee
	 */
	GUARANTEE,
	
	/**
	 * the value of obligation
	 */
	OBLIGATION,
	
	/**
	 * the value of Response
	 */
	RESPONSE,

	/**
	 * the value of Persistence
	 */
	PERSISTENCE,

	/**
	 * the value of Reactivity
	 */
	REACTIVITY,
	
	/**
	 * the value of empty automaton
	 */
	EMPTY,
	
	/**
	 * the value for uncertainty
	 */
	UNKNOWEN;
	

	/**
	 * return the int value of this characterization, indicates that the level of properties
	 * may be conflict with the other aspect of a property.
	 * for examples, weak until is both safety and guarantee according to it's accept condition
	 * it shall be assigned as safety, but in my code, it will be safety first
	 * @return the level of this enumeration
	 */
	public int toInt(){
		// Ranks follow the hierarchy order from 1 for SAFETY to 6 for REACTIVITY. Callers
		// comparing levels rely on this order.
		switch (this){
		case SAFETY: return 1;
		case GUARANTEE: return 2;
		case OBLIGATION: return 3;
		case RESPONSE: return 4;
		case PERSISTENCE: return 5;
		case REACTIVITY: return 6;
		// EMPTY and UNKNOWEN both map to 8, and no value maps to 7.
		default: return 8;
		}
	}
	
	
}
