/*
 * Holds the three switches read by RamseyComplement.complement(). Each starts from the global
 * Configuration defaults when the object is created and can be overridden by its setter.
 */
package goal.automata.fsa.omega.complement.ramsey;

import goal.config.Configuration;

public class RamseyConfiguration {
	private boolean max_acc = Configuration.isRamseyMaxAcc();
	private boolean min_dfw = Configuration.isRamseyMinimizeDFW();
	private boolean reduce = Configuration.isRamseyReduceStates();

	public void setMaxAcc(boolean b) {
		max_acc = b;
	}
	
	public boolean isMaxAcc() {
		return max_acc;
	}
	
	public boolean isMinimizeDFW() {
		return min_dfw;
	}
	
	public void setMinimizeDFW(boolean b) {
		min_dfw = b;
	}
	
	public boolean isReduceStates() {
		return reduce;
	}
	
	public void setReduceStates(boolean b) {
		reduce = b;
	}
}
