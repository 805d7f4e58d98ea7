package goal.automata.fsa.omega.complement.piterman;

import goal.config.Configuration;

/**
 * Configuration of Piterman converter.
 *
 */
public class PitermanConfiguration {

	/**
	 * Whether to use automata simulation relation to simplify the intermediate DPW.
	 */
	private boolean sim;
	
	/**
	 * Whether to use accepting condition equivalence relation among
	 * equivalent states to simplify the intermediate DPW.
	 */
	private boolean equiv;
	
	/**
	 * Whether to maximize the accepting subset of the original automaton.
	 */
	private boolean max_acc;
	
	/**
	 * Whether to prune unreachable and dead states in the final DPW.
	 */
	private boolean reduce;
	
	
	/**
	 * Every option starts from the saved defaults in Configuration. The setters change only this
	 * instance.
	 */
	public PitermanConfiguration() {
		sim = Configuration.isPitermanSimulationOpt();	
		equiv = Configuration.isPitermanEquivOpt();	
		max_acc = Configuration.isPitermanMaxAcc();
		reduce = Configuration.isPitermanReduceStates();
	}

	public void setSimulationOpt(boolean b) {
		sim = b;
	}
	
	public boolean isSimulationOpt() {		
		return sim;
	}

	public void setEquivOpt(boolean b) {
		equiv = b;
	}
	
	public boolean isEquivOpt() {
		return equiv;
	}

	public void setMaxAcc(boolean b) {
		max_acc = b;
	}
	
	public boolean isMaxAcc() {
		return max_acc;
	}
	
	public boolean isReduceStates() {
		return reduce;
	}
	
	public void setReduceStates(boolean b) {
		reduce = b;
	}
}
