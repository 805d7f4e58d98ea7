/*
 * Checked exception for a node name that cannot be taken or released.
 */
package goal.automata.fsa.omega.complement.ms;

public class AllNamesUsedException extends Exception {

	private static final long serialVersionUID = -7901032611538248667L;


		public AllNamesUsedException(String e) {
	    super(e);
	  }
}
