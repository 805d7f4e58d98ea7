package goal.cmd;

/** The Automaton type enum which contains the different supported
 * automaton types.
 */
public enum AutomatonType {

    /** The Nondeterministic Buchi Word Automaton. */
	NBW,
	
	/** The Nondeterministic Generalized Buchi Word Automaton. */
	NGBW, 
	
	/** The Nondeterministic Transition-based Generalized Buchi Word Automaton. */
	NTGBW,
	
	/** The Very Weak Alternating Automaton. */
	VWAA
	
}
