/*
 * Runs one complementation of a finite automaton on its own thread, optionally simplifying it with
 * the simulation optimizer before and after, and records the three elapsed times in milliseconds.
 * The automaton field is replaced by the complement inside run, so the getters describe the result
 * only after the thread has finished. Each getter returns 0 when the automaton is null.
 */
package goal.test;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.automata.fsa.omega.complement.wapa.WAPAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;

/**
 * Task for complementation.
 */
class CompTask extends Thread {

	private TACAS2008.CompAlg alg = null;
	private FiniteAutomaton o = null;
	private boolean simpl_before = false;
	private boolean simpl_after = false;
	private long stime_before = 0;
	private long stime_after = 0;
	private long time = 0;

	public CompTask(TACAS2008.CompAlg alg, FiniteAutomaton o, boolean simpl_before, boolean simpl_after) {
		this.alg = alg;
		this.o = o;
		this.simpl_before = simpl_before;
		this.simpl_after = simpl_after;
	}

	public long getSimplTimeBefore() {
		return o == null ? 0 : stime_before;
	}

	public long getSimplTimeAfter() {
		return o == null ? 0 : stime_after;
	}

	public long getTime() {
		return o == null ? 0 : time;
	}

	public int getStates() {
		return o == null ? 0 : o.getStates().length;
	}

	/**
	 * Simplifies or completes the held automaton before counting, so these two getters change it
	 * and their results depend on which was called first.
	 */
	public int getTransitions() {
		if (o == null)
			return 0;
		o.simplifyTransitions();
		return o.getTransitions().length;
	}

	public int getFullTransitions() {
		if (o == null)
			return 0;
		o.completeTransitions();
		return o.getTransitions().length;
	}

	public void run() {
		stime_before = 0;
		if (simpl_before) {
			stime_before = System.currentTimeMillis();
			new OMASimulationOptimizer().optimize(o);
			stime_before = System.currentTimeMillis() - stime_before;
		}
		// Measured separately from the optimizer passes, so time holds the complementation alone.
		time = System.currentTimeMillis();
		switch (alg) {
		case Safra:
			o = SafraConverter.SafraComplement(o, false);
			break;
		case WAPA:
			o = WAPAConverter.complementation(o);
			break;
		case WAA:
			o = new WAAConverter().complement(o, false);
			break;
		case Piterman:
			o = PitermanConverter.PitermanComplement(o).getAutomaton();
			break;
		}
		time = System.currentTimeMillis() - time;

		stime_after = 0;
		if (simpl_after) {
			stime_after = System.currentTimeMillis();
			new OMASimulationOptimizer().optimize(o);
			stime_after = System.currentTimeMillis() - stime_after;
		}
	}
}
