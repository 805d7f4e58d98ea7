package goal.test;

/**
 * The complementation experiment of TACAS 2008.
 */
public class TACAS2008 {

	/**
	 * The complementation algorithms compared by the experiment.
	 */
	public enum CompAlg {
		Safra, WAPA, WAA, Piterman
	}
}
