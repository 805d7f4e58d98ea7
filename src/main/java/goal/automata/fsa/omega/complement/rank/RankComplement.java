package goal.automata.fsa.omega.complement.rank;

import goal.automata.fsa.FiniteAutomaton;
import goal.util.AutomatonController;

/**
 * facade pattern
 * @see RankComplementAdapter
 * 
 */
public class RankComplement {

    // some configuration for complementation
    private RankComplementConfiguration config = null;

    /**
     * Null means the complementation runs on its own; otherwise the controller supplies the result
     * automaton and receives progress pauses.
     */
    private AutomatonController controller = null;

    /**
     * Constructor with default configuration
     */
    public RankComplement() {

        this(new RankComplementConfiguration());
    }

    public RankComplement(AutomatonController controller) {

        this(controller, new RankComplementConfiguration());
    }

    /**
     * Constructor
     *
     *
     * @param conf
     *            the configuration
     */
    public RankComplement(RankComplementConfiguration conf) {

        this(null, conf);
    }

    /**
     *
     * @param controller
     * @param conf
     */
    public RankComplement(AutomatonController controller,
            RankComplementConfiguration conf) {

        this.controller = controller;
        // A null configuration falls back to defaults read from the global Configuration, so the
        // adapter never sees null.
        config = conf == null ? new RankComplementConfiguration() : conf;
    }

    /**
     * Complementation for BA
     *
     * @param aut
     *            the non deterministic buchi automaton
     * @return complement of input
     */
    public FiniteAutomaton complement(FiniteAutomaton aut) {

        // A new adapter is built per call, so its cached result is not reused between calls.
        RankComplementAdapter adapter = new RankComplementAdapter(aut, config,
                controller);
        FiniteAutomaton ret = adapter.getComplement();

        return ret;
    }

}
