/*
 * Checked exception the tree steps throw on bad input or broken tree invariants.
 */
package goal.automata.fsa.omega.complement.safra;

public class SafraTreeConstructionException extends Exception {
	private static final long serialVersionUID = 1937690382167339996L;
	public SafraTreeConstructionException(String message){
		super(message);
	}
}
