package goal.automata.fsa.omega.complement.ramsey;

import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;
import goal.util.BinaryMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

/**
 * Profile automaton AP for a given input NBW M.
 * 
 * AP is an automaton to simulate the Ramsey-based complementation construction.
 * 
 * AP = (Q, q_0, Δ) where:
 * + Q is the set of all profiles.
 * + q_0 = init(M, ∅) be the initial profile.
 * + Δ(q, a) = η(q, a)
 */
public class ProfileAutomaton extends FiniteAutomaton
{

    private static final long serialVersionUID = 68580850623448209L;
    
    /**
     * The given NBW.
     */
    private final FiniteAutomaton source;
    
    /**
     * The given NBW's accepting condition.
     */
    private final BuchiACC src_acc;
    
    /**
     * All states in the given NBW.
     */
    private final List<State> src_states;
    
    /**
     * The transition function of the given NBW.
     */
    private final BinaryMap<State, String, StateSet> src_map;
    
    /**
     * The number of all states in the given NBW.
     */
    private final int n;
    
    /**
     * The input alphabet of the given NBW.
     */
    private final String[] alphabet;
    
    /**
     * Mappings between profiles and their states.
     */
    private Map<Profile, State> to_state_map = new HashMap<>();
    /**
     * This is the inverse of to_state_map; both are filled together, only in getState. Profiles
     * are hash keys by list content, so a stored profile must not be modified.
     */
    private Map<State, Profile> to_profile_map = new HashMap<>();
    
    /**
     * Map the indices of pi_i and pi_j to whether the pair is proper.
     */
    private BinaryMap<Integer, Integer, Boolean> proper_cache = new BinaryMap<>();
    
    /**
     * Map the indices of pi_i and pi_j to a boolean.
     * 
     * The value is whether [pi_i, pi_j]_M is empty.
     */
    private BinaryMap<Integer, Integer, Boolean> empty_cache = new BinaryMap<>();
    
    /**
     * Map a predecessor vertex and an input to the current vertex (successor).
     */
    private BinaryMap<Profile, String, Profile> succ_map = new BinaryMap<>();
    
    /**
     * The vertex index mapping to speedup the access.
     */
    private List<Profile> profiles = new ArrayList<>();
    
    /**
     * Create an instance of AP for the given M
     * 
     * @param input is equivalent to M, the given NBW.
     */
    protected ProfileAutomaton(FiniteAutomaton input)
    {
        /* 
         * take over the alphabet and label types
         * of the source NBW and start with a fresh
         * classic accepting condition.
         */
        setAlphabetType(input.getAlphabetType());
        setLabelType(input.getLabelType());
        expandAlphabet(input.getAlphabets());
        setACC(new ClassicACC(this));
        
        source = input;
        alphabet = source.getAllTransitionSymbolsAL().toArray(new String[0]);
        
        /* cache the data of the source */
        src_acc = (BuchiACC) source.getACC();
        src_states = Arrays.asList(source.getStates());
        src_map = source.dumpSuccessorMap();
        n = src_states.size();
        
        /* 
         * ProfileAutomaton is built in depth
         * first order from the initial profile
         */
        Profile init_profile = new Profile();
        // The initial profile is registered first, so it takes index 0 in profiles.
        State init = getState(init_profile);
        addInitialState(init);
        expand(init_profile);
    }
    
    private boolean hasProfile(Profile profile)
    {
    	return to_state_map.containsKey(profile);
    }
    
    /**
     * Get the corresponding state of the given profile instance.
     * 
     * @param profile for a node.
     * @return a state by the given profile instance.
     */
    private State getState(Profile profile)
    {
        // Profiles compare as lists, so a profile equal element by element to a known one reuses
        // that state instead of creating another.
        State state = to_state_map.get(profile);
        if (state == null)
        {
            state = createState();
            state.setLabel(profile.toString());
            /* here is also the respective to_profile_map */
            profiles.add(profile);
            to_state_map.put(profile, state);
            to_profile_map.put(state, profile);
        }
        return state;
    }
    
    /**
     * Get state of the given profile instance.
     * 
     * @param profile for a node.
     * @return the respective state of the profile instance.
     */
    public State getStateOfProfile(Profile profile)
    {
        return to_state_map.get(profile);
    }
    
    /**
     * Get profile instance of the given state.
     * 
     * @param state is corresponded to the profile that to be returned.
     * @return profile for the given state.
     */
    public Profile getProfileOfState(State state)
    {
        return to_profile_map.get(state);
    }
    
    /**
     * Get the transition successor of the given vertex with the given input.
     * 
     * @param pred is the predecessor vertex of the query edge.
     * @param symbol is the input on the query edge.
     * @return η(q, a)
     */
    public Profile getSuccessor(Profile pred, String symbol)
    {
    	return succ_map.get(pred, symbol);
    }
    
    /**
     * Get list of all added profiles.
     * 
     * @return new created list of all profiles added.
     */
    public List<Profile> getProfiles()
    {
    	return new ArrayList<>(profiles);
    }
    
    public int getProfileSize()
    {
    	return profiles.size();
    }

    /**
     * Get the profile instance of the initial state.
     * 
     * @return the init profile.
     */
    public Profile getInitialProfile()
    {
        return to_profile_map.get(getInitialState());
    }
    
    public int indexOf(Profile profile)
    {
    	// This is a linear search by equals, returning -1 for an unknown profile; getProfileAt(-1)
    	// then throws.
    	return profiles.indexOf(profile);
    }
    
    public Profile getProfileAt(int index)
    {
    	return profiles.get(index);
    }
    
    /**
     * Build the state space of the profile automaton.
     * 
     * @param init is init(M, ∅), the initial profile.
     */
    private void expand(Profile init)
    {
        Stack<Profile> stack = new Stack<Profile>();
        stack.push(init);
        while(!stack.isEmpty())
        {
            Profile pred_profile = stack.pop();
            State pred = getState(pred_profile);
            for (String symbol : alphabet)
            {
                Profile succ_profile = getSuccessorProfile(pred_profile, symbol);
                // hasProfile must be tested before getState, which registers the profile. With the
                // order swapped, no successor would ever be pushed.
                if (!hasProfile(succ_profile)) {
                    stack.push(succ_profile);
                }
                State succ = getState(succ_profile);
                /*
                 * remember the successor for later queries
                 */
                succ_map.put(pred_profile, symbol, succ_profile);
                /*
                 * add the transition to the automaton
                 */
                addTransition(new FSATransition(pred, succ, symbol));
            }
        }
    }
    
    /**
     * Calculate the successor with the given profile and a symbol.
     * 
     * @param pred is the current visiting vertex.
     * @param symbol is the transition symbol.
     * 
     * @return η(q, a)
     */
    private Profile getSuccessorProfile(Profile pred, String symbol)
    {
        Profile succ = new Profile();
        
        /* initial profile: one run summary per source state */
        if (pred.isInitial())
        {
            // Summary i belongs to src_states.get(i); every profile after the empty one keeps this
            // index order.
            for (int i = 0; i < n; i++)
            {
                RunSummary summary = new RunSummary();
                for (State src_succ : src_map.get(src_states.get(i), symbol))
                {
                    /* ⟨Si, None⟩ */
                    summary.add(new RunPair(src_succ, false));
                    if (src_acc.getACC().contains(src_succ))
                    {
                        /* ⟨Si, Some⟩ */
                        summary.add(new RunPair(src_succ, true));
                    }
                }
                succ.add(summary);
            }
        
            // return init(M, ∅) directly, no other 
            // information needs to be considered.
            return succ;
        }
        
        /* non-initial profile ρ_p[Tp/Sp] */
        for (int i = 0; i < n; i++)
        {
            RunSummary summary = new RunSummary();
            RunSummary Ti = pred.get(i);
            for (RunPair pred_pair : Ti)
            {
                // A pair becomes true if the earlier part of the run already saw an accepting
                // state, or if the new state is accepting.
                boolean accepting = pred_pair.isAccepting();
                for (State src_succ : src_map.get(pred_pair.getState(), symbol))
                {
                    /* ⟨S'_k, None⟩ */
                    summary.add(new RunPair(src_succ, false));
                    if (accepting)
                    {
                        /* ⟨S_i, Some⟩ */
                        summary.add(new RunPair(src_succ, true));
                    }
                    if(src_acc.getACC().contains(src_succ))
                    {
                        /* ⟨S_k^{1}, Some⟩ */
                        summary.add(new RunPair(src_succ, true));
                    }
                }
            }
            succ.add(summary);
        }
        return succ;
    }
    
    /**
     * For each state sr and position p, the true and false membership of sr in Sp must equal the
     * existence of some sq in Sp with sr in Tq; Tp must match in the same way against Tq. A true
     * pair requires a true flag on either leg. An empty pi gives no positions, so it is proper
     * with any pj.
     */
    private boolean calcProper(Profile pi, Profile pj)
    {
        for (State sr : src_states)
        {
            for (int p = 0; p < pi.size(); p++)
            {
                RunSummary Sp = pi.get(p);
                RunSummary Tp = pj.get(p);
                boolean sr_in_sp_0 = Sp.contains(sr, false);
                boolean sr_in_sp_1 = Sp.contains(sr, true);
                boolean sr_in_tp_0 = Tp.contains(sr, false);
                boolean sr_in_tp_1 = Tp.contains(sr, true);
                boolean has_sq_1 = false;
                boolean has_sq_2 = false;
                boolean has_sq_3 = false;
                boolean has_sq_4 = false;
                for (int q = 0; q < n; q++)
                {
                    State sq = src_states.get(q);
                    RunSummary Tq = pj.get(q);
                    if (!has_sq_1)
                    {
                        if(Sp.contains(sq, false))
                            if(Tq.contains(sr, false))
                                has_sq_1 = true;
                    }
                    if (!has_sq_2)
                    {
                        if(Sp.contains(sq, false))
                            if(Tq.contains(sr, false))
                                if(Sp.contains(sq, true) || Tq.contains(sr, true))
                                    has_sq_2 = true;
                    }
                    if (!has_sq_3)
                    {
                        if(Tp.contains(sq, false))
                            if(Tq.contains(sr, false))
                                has_sq_3 = true;
                    }
                    if (!has_sq_4)
                    {
                        if(Tp.contains(sq, false))
                            if(Tq.contains(sr, false))
                                if(Tp.contains(sq, true) || Tq.contains(sr, true))
                                    has_sq_4 = true;
                    }
                }
                if (sr_in_sp_0 != has_sq_1 || sr_in_sp_1 != has_sq_2 ||
                        sr_in_tp_0 != has_sq_3 || sr_in_tp_1 != has_sq_4)
                {
                    return false;
                }
            }
        }
        return true;
    }
    
    public boolean isProper(State si, State sj)
    {
        return isProper(to_profile_map.get(si), to_profile_map.get(sj));
    }
    
    public boolean isProper(Profile pi, Profile pj)
    {
        return isProper(indexOf(pi), indexOf(pj));
    }
    
    /**
     * Keys are ordered pairs, so (i, j) and (j, i) are computed and cached separately.
     */
    public boolean isProper(int i, int j)
    {
        if (proper_cache.contains(i, j))
        {
            return proper_cache.get(i, j);
        }
        boolean proper = calcProper(getProfileAt(i), getProfileAt(j));
        proper_cache.put(i, j, proper);
        return proper;
    }
    
    /**
     * pi must be non-initial and the source must have an initial state; otherwise pi.get(p)
     * throws. The result is non-empty when some sq is reached from the initial state in pi and
     * returns to itself through an accepting state in pj.
     */
    private boolean calcIntersectionEmpty(Profile pi, Profile pj)
    {
        State sp = source.getInitialState();
        int p = src_states.indexOf(sp);
        RunSummary Sp = pi.get(p);
        for (State sq : src_states)
        {
            int q = src_states.indexOf(sq);
            RunSummary Tq = pj.get(q);
            
            /* to decide the intersection is non-empty */
            if (Sp.contains(sq, false))
            {
                if(Tq.contains(sq, true))
                {
                    return false;
                }
            }
        }
        return true;
    }
    
    public boolean isIntersectionEmpty(State si, State sj)
    {
        return isIntersectionEmpty(to_profile_map.get(si), to_profile_map.get(sj));
    }
    
    public boolean isIntersectionEmpty(Profile pi, Profile pj)
    {
        return isIntersectionEmpty(indexOf(pi), indexOf(pj));
    }
    
    public boolean isIntersectionEmpty(int i, int j)
    {
        if (empty_cache.contains(i, j))
        {
            return empty_cache.get(i, j);
        }
        boolean empty = calcIntersectionEmpty(getProfileAt(i), getProfileAt(j));
        empty_cache.put(i, j, empty);
        return empty;
    }
}
