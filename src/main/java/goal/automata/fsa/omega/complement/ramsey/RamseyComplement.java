/*
 * Complements a Büchi automaton by exploring states that pair a profile of a ProfileAutomaton with
 * an integer index. The constructor clones and completes the input and prepares an empty Büchi
 * output. complement() then either runs a worklist over such pairs, where getState keeps fmap and
 * bmap as a one-to-one link between pairs and output states, or, when DFW minimization is on,
 * copies the profile automaton and grafts cached per-index automata onto it through compose. The
 * done flag caches the result, so later calls return the same output.
 */
package goal.automata.fsa.omega.complement.ramsey;

import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.BinaryMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class RamseyComplement {
	/**
	 * A state of the complement, pairing a profile with a DFW index.
	 */
	public class BarState implements Cloneable {
		/**
		 * The profile this complement state tracks; equality, hashing and the state label all
		 * depend on it together with index.
		 */
		private Profile profile;
		/**
		 * Index 0 means no DFW has been guessed yet; an index l of 1 or more means the run
		 * committed to the DFW for profile l.
		 */
		private int index;
		
		public BarState(Profile p) {
			profile = p;
			index = 0;
		}
		
		public BarState(Profile p, int i) {
			profile = p;
			index = i;
		}
		
		public Profile getProfile() {
			return profile;
		}
		
		public int getIndex() {
			return index;
		}
		
		@Override
		public boolean equals(Object obj) {
			try {
				BarState s = (BarState) obj;
				if (profile.equals(s.getProfile()) && index == s.getIndex())
					return true;
				else
					return false;
			}
			catch (ClassCastException e) {
				return false;
			}
		}
		
		/**
		 * Hashes the same "index: profile" text used as the output state label, so both fields
		 * affect the bucket, as they do in equals.
		 */
		@Override
		public int hashCode() {
			return toString().hashCode();
		}
		
		@Override
		public String toString() {
			return new StringBuilder(String.valueOf(index)).append(": ").append(profile.toString()).toString();
		}
		
		@Override
		public BarState clone() {
			return new BarState(profile, index);
		}
	}
	
	/**
	 * The input BA.
	 */
	private final FiniteAutomaton input;
	/**
	 * The output NBW.
	 */
	private FiniteAutomaton output = null;
	/**
	 * The profile automaton used to index the DFWs.
	 */
	private ProfileAutomaton tp = null;

	/**
	 * Maps each created output state back to the pair it stands for, the reverse of bmap; both are
	 * filled only in getState.
	 */
	private Map<State, BarState> fmap = new HashMap<State, BarState>();
	private Map<BarState, State> bmap = new HashMap<BarState, State>();
	/**
	 * Caches, per profile index, the minimized and buchized automaton built by
	 * getProfileAutomaton, so each index is built once.
	 */
	private Map<Integer, FiniteAutomaton> aut_map = new HashMap<Integer, FiniteAutomaton>();
	/**
	 * Keyed by a profile index and a state of that index's automaton, giving the copy of that
	 * state inside the output; compose fills it.
	 */
	private BinaryMap<Integer, State, State> state_map = new BinaryMap<Integer, State, State>();
	
	private boolean done = false;
	private RamseyConfiguration options = null;

	public RamseyComplement(FiniteAutomaton aut) {
		this(aut, new RamseyConfiguration());
	}
	
	public RamseyComplement(FiniteAutomaton aut, RamseyConfiguration conf) {
		// Clone the source automaton so its original structure will not be corrupted.
		input = aut.clone();
		options = conf;
		
		// Check the validness of the automaton.
		if (!OmegaUtil.isBA(input))
			throw new IllegalArgumentException("The input is not a valid nondeterministic B\u00fcchi automaton.");
		
		// Transform the input BA into a complete one.
		input.completeTransitions();
		
		// Setup the output NBW.
		output = new FiniteAutomaton();
		output.setAlphabetType(input.getAlphabetType());
		output.setLabelType(input.getLabelType());
		output.expandAlphabet(input.getAlphabets());
		output.setACC(new BuchiACC(output));
	}
	
	public FiniteAutomaton complement() {
		// Returns the first result unchanged, so option changes made after the first call have no
		// effect.
		if (done)	return output;
		
		// Optionally maximize the accepting set of the input.
		if (options.isMaxAcc())
			OmegaUtil.maximizeAcceptingSet(input);
		// Build the profile automaton and initialize a TP.
		tp = new ProfileAutomaton(input);

		// This branch replaces output with a fresh copy of the profile automaton, discarding the
		// automaton set up in the constructor.
		if (options.isMinimizeDFW()) {
			expandWithDFWMinimization();
		}
		else {
			// The start pair uses index 0, meaning no DFW is guessed yet.
			BarState bs_init = new BarState(tp.getInitialProfile());
			State init = getState(bs_init);
			output.addInitialState(init);

			expand(bs_init);
		}
		
		// If the state is set as to be reduced, compact the output NBW.
		// Only the dead and the unreachable states are removed.
		if (options.isReduceStates()) {
			StateReducer.removeUnReachable(output);
			StateReducer.removeDead(output);
		}
		
		done = true;
		return output;
	}
	
	/**
	 * Builds the automaton for index i: copies the profile automaton, marks the state of profile i
	 * as its only added accepting state, minimizes with Hopcroft, drops dead states and converts
	 * the result to a Büchi automaton.
	 */
	private FiniteAutomaton getProfileAutomaton(int i) {
		if (aut_map.containsKey(i))
			return aut_map.get(i);
		
		Profile profile = tp.getProfileAt(i);
		State state = tp.getStateOfProfile(profile);
		FiniteAutomaton aut = new FiniteAutomaton();
		aut = aut.copy(tp);
		ClassicACC acc = (ClassicACC) aut.getACC();
		acc.addState(aut.getStateWithID(state.getID()));
		aut = ClassicACC.minimizeByHopcroft(aut);
		StateReducer.removeDead(aut);
		aut = OmegaUtil.buchize(aut);
		aut_map.put(i, aut);
		return aut;
	}
	
	/**
	 * Copies pj's states and transitions into pi only the first time index j is seen, found by
	 * checking whether pj's initial state is mapped under j, and marks the copy of that initial
	 * state accepting. Every call then adds an edge labelled symbol from pi's state whose ID is i
	 * to that copy. A second call with the same j therefore adds only the connecting edge.
	 */
	private void compose(FiniteAutomaton pi, int i, FiniteAutomaton pj, int j, String symbol) {
		State si = pi.getStateWithID(i);
		State sj = pj.getInitialState();
		if (!state_map.contains(j, sj)) {
			for (State state_j : pj.getStates()) {
				State state_i = pi.createState();
				state_map.put(j, state_j, state_i);
			}
			for (Transition tran : pj.getTransitions()) {
				FSATransition tr = (FSATransition) tran;
				State from = state_map.get(j, tr.getFromState());
				State to = state_map.get(j, tr.getToState());
				pi.addTransition(new FSATransition(from, to, tr.getLabel()));
			}
			BuchiACC acc_i = (BuchiACC) pi.getACC();
			acc_i.addState(state_map.get(j, sj));
		}
		pi.addTransition(new FSATransition(si, state_map.get(j, sj), symbol));			
	}
	
	/**
	 * Searches profiles depth first from the initial profile, looking up output states by profile
	 * index as the ID that compose expects.
	 */
	private void expandWithDFWMinimization() {
		output = new FiniteAutomaton();
		output = output.copy(tp);
		output.setACC(new BuchiACC(output));
		
		String[] alphabet = output.getAllTransitionSymbolsAL().toArray(new String[0]);
		Set<Profile> visited = new HashSet<Profile>();
		Stack<Profile> stack = new Stack<Profile>();
		
		stack.push(tp.getInitialProfile());
		while (!stack.isEmpty()) {
			Profile pred = stack.pop();
			int i = tp.indexOf(pred);
			// The same profile can be pushed several times, so duplicates are skipped here when
			// popped.
			if (visited.contains(pred))	continue;
			visited.add(pred);
			
			for (String symbol : alphabet) {
				Profile succ = tp.getSuccessor(pred, symbol);
				int j = tp.indexOf(succ);
				// Pushed without a visited check; the check on pop keeps each profile from being
				// expanded twice.
				stack.push(succ);

				// Expand for DFWs with indexes > 0.
				for (int l = 1; l < tp.getProfileSize(); ++l) {
					// Index 0 is skipped; only indexes from 1 up whose pair with j is proper and
					// has an empty intersection get a grafted DFW.
					if (tp.isProper(j, l) && tp.isIntersectionEmpty(j, l)) {
						compose(output, i, getProfileAutomaton(l), l, symbol);
					}
				}
			}
		}
	}
	
	private boolean hasBarState(BarState bs) {
		return bmap.containsKey(bs);
	}
	
	/**
	 * Creates output states lazily. A state is accepting exactly when its profile is the initial
	 * one and its index is above 0, so (initial, 2) accepts and (initial, 0) does not.
	 */
	private State getState(BarState bs) {
		State state = bmap.get(bs);
		if (state == null) {
			state = output.createState();
			state.setLabel(bs.toString());
			if (bs.getProfile().isInitial() && bs.getIndex() > 0) {
				BuchiACC acc = (BuchiACC) output.getACC();
				acc.getACC().add(state);
			}
			fmap.put(state, bs);
			bmap.put(bs, state);
		}
		return state;
	}
	
	/**
	 * A pair is pushed only while it has no output state, and getState creates one right after, so
	 * each pair is expanded at most once.
	 */
	private void expand(BarState init) {
		String[] alphabet = input.getAllTransitionSymbolsAL().toArray(new String[0]);
		Stack<BarState> stack = new Stack<BarState>();
		stack.push(init);
		while (!stack.isEmpty()) {			
			BarState bs_pred = stack.pop();
			State pred = getState(bs_pred);
			
			for (String symbol : alphabet) {
				for (BarState bs_succ : getBarSuccessors(bs_pred, symbol)) {
					if (!hasBarState(bs_succ))
						stack.push(bs_succ);
					
					State succ = getState(bs_succ);
					FSATransition tran = new FSATransition(pred, succ, symbol);
					output.addTransition(tran);
				}
			}
		}
	}
	
	/**
	 * From index 0 the run keeps index 0 on the successor profile j. It may also jump to (initial,
	 * l) for each l of 1 or more where (j, l) is proper with an empty intersection. From index l
	 * it follows the profile and, when j equals l, also restarts at the accepting (initial, l).
	 * For example, from (p, 3) a successor with index 3 gives {(initial, 3), (succ, 3)}, while
	 * index 5 gives only {(succ, 3)}.
	 */
	private Set<BarState> getBarSuccessors(BarState bs_pred, String symbol) {
		Set<BarState> bs_succs = new HashSet<BarState>();
		Profile bs_succ = tp.getSuccessor(bs_pred.getProfile(), symbol);
		int j = tp.indexOf(bs_succ);
		
		if (bs_pred.getIndex() == 0) {
			bs_succs.add(new BarState(bs_succ));
			for (int l = 1; l < tp.getProfileSize(); ++l) {
				boolean proper = tp.isProper(j, l);
				boolean empty = tp.isIntersectionEmpty(j, l);
				if (proper && empty)	bs_succs.add(new BarState(tp.getInitialProfile(), l));
			}
		}
		else {
			int l = bs_pred.getIndex();
			if (l != j) {		
				bs_succs.add(new BarState(bs_succ, l));
			}
			else {
				bs_succs.add(new BarState(tp.getInitialProfile(), l));
				bs_succs.add(new BarState(bs_succ, l));
			}
		}
		return bs_succs;
	}
}
