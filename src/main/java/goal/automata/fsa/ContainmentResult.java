/*
 * Holds a containment answer and a counterexample string, both fixed at construction with no
 * setters.
 */
package goal.automata.fsa;

public class ContainmentResult {
	private boolean contained;
	private String counterexample;

	
	public ContainmentResult(boolean c,String ce){
		contained = c;
		counterexample = ce;
	}
	
	public boolean isContained() {
		return contained;
	}


	public String getCounterexample() {
		return counterexample;
	}
}
