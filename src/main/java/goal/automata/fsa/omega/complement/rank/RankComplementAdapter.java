/*
 * Builds the complement of a Büchi automaton labelled on transitions, using a rank-based
 * construction. The constructor checks and clones the input. getComplement then prepares the
 * clone: it adds a symbol if the alphabet is empty, optionally maximizes the accepting set,
 * completes the transitions, and computes the maximal rank and a successor map. It next creates
 * the initial state and, when tight rank or reduce outdegree is on, runs a subset phase that feeds
 * rank states into a breadth-first expansion. Two maps turn subsets and rank states into result
 * states on demand and also act as the visited sets. Result states with an empty O set or an empty
 * subset are accepting.
 */
package goal.automata.fsa.omega.complement.rank;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.AutomatonController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Rank-based complementation of Buchi automata.
 *
 */
public class RankComplementAdapter {

    // execution status controller
    private AutomatonController controller = null;

    // <pre_state, map<symbol, suc_state_set>>
    private Map<State, Map<String, StateSet>> source_successor_map = new HashMap<State, Map<String, StateSet>>();
    // mapping rank state to basic state
    private Map<RankState, State> rankstate_map = new HashMap<RankState, State>();
    /**
     * Maps each subset reached in the subset phase to its result state; it doubles as the visited
     * set of expandSubset.
     */
    private Map<StateSet, State> subsetstate_map = new HashMap<StateSet, State>();

    /**
     * Every construction step reads these flags. The object is kept by reference, so setter calls
     * made before getComplement still take effect.
     */
    private RankComplementConfiguration config = null;

    // automaton submitted
    private FiniteAutomaton source_automaton = null;
    // automaton generated.
    private FiniteAutomaton rank_automaton = null;
    // max rank
    private int max_rank;
    // injection and projection of the auxiliary proposition
    private boolean inject_auxiliary_prop = false;
    /**
     * Added to the alphabet by prepareSourceAutomaton only when the alphabet is empty, and removed
     * again by finalizeRankAutomaton after every transition has been built.
     */
    private String aux_prop = "aux";

    /**
     * Constructor
     *
     * @param aut
     *            an automaton
     * @param conf
     *            configuration
     * @throws IllegalArgumentException
     *             if automaton is not nondeterministic buchi automaton
     */
    public RankComplementAdapter(FiniteAutomaton aut,
            RankComplementConfiguration conf, AutomatonController controller)
            throws IllegalArgumentException {

        // The successor map is keyed by transition labels, so both checks must pass before any
        // work is done.
        if (!OmegaUtil.isBA(aut) || !OmegaUtil.isLOT(aut)) {
            throw new IllegalArgumentException(
                    "This function only accepts Buchi automata labelled on transitions.");
        }
        // All later edits, such as completing transitions and inserting the auxiliary symbol, go
        // to the automaton returned by clone().
        source_automaton = aut.clone();
        config = conf;
        this.controller = controller;
    }

    /**
     * get source automaton
     */
    public FiniteAutomaton getSourceAutomaton() {

        // After getComplement has run, this is the prepared automaton: completed, and possibly
        // holding the auxiliary symbol or a maximized accepting set.
        return source_automaton;
    }

    /**
     * perform complementation,
     * call assistant func
     *
     * @return a complemented automaton for input automaton
     */
    public FiniteAutomaton getComplement() {

        // The built automaton is cached, so a second call returns the same object without
        // rebuilding it.
        if (rank_automaton != null) { // simplified using cached automaton
            return rank_automaton;
        }

        // Prepare the source automaton and compute the max rank
        prepareSourceAutomaton();

        // Two work queues; initializeRankAutomaton puts the initial entry into exactly one of
        // them, chosen by the same flags tested below.
        LinkedList<RankState> initsRank = new LinkedList<RankState>();
        LinkedList<StateSet> initsSubset = new LinkedList<StateSet>();
        initializeRankAutomaton(initsSubset, initsRank);

        AutomatonController.stagePause(controller,
                "Finished creating the initial states.");

        // The subset phase must run first, because it appends the rank states it creates to
        // initsRank, which expandRankState then drains.
        if (config.isTightRank() || config.isReduceOutdegree()) {
            expandSubset(initsSubset, initsRank);
        }
        // generate the entire automaton
        expandRankState(initsRank);
        AutomatonController
                .stagePause(controller,
                        "Finished expanding the complemented automaton.");

        // perform some reduction
        finalizeRankAutomaton();
        AutomatonController.stagePause(controller, "Finished complementation.");
        // Simplification runs last, so it sees the automaton after projection and state reduction.
        rank_automaton.simplifyTransitions(); // simplify the final automaton.

        return rank_automaton;
    }

    /**
     * Do some preparation for the original automaton:<br>
     * Initialization of max rank <br>
     * Inject auxiliary variable if the alphabet is empty.<br>
     * Compute successor map.
     */
    private void prepareSourceAutomaton() {

        if (source_automaton.getAlphabets().size() == 0) {
            AutomatonController
                    .pause(controller,
                            "Inserting an auxiliary variable because the alphabet is empty.");
            inject_auxiliary_prop = true;
            source_automaton.expandAlphabetSet(aux_prop);
            AutomatonController.stagePause(controller,
                    "Finished inserting an auxiliary variable.");
        }

        // maximize the accepting set
        if (config.isMaximizeAcceptingSet()) {
            OmegaUtil.maximizeAcceptingSet(source_automaton);
        }

        // Complete the input automaton
        source_automaton.completeTransitions();
        // The bound is computed after maximizing and completing, so it uses the state count and
        // accepting set as they stand then. For example, 5 states with 2 accepting give 2 * (5 -
        // 2) = 6.
        max_rank = 2 * (source_automaton.getStates().length - source_automaton
                .getACC().getACC().size());

        // Compute successor map
        for (State s : source_automaton.getStates()) {
            // The loop groups target states by source and label. For example, transitions p-a->q
            // and p-a->r give source_successor_map[p][a] = {q, r}.
            for (Transition transition : source_automaton
                    .getTransitionsFromState(s)) {
                FSATransition tran = (FSATransition) transition;
                Map<String, StateSet> map = source_successor_map.get(s);
                if (map == null) {
                    map = new HashMap<String, StateSet>();
                    source_successor_map.put(s, map);
                }
                StateSet set = map.get(tran.getLabel());
                if (set == null) {
                    set = new StateSet();
                    map.put(tran.getLabel(), set);
                }
                set.add(tran.getToState());
            }
        }
    }

    /**
     * Get initial states and pre process.<br>
     * <b>Invoker(s):</b> getComplement
     *
     *
     * @param initsSubset
     *            subset of unexpanded states
     * @param initsRank
     *            rank-based of unexpanded states
     */
    private void initializeRankAutomaton(LinkedList<StateSet> initsSubset,
            LinkedList<RankState> initsRank) {

        // With a controller, the result is built into the automaton it supplies; otherwise a new
        // one is created.
        if (controller == null) { // solo task.
            rank_automaton = new FiniteAutomaton();
        } else { // task from controller.
            rank_automaton = controller.getAutomaton();
        }
        rank_automaton.setLabelType(Automaton.LabelType.ONTRANSITION);
        rank_automaton.setAlphabetType(source_automaton.getAlphabetType());

        BuchiACC acc = new BuchiACC(rank_automaton);
        rank_automaton.setACC(acc);
        AutomatonController.pause(controller, "Creating the initial states.");
        State init_state = null;

        // The same flags that decide whether expandSubset runs decide the start. The start is
        // either the singleton subset of the source initial state, or a rank state with S =
        // {init}, an empty O and init ranked max_rank.
        if (config.isReduceOutdegree() || config.isTightRank()) {
            StateSet init_set = StateSet.newInstance(source_automaton
                    .getInitialState());
            initsSubset.add(init_set);
            init_state = getStateFromStateSet(init_set);

        } else {
            RankState init_r_state = new RankState(rank_automaton,
                    source_automaton);
            Map<State, Integer> rank_fun = new HashMap<State, Integer>();
            rank_fun.put(source_automaton.getInitialState(), max_rank);
            // O starts empty, so getStateFromRankState makes this initial state accepting.
            init_r_state.setContent(
                    StateSet.newInstance(source_automaton.getInitialState()),
                    StateSet.newInstance(), rank_fun);
            initsRank.add(init_r_state);
            init_state = getStateFromRankState(init_r_state);
        }
        rank_automaton.setInitialState(init_state);
        AutomatonController.pause(controller,
                "Initial state created: " + init_state);
    }

    /**
     * expand from the initial rank states until no new state appears
     *
     * @param unprocessed
     *            list of unexpanded states.
     */
    private void expandRankState(LinkedList<RankState> unprocessed) {

        List<String> alphabet = source_automaton
                .getAllTransitionSymbolsAL();
        debug("=====Start Expension=====");
        debug("rankstate : " + unprocessed);
        // Breadth-first expansion over every symbol; the loop ends once no unseen rank state is
        // produced.
        while (!unprocessed.isEmpty()) { // while not finished
            RankState pred_rank = unprocessed.removeFirst();
            State pred_state = getStateFromRankState(pred_rank);
            AutomatonController.pause(controller,
                    "Processing rank-based state " + pred_rank);

            debug(pred_rank + ": ");
            // on every letter
            for (String symbol : alphabet) {
                debug("  " + symbol + " --> ");
                // get all union of successors
                for (RankState succ_rankstate : getRankStateSuccessors(
                        pred_rank, symbol)) {
                    debug("    " + succ_rankstate);
                    // This must be asked before getStateFromRankState below, which inserts the
                    // state into the map. Swapping the two calls would mean no successor is ever
                    // enqueued. Checking first also keeps a rank state from being queued twice.
                    if (!containsRankState(succ_rankstate)) {
                        // add and push new element
                        unprocessed.add(succ_rankstate);
                    }
                    State succ_state = getStateFromRankState(succ_rankstate);

                    FSATransition tran = new FSATransition(pred_state,
                            succ_state, symbol);
                    rank_automaton.addTransition(tran);
                    AutomatonController.pause(controller,
                            "Successor rank-based state created: "
                                    + succ_rankstate);
                }
            }
            AutomatonController.stagePause(controller,
                    "Finished creating successors of " + pred_rank);
        }
    }

    /**
     * Subset construction over the source. For each subset and symbol it adds a transition to the
     * successor subset, then adds transitions on the same symbol into rank states built from that
     * successor subset. The rank states go into unprocessedRank for expandRankState.
     */
    private void expandSubset(LinkedList<StateSet> unprocessed,
            LinkedList<RankState> unprocessedRank) {

        List<String> alphabet = source_automaton
                .getAllTransitionSymbolsAL();
        while (!unprocessed.isEmpty()) { // while not finished
            StateSet stset = unprocessed.removeFirst();
            AutomatonController.pause(controller,
                    "Processing states set {" + stset + "}");

            // on every letter
            for (String al : alphabet) {
                StateSet succset = new StateSet();
                // The successor subset is the union of every member's successors; a subset with no
                // successors gives the empty subset, which is accepting.
                for (State st : stset) {
                    succset.addAll(getSourceSuccessors(st, al));
                }
                // get all union of successors
                if (!containSubsetState(succset)) {
                    // add and push new element
                    unprocessed.add(succset);
                }
                State succ_state = getStateFromStateSet(succset);

                FSATransition tran = new FSATransition(
                        getStateFromStateSet(stset), succ_state, al);
                rank_automaton.addTransition(tran);
                AutomatonController.pause(controller,
                        "Successor states set created: {" + succset + "}");

                // create the ranks
                Map<State, Integer> initRank = new HashMap<State, Integer>();
                // maxRank is the number of non-accepting states in succset, doubled, minus one,
                // floored at 0. For example, 3 states with 1 accepting give 2 * 2 - 1 = 3;
                // accepting states get 2 and the others 3. If every state is accepting, all get 0.
                int maxRank = succset.size();
                for (State st : succset) {
                    if (source_automaton.getACC().getACC().contains(st)) {
                        maxRank--;
                    }
                }
                maxRank = Math.max(0, maxRank * 2 - 1);
                for (State st : succset) {
                    if (source_automaton.getACC().getACC().contains(st)) {
                        initRank.put(st, Math.max(0, maxRank - 1));
                    } else {
                        initRank.put(st, maxRank);
                    }
                }

                RankState rState = new RankState(rank_automaton,
                        source_automaton);
                // Turn 0, an empty O and an empty rank function are set here; each clone below
                // then receives its own rank function.
                rState.setContent(succset, new StateSet(), new HashMap(), 0);
                // The cut-point flag is only switched off here, never switched on.
                if (!config.isTurnwise()) {
                    rState.setTurnwise(false);
                }

                Set<Map<State, Integer>> successors = null;

                // Reduce outdegree yields only maximal tight rankings. Otherwise every tight
                // ranking is taken, and -1 means no fixed maximal rank.
                if (config.isReduceOutdegree()) {
                    successors = getMaximalRankFunSuccessors(succset, initRank);
                } else {
                    successors = getTightRankFunSuccessors(succset, initRank,
                            -1);
                }
                for (Map<State, Integer> map : successors) {
                    // Each ranking gets its own clone of the template, so the rank states differ
                    // only in their rank function.
                    RankState rs = rState.clone();
                    rs.setRankFun(map);
                    unprocessedRank.add(rs);

                    FSATransition tran2 = new FSATransition(
                            getStateFromStateSet(stset),
                            getStateFromRankState(rs), al);
                    rank_automaton.addTransition(tran2);
                    AutomatonController.pause(controller,
                            "Successor rank-based state created: " + rs);
                }

            }
            AutomatonController.stagePause(controller,
                    "Finished creating successors of {" + stset + "}");
        }
    }

    /**
     * Computes the next subset and the next ranks.
     *
     * @param pred_rank
     *            a rankstate
     * @param a
     *            a symbol
     * @return set of rank_based state successors
     */
    private Set<RankState> getRankStateSuccessors(RankState pred_rank, String a) {

        debug("Computating successors of " + pred_rank + " by taking " + a
                + " ==> ");

        Map<State, Integer> old_rank_fun = pred_rank.getRankFun();

        // compute the successors and their maximal ranks
        Map<State, Integer> max_new_rank_fun = new HashMap<State, Integer>();
        Vector<State> acc = source_automaton.getACC().getACC();
        StateSet SPrime = new StateSet();
        int max_r = 0;
        // Each state in S' gets the minimum rank among its a-predecessors in S, so every state in
        // S must have a rank in old_rank_fun. For example, p(3) and q(2) both reaching t give t
        // rank 2. max_r is the largest such rank.
        for (State pred_s : pred_rank.getSetS()) {
            for (State succ_s : getSourceSuccessors(pred_s, a)) {
                SPrime.add(succ_s);
                Integer r = max_new_rank_fun.get(succ_s);
                if (r == null) {
                    r = old_rank_fun.get(pred_s);
                } else {
                    r = Math.min(r, old_rank_fun.get(pred_s));
                }
                max_r = Math.max(max_r, r);
                max_new_rank_fun.put(succ_s, r);
            }
        }
        // accepting states may not have an odd rank
        for (State s : SPrime) {
            // An accepting state with an odd rank is lowered by one, so rank 3 becomes 2. max_r
            // was taken before this step, so it may be odd while every accepting rank is even.
            if (acc.contains(s) && max_new_rank_fun.get(s) % 2 == 1) {
                max_new_rank_fun.put(s,
                        Math.max(max_new_rank_fun.get(s) - 1, 0));
            }
        }

        Set<Map<State, Integer>> ranks = null;

        // Tight or reduced rank functions must reach exactly max_r. In the plain mode, each
        // non-accepting state may either keep its maximum or drop one below it.
        if (config.isTightRank() || config.isReduceOutdegree()) {
            ranks = getTightRankFunSuccessors(SPrime, max_new_rank_fun, max_r);
        } else {
            ranks = getRankFunSuccessors(SPrime, max_new_rank_fun);
        }

        if (config.isTurnwise()) {
            return getCutPointRankStateSuccessors(pred_rank, a, SPrime, ranks,
                    max_r);
        } else {
            return getOriginalRankStateSuccessors(pred_rank, a, SPrime, ranks);
        }

    }

    /**
     * The implementation of original complementation
     *
     * @param pred_rank
     * @param a
     * @param SPrime
     * @param ranks
     * @return Set of rankState
     */
    private Set<RankState> getOriginalRankStateSuccessors(RankState pred_rank,
            String a, StateSet SPrime, Set<Map<State, Integer>> ranks) {

        Set<RankState> succ_rs = new HashSet<RankState>();
        StateSet OPrime = null;
        // O' is the a-successors of O. When O is empty, the breakpoint restarts with O' = S'.
        if (!pred_rank.getSetO().isEmpty()) {
            OPrime = new StateSet();
            for (State pred_o : pred_rank.getSetO()) {
                OPrime.addAll(getSourceSuccessors(pred_o, a));
            }
        } else {
            OPrime = SPrime.clone();
        }
        for (Map<State, Integer> rank : ranks) {
            RankState rs = new RankState(rank_automaton, source_automaton);
            StateSet OPrime2 = OPrime.clone();
            // States with an odd rank leave O'. For example, with O' = {t, u}, t ranked 1 and u
            // ranked 2, O' becomes {u}. States without a rank stay.
            for (State s : OPrime) {
                if (rank.get(s) == null || rank.get(s) % 2 != 1) {
                    continue;
                } else {
                    OPrime2.remove(s);
                }
            }
            rs.setContent(SPrime.clone(), OPrime2, rank);

            succ_rs.add(rs);
        }

        if (config.isReduceOutdegree()) {
            getFinalRankStateSuccessors(succ_rs);
        }

        return succ_rs;
    }

    /**
     * Reduction of outdegree
     *
     * @param succ_rs
     *            the set of original successors, extended in place
     */
    private void getFinalRankStateSuccessors(Set<RankState> succ_rs) {
        // get only one rankState
        if (succ_rs.isEmpty()) {
            return;
        }
        // Adds at most one extra successor, derived from one element of the set; which one depends
        // on HashSet iteration order. In the copy, states in O lose one rank and O is emptied, so
        // the added successor's state is accepting. Nothing is added when the turn is 0 and O is
        // non-empty.
        RankState rs = succ_rs.iterator().next();

        if (rs.getTurn() != 0 || rs.getSetO().isEmpty()) {
            rs = rs.clone();
            Map<State, Integer> map = rs.getRankFun();
            for (State st : map.keySet()) {
                if (rs.getSetO().contains(st)) {
                    map.put(st, map.get(st) - 1);
                }
            }
            rs.setSetO(new StateSet());

            succ_rs.add(rs);
            return;

        }

    }

    /**
     * The implementation of turn-wise complementation
     *
     * @param pred_rank
     * @param a
     * @param SPrime
     * @param ranks
     * @return Set of rankState
     */
    private Set<RankState> getCutPointRankStateSuccessors(RankState pred_rank,
            String a, StateSet SPrime, Set<Map<State, Integer>> ranks,
            int max_r) {

        Set<RankState> succ_rs = new HashSet<RankState>();
        if (pred_rank.getSetO().isEmpty()) {
            // i prime
            int iPrime = (pred_rank.getTurn() + 2) % (max_r + 1);
            for (Map<State, Integer> rank : ranks) {
                RankState rs = new RankState(rank_automaton, source_automaton);
                StateSet OPrime = new StateSet();
                for (State s : rank.keySet()) {
                    // The new O holds exactly the states whose rank equals the new turn.
                    if (rank.get(s) == iPrime) {
                        OPrime.add(s);
                    }
                }
                rs.setContent(SPrime.clone(), OPrime, rank, iPrime);
                succ_rs.add(rs);
            }
        } else {
            // While O is non-empty, the turn stays. O' is the a-successors of O that are unranked
            // or ranked equal to the turn; all others leave.
            int iPrime = pred_rank.getTurn();
            StateSet OPrime = new StateSet();
            for (State pred_o : pred_rank.getSetO()) {
                OPrime.addAll(getSourceSuccessors(pred_o, a));
            }
            for (Map<State, Integer> rank : ranks) {
                RankState rs = new RankState(rank_automaton, source_automaton);
                StateSet OPrime2 = OPrime.clone();
                for (State s : OPrime) {
                    if (rank.get(s) == null || rank.get(s) == iPrime) {
                        continue;
                    } else {
                        OPrime2.remove(s);
                    }
                }
                rs.setContent(SPrime.clone(), OPrime2, rank, iPrime);
                succ_rs.add(rs);
            }
        }
        if (config.isReduceOutdegree()) {
            getFinalRankStateSuccessors(succ_rs);
        }
        return succ_rs;
    }

    /**
     * Base on a list of state, find all eligible successors.
     *
     * @param st
     * @param max_rank_fun
     * @return a set of rank functions
     */
    private Set<Map<State, Integer>> getRankFunSuccessors(StateSet st,
            Map<State, Integer> max_rank_fun) {
        // should be 2^n size
        Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();
        // The maximal function itself is always included. Accepting states are skipped because
        // their ranks were already made even.
        result.add(max_rank_fun);
        // foreach state, update the ranks results by mutiple 2
        for (State s : st) {
            // if this state is in acc set
            if (source_automaton.getACC().getACC().contains(s)) {
                continue;
            }
            // Each non-accepting state doubles the set with a copy where its rank drops by one,
            // floored at 0. For example, ranks 3 and 2 give {3,2}, {2,2}, {3,1} and {2,1}. The
            // HashSet drops copies that come out equal, such as when a rank is already 0.
            Set<Map<State, Integer>> newresult = new HashSet<Map<State, Integer>>();
            newresult.addAll(result);
            for (Map<State, Integer> rank : result) {
                Map<State, Integer> newrank = new HashMap<State, Integer>(rank);
                newrank.put(s, Math.max(newrank.get(s) - 1, 0));
                newresult.add(newrank);

            }
            result = newresult;
        }

        return result;
    }

    private Set<Map<State, Integer>> getTightRankFunSuccessors(StateSet st,
            Map<State, Integer> max_rank_fun, int r) {

        Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();
        // Under reduce outdegree, only the maximal function is a candidate, and r is ignored in
        // favour of -1.
        if (config.isReduceOutdegree()) {

            result.add(max_rank_fun);
            return validTightRank(result, -1);
        }

        // get all acc states
        Vector<State> acc = source_automaton.getACC().getACC();
        // Builds every function giving each state a rank from 0 up to its maximum, with accepting
        // states restricted to even ranks. For example, a maximum of 2 gives 3 choices for a
        // non-accepting state and 2 (0 and 2) for an accepting one.
        result.add(new HashMap<State, Integer>());
        for (State s : st) {
            Set<Map<State, Integer>> newresult = new HashSet<Map<State, Integer>>();
            for (Map<State, Integer> rank : result) {
                for (int i = 0; i <= max_rank_fun.get(s); i++) {
                    // accepting states only get even ranks
                    if (!acc.contains(s) || i % 2 != 1)
                    {
                        Map<State, Integer> newrank = new HashMap<State, Integer>(
                                rank);
                        newrank.put(s, i);
                        newresult.add(newrank);
                    }
                }
            }
            result = newresult;
        }

        return validTightRank(result, r);
    }

    /**
     * Keeps a function only if its largest rank r is odd, equals max_r when max_r >= 0, and every
     * odd rank below r appears. For example, {3,1,2} passes with r = 3, but {3,2,0} fails because
     * 1 is missing. An empty function has r = 0 and is dropped, so an empty successor set yields
     * no successors here.
     */
    private Set<Map<State, Integer>> validTightRank(
            Set<Map<State, Integer>> input, int max_r) {
        Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();
        for (Map<State, Integer> rank : input) {
            boolean wrongSoBad = false;
            int r = 0;
            for (int i : rank.values()) {
                r = Math.max(r, i);
            }
            if (r % 2 == 0) {
                continue;
            }
            if (max_r >= 0 && r != max_r) {
                continue;
            }
            for (int i = 1; i < r; i += 2) {
                if (!rank.values().contains(i)) {
                    wrongSoBad = true;
                    break;
                }
            }
            if (wrongSoBad) {
                continue;
            }
            result.add(rank);
        }
        return result;
    }

    private Set<Map<State, Integer>> getMaximalRankFunSuccessors(StateSet st,
            Map<State, Integer> max_rank_fun) {
        Set<Map<State, Integer>> result = new HashSet<Map<State, Integer>>();
        getMaximalRankFunSuccessorsRec(st, 0, max_rank_fun,
                new HashMap<State, Integer>(), source_automaton.getACC()
                        .getACC(), -1, result);
        return result;
    }

    /**
     * Depth-first search over the states in toArray order. Each state tries ranks from its maximum
     * downward in steps of 2, so parity never changes. Every accepting state reuses the rank
     * picked for the first accepting state met on that branch. rank_fun is modified in place, so
     * each accepted leaf is stored as a copy.
     */
    private void getMaximalRankFunSuccessorsRec(StateSet set, int itr,
            Map<State, Integer> max_rank_fun, Map<State, Integer> rank_fun,
            Vector<State> acc, int accRank, Set<Map<State, Integer>> result) {
        if (itr >= set.size()) {
            if (validMaximalTightRank(rank_fun)) {
                result.add(new HashMap<State, Integer>(rank_fun));
            }
            return;
        }
        State[] arr = set.toArray(new State[0]);
        State now = arr[itr];
        if (acc.contains(now) && accRank != -1) {
            rank_fun.put(now, accRank);
            getMaximalRankFunSuccessorsRec(set, itr + 1, max_rank_fun,
                    rank_fun, acc, accRank, result);
            return;
        }
        for (int i = max_rank_fun.get(now); i >= 0; i -= 2) {
            rank_fun.put(now, i);
            if (acc.contains(now)) {
                // accRank is a parameter, so this assignment reaches only the deeper calls of the
                // current branch; sibling iterations keep their own value.
                accRank = i;
            }
            getMaximalRankFunSuccessorsRec(set, itr + 1, max_rank_fun,
                    rank_fun, acc, accRank, result);
        }
    }

    /**
     * Requires an odd largest rank r, every accepting state ranked r - 1, and each odd rank below
     * r held by exactly one non-accepting state. For example, with r = 3, non-accepting ranks {3,
     * 1} and accepting at 2 pass, while {3, 1, 1} fails.
     */
    private boolean validMaximalTightRank(Map<State, Integer> rank) {
        Vector<State> acc = source_automaton.getACC().getACC();
        int r = 0;
        for (int i : rank.values()) {
            r = Math.max(r, i);
        }
        if (r % 2 == 0) {
            return false;
        }
        int[] record = new int[r + 1];
        Arrays.fill(record, 0);
        for (State st : rank.keySet()) {
            if (acc.contains(st)) {
                if (rank.get(st) != r - 1) {
                    return false;
                }
            } else {
                record[rank.get(st)]++;
            }
        }
        for (int i = 1; i < r; i += 2) {
            if (record[i] != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * get successors
     *
     * @param s
     *            state
     * @param a
     *            letter
     * @return: successors
     */
    private StateSet getSourceSuccessors(State s, String a) {
        // Returns the map's own set rather than a copy, so callers only read it or pass it to
        // addAll. An unknown state or symbol gives a new empty set.
        StateSet set = null;
        Map<String, StateSet> map = source_successor_map.get(s);
        if (map != null && map.get(a) != null) {
            set = map.get(a);
        } else {
            set = new StateSet();
        }

        return set;
    }

    /** Projects out the auxiliary variable and removes unreachable and dead states. */
    private void finalizeRankAutomaton() {

        // Projection waits until the end, because every transition was built over the alphabet
        // that includes the auxiliary symbol.
        if (inject_auxiliary_prop) {
            AutomatonController.pause(controller,
                    "Projecting out the auxiliary variable.");
            rank_automaton.contractAlphabetSet(aux_prop);
            AutomatonController.stagePause(controller,
                    "Finished projecting out the auxiliary variable.");
        }

        if (config.isReduceStates()) {
            AutomatonController.pause(controller,
                    "Removing unreachable and dead states.");
            // Unreachable states are removed before dead ones.
            StateReducer.removeUnReachable(rank_automaton);
            StateReducer.removeDead(rank_automaton);
            AutomatonController.stagePause(controller,
                    "Finished removing unreachable and dead states.");
        }
    }

    /**
     * Mapping between basic state and rank-based state
     *
     * @param rankstate
     * @return the mapping for rankstate, if not exist, create
     */
    private State getStateFromRankState(RankState rankstate) {

        // RankState is a HashMap key here, so equal rank states share one result state. A new
        // state is labelled with the rank state's text and becomes accepting when its O set is
        // empty.
        State state = rankstate_map.get(rankstate);
        if (state == null) { // create new state
            state = rank_automaton.createState();
            state.setLabel(rankstate.toString());
            rankstate_map.put(rankstate, state);
            if (rankstate.getSetO().isEmpty()) {
                Vector<State> acc = rank_automaton.getACC().getACC();
                if (!acc.contains(state)) {
                    acc.add(state);
                }
            }
        }
        return state;
    }

    /**
     * Mapping between basic state and set of state
     *
     * @param subset
     * @return the mapping for subset, if not exist, create
     */
    private State getStateFromStateSet(StateSet subset) {

        State state = subsetstate_map.get(subset);
        if (state == null) { // create new state
            state = rank_automaton.createState();
            state.setLabel(subset.toString());
            subsetstate_map.put(subset, state);
            // The empty subset is the only subset made accepting.
            if (subset.isEmpty()) {
                Vector<State> acc = rank_automaton.getACC().getACC();
                if (!acc.contains(state)) {
                    acc.add(state);
                }
            }
        }
        return state;
    }

    // check the state
    private boolean containsRankState(RankState rankstate) {

        // Must be called before getStateFromRankState, which inserts missing keys.
        return rankstate_map.containsKey(rankstate);
    }

    // check the state
    private boolean containSubsetState(StateSet rankstate) {

        // Must be called before getStateFromStateSet, which inserts missing keys.
        return subsetstate_map.containsKey(rankstate);
    }

    // debug output is disabled
    private void debug(String msg) {
    }
}
