package goal.automata.fsa.omega.complement.ramsey;

import java.util.ArrayList;

/**
 * A Profile in record of an NBW state <code>{@link goal.automata.fsa.omega.complement.ramsey.RamseyBasedAlgorithm}</code>.
 * 
 * Stores the corresponding state run history information of a vertex in the algorithm.
 * 
 */
public class Profile extends ArrayList<RunSummary>
{
    private static final long serialVersionUID = 801803061458114574L;

    /**
     * Check if this profile is an initial profile.
     * 
     * @return true if it is.
     */
    public boolean isInitial()
    {
    	// Only the start profile is empty. Every computed successor holds one summary per source
    	// state, so it is nonempty whenever the source has states.
    	return isEmpty();
    }
}
