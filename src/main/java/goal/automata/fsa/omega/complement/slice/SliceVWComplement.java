package goal.automata.fsa.omega.complement.slice;

import goal.Pair;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.AutomatonController;
import goal.util.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * SliceVW complementation algorithm.
 */
public class SliceVWComplement {

	/**
	 * Controller is used to control whether or not to pause the process.
	 */
	private AutomatonController controller = null;
	/**
	 * Remember when a slice is created and its corresponding state.
	 */
	private Map<SliceVW, State> slice_map = new HashMap<SliceVW, State>();
	/**
	 * Mapping a (state, symbol) pair to a set of successor states.
	 */
	private Map<State, Map<String, StateSet>> source_successor_map = new HashMap<State, Map<String, StateSet>>();
	/**
	 * Decide whether or not to employ optimization techniques to reduce the
	 * growth of the resulting automaton.
	 */
	private SliceComplementConfiguration config = null;
	/**
	 * The source automaton to be complemented.
	 */
	private final FiniteAutomaton src_automaton;
	/**
	 * The slice automaton.
	 */
	private FiniteAutomaton slice_automaton = null;
	/**
	 * Remember whether or not to project away inserted auxiliary variable from
	 * the slice automaton.
	 */
	private boolean inject_auxiliary_prop = false;
	/**
	 * When the alphabet set of the input automaton is empty, we need to insert
	 * an auxiliary propositional variable.
	 */
	private String aux_prop = "aux";
	/**
	 * Remember whether we have finished complementing.
	 */
	private boolean finished = false;

	//
	// Constructors
	//

	public SliceVWComplement(FiniteAutomaton src) {
		this(src, new SliceComplementConfiguration());
	}

	public SliceVWComplement(FiniteAutomaton src, SliceComplementConfiguration config) {
		this(src, config, null);
	}

	public SliceVWComplement(FiniteAutomaton src, AutomatonController c) {
		this(src, new SliceComplementConfiguration(), c);
	}

	public SliceVWComplement(FiniteAutomaton src, SliceComplementConfiguration cfg, AutomatonController ac)
		throws IllegalArgumentException {

		//
		// Deep clone the input automaton.
		//
		this.src_automaton = src.clone();
		this.controller = ac;

		//
		// Make sure the input automaton is a Buchi automaton labeled on
		// transitions.
		//
		if (!OmegaUtil.isBA(src)) { // not a Buchi automaton
			throw new IllegalArgumentException("This function only accepts Buchi automata labelled on transitions.");
		}
		this.config = cfg;
		if (controller == null) {
			this.slice_automaton = new FiniteAutomaton();
		} else {
			// With a controller, the result is built in the controller's automaton.
			this.slice_automaton = controller.getAutomaton();
		}
		this.slice_automaton.setAlphabetType(src.getAlphabetType());
		this.slice_automaton.setLabelType(Automaton.LabelType.ONTRANSITION);
		BuchiACC acc = new BuchiACC(slice_automaton);
		slice_automaton.setACC(acc);
	}

	//
	// Complementation methods.
	//

	public FiniteAutomaton complement() {

		// Repeated calls return the same automaton without recomputing it.
		if (this.finished) {
			return this.slice_automaton;
		}

		//
		// Make necessary changes to the input automaton.
		//
		prepareSourceAutomaton();
		//
		// Create initial state(s) of the slice automaton.
		//
		java.util.LinkedList<SliceVW> inits = initializeSliceAutomaton();
		//
		// Expand the complemented automaton based on the initial state(s).
		//
		Controller.stagePause(controller, "Finished creating the initial states.");
		expand(inits);
		Controller.stagePause(controller, "Finished expanding the complemented automaton.");
		//
		// Finalize the slice automaton.
		//
		finalizeSliceAutomaton();
		Controller.stagePause(controller, "Finished complementation.");

		//
		// Indicate that we have finished complementation and return the result.
		//
		this.finished = true;
		return slice_automaton;
	}

	//
	// Methods handling different issues.
	//

	private void prepareSourceAutomaton() {
		//
		// If requested, we maximize the accepting set of the source automaton
		// first.
		//
		if (config.isMaximizeAcceptingSet()) {
			StateSet set = OmegaUtil.maximizeAcceptingSet(src_automaton);
			Controller.appendMessage(controller,
				"Maximize the acceptance set of the source automaton.\nStates added to the acceptance set: "
					+ set.toString());
			Controller.stagePause(controller, "Finished maximizing the acceptance set of the source automaton.");
		}

		//
		// If the alphabet set of the source automaton is empty.
		//
		if (src_automaton.getAlphabets().size() == 0) {
			//
			// Then insert an auxiliary variable.
			//
			Controller.pause(controller, "Inserting an auxiliary variable because the alphabet is empty.");
			inject_auxiliary_prop = true;
			src_automaton.expandAlphabetSet(aux_prop);
			Controller.stagePause(controller, "Finished inserting an auxiliary variable.");
		}

		//
		// Make the transition relation of the source automaton complete.
		//
		src_automaton.completeTransitions();
		//
		// Build the (state, symbol) to successor states mapping.
		//
		State s;
		FSATransition tran;
		for (Object tmp1 : src_automaton.getStates()) {
			s = (State) tmp1;
			for (Object tmp2 : src_automaton.getTransitionsFromState(s)) {
				tran = (FSATransition) tmp2;
				Map<String, StateSet> map = this.source_successor_map.get(s);
				if (map == null) {
					map = new HashMap<String, StateSet>();
					this.source_successor_map.put(s, map);
				}
				// Keys are label strings, which must match the symbol strings from
				// getAllTransitionSymbolsAL used in expand.
				StateSet set = map.get(tran.getLabel().toString());
				if (set == null) {
					set = new StateSet();
					map.put(tran.getLabel().toString(), set);
				}
				set.add(tran.getToState());
			}
		}
	}

	/**
	 * Initialize the slice automaton.
	 */
	private LinkedList<SliceVW> initializeSliceAutomaton() {
		LinkedList<SliceVW> inits = new LinkedList<SliceVW>();
		Controller.pause(controller, "Creating the initial states.");

		SliceVW init_slice;
		State init_state;

		//
		// We take a slice in which the initial state of the source automaton
		// is in a undecorated sub-set, and make the state corresponding to
		// this slice a initial state of the complemented automaton.
		//
		init_slice = new SliceVW(this.slice_automaton, this.src_automaton);
		init_slice.getSliceElements().add(
			new SliceElement(StateSet.newInstance(src_automaton.getInitialState()), Decoration.Uninitialized));

		init_state = getStateFromSlice(init_slice);
		slice_automaton.addInitialState(init_state);
		push(inits, init_slice);
		Controller.pause(controller, "Initial state created: " + init_state);
		return inits;
	}

	/**
	 * Do something to finalize the slice automaton.
	 */
	private void finalizeSliceAutomaton() {
		//
		// We merge all the initial states into one state.
		//
		if (slice_automaton.getInitialStates().size() > 1) {
			Controller.pause(controller, "Merging the initial states.");
			State init_state = slice_automaton.createState();
			Controller.pause(controller, "The merged state created: " + init_state);
			String label = "";
			for (Object tmp1 : slice_automaton.getInitialStates()) {
				State old_init = (State) tmp1;
				label += old_init.getLabel() + ", ";
				for (Object tmp2 : slice_automaton.getTransitionsFromState(old_init)) {
					FSATransition tran = (FSATransition) tmp2;
					slice_automaton.addTransition(new FSATransition(init_state, tran.getToState(), tran.getLabel()));
				}
				slice_automaton.removeInitialState(old_init);
			}
			Controller.pause(controller, "Finished copying the transitions.");
			slice_automaton.addInitialState(init_state);
			Controller.pause(controller, "Finished making the merged state initial.");
			init_state.setLabel(label.substring(0, label.length() - 2));
			Controller.stagePause(controller, "Finished merging the initial states.");
		}
		//
		// Project the auxiliary variable away if it has ever be introduced.
		//
		if (inject_auxiliary_prop) {
			Controller.pause(controller, "Projecting out the auxiliary variable.");
			slice_automaton.contractAlphabetSet(aux_prop);
			Controller.stagePause(controller, "Finished projecting out the auxiliary variable.");
		}

		//
		// Further remove the states that are not reachable from the initial
		// state or not co-reachable from the final states.
		//
		if (config.isReduceStates()) {
			Controller.pause(controller, "Removing unreachable and dead states.");
			// Unreachable states are removed first, then dead ones.
			StateReducer.removeUnReachable(slice_automaton);
			StateReducer.removeDead(slice_automaton);
			Controller.stagePause(controller, "Finished removing unreachable and dead states.");
		}
	}

	/**
	 * Expand the slice automaton.
	 * 
	 * @param unprocessed
	 *        A queue holding the unprocessed slices.
	 */
	private void expand(java.util.LinkedList<SliceVW> unprocessed) {
		//
		// Deal with every slice in the queue, in the order given by the
		// configured traversal strategy.
		//
		SliceVW pred_slice, succ_slice;
		State pred_state, succ_state;
		Set<SliceVW> succ_slices;
		List<String> alphabet = this.src_automaton.getAllTransitionSymbolsAL();

		while (!unprocessed.isEmpty()) {
			pred_slice = pop(unprocessed);
			// The popped slice is already registered, either by initializeSliceAutomaton or by the
			// successor loop, so this only looks up its state.
			pred_state = getStateFromSlice(pred_slice);
			Controller.pause(controller, "Processing slice " + pred_slice);
			debug(pred_slice + ": ");
			for (String symbol : alphabet) {
				debug("  " + symbol + " --> ");
				//
				// Compute all successors of the slice which
				// are acceptable under the guessing rule.
				//
				succ_slices = getSliceSuccessors(pred_slice, symbol);

				for (Object tmp0 : succ_slices) {
					succ_slice = (SliceVW) tmp0;
					debug("    " + succ_slice);
					// A skipped successor is neither queued nor given a state through this
					// transition.
					if (config.isReduceTransitions() && this.isUnnecessaryTransition(pred_slice, succ_slice)) {
						continue;
					}

					//
					// If the current slice has not been processed, then
					// push it into the queue.
					//
					if (!containsSlice(succ_slice)) {
						push(unprocessed, succ_slice);
					}

					//
					// Create the corresponding state and add a transition to
					// the complement automaton.
					//
					succ_state = getStateFromSlice(succ_slice);
					this.slice_automaton.addTransition(new FSATransition(pred_state, succ_state, symbol));
					Controller.pause(controller, "Successor slice created: " + succ_slice);
				}
			}
			Controller.stagePause(controller, "Finished creating successors of " + pred_slice);
		}
	}

	private boolean isUnnecessaryTransition(SliceVW pred, SliceVW succ) {
		boolean has_one_or_uninitialized = false;
		for (SliceElement e : succ.getSliceElements()) {
			has_one_or_uninitialized =
				has_one_or_uninitialized
					|| e.getDecoration() == Decoration.One
					|| e.getDecoration() == Decoration.Uninitialized;
		}
		// Rule 1: a decorated non-empty slice moving to an empty slice. Rule 2: a decorated
		// non-empty successor that has no element decorated One or Uninitialized.
		boolean cond1 = pred.isDecorated() && !pred.getSliceElements().isEmpty() && succ.getSliceElements().isEmpty();
		boolean cond2 =
			!succ.getSliceElements().isEmpty() && succ.isDecorated() && !has_one_or_uninitialized;
		return (cond1 || cond2);
	}

	/**
	 * Get all successor states of a given state and symbol pair.
	 */
	private StateSet getSourceSuccessors(State s, String a) {
		StateSet set = null;
		Map<String, StateSet> map = this.source_successor_map.get(s);
		if (map == null || map.get(a) == null) {
			set = new StateSet();
		} else {
			set = map.get(a);
		}
		return set;
	}

	/**
	 * Compute the successors of a particular element in a slice.
	 * 
	 * @param e
	 *        The slice element to be computed.
	 * @param a
	 *        The label of the transition.
	 * @return The pair of successors.
	 */
	private Pair<StateSet, StateSet> getSliceElementSuccessor(SliceElement e, String a) {
		StateSet set1 = new StateSet(); // Acc part
		StateSet set2 = new StateSet(); // Non-Acc part

		BuchiACC acc = (BuchiACC) this.src_automaton.getACC();
		//
		// For each transition, if it leads to a accepting state, then put the
		// successor state to the accepting part. Otherwise put it to the
		// non-accepting part.
		//
		for (State pred_state : e.getStates()) {
			// A missing (state, symbol) entry yields an empty set, so the loop adds nothing for
			// it.
			for (State succ_state : getSourceSuccessors(pred_state, a)) {
				// Each successor goes into exactly one part, decided by whether it is accepting in
				// the source automaton.
				if (acc.getACC().contains(succ_state)) {
					set1.add(succ_state);
				} else {
					set2.add(succ_state);
				}
			}
		}
		return new Pair<StateSet, StateSet>(set1, set2);
	}

	/**
	 * Compute all successors of a given slice and label.
	 * 
	 * @param pred_slice
	 *        The given slice.
	 * @param a
	 *        The label of the transition.
	 * @return The set of successor slices.
	 */
	private Set<SliceVW> getSliceSuccessors(SliceVW pred_slice, String a) {
		debug("Computating successors of " + pred_slice + " by taking " + a + " ==> ");
		Set<SliceVW> succ_slices = new HashSet<SliceVW>();
		//
		// Compute the undecorated successor slice.
		//
		SliceVW succ_slice = getUndecoratedSuccessor(pred_slice, a);
		//
		// If the predecessor is undecorated, add the successor directly to
		// the result set.
		//
		if (!pred_slice.isDecorated()) {
			// The slice added here is reduced and merged in the loop below. succ_slice itself
			// keeps its two-elements-per-predecessor layout for isWrongGuess and
			// decorateSliceElements.
			succ_slices.add(succ_slice.clone());
		}
		//
		// Compute the decorated slices, skipping wrong guesses unless
		// enhanced guessing is enabled.
		//
		if (!isWrongGuess(pred_slice, succ_slice) || config.isEnhancedGuessing()) {
			succ_slices.addAll(decorateSliceElements(pred_slice, succ_slice));
		}
		// Empty elements are removed only now, after decoration, because the decoration steps
		// above rely on the 2*i / 2*i+1 positions.
		for (SliceVW succ : succ_slices) {
			reduceEmptySet(succ); // Reduce the empty sets of the slice.
			if (config.isMergeAdjacent()) {
				mergeAdjacentSets(succ); // Merge adjacent elements decorated alike.
			}
		}
		return succ_slices;

	}

	/**
	 * Compute the successor of a given slice for a symbol.
	 * 
	 * @param pred_slice
	 *        The predecessor slice.
	 * @param a
	 *        The given symbol.
	 * @return The successor slice.
	 */
	private SliceVW getUndecoratedSuccessor(SliceVW pred_slice, String a) {
		SliceVW succ_slice = new SliceVW(this.slice_automaton, this.src_automaton);
		SliceElement acc_succ, nonacc_succ;
		Pair<StateSet, StateSet> pair;
		//
		// The successor is constructed by adding two successors for
		// each element in the predecessor slice: One for the accepting
		// part and one for the non-accepting part.
		//
		for (SliceElement e : pred_slice.getSliceElements()) {
			pair = getSliceElementSuccessor(e, a);
			acc_succ = new SliceElement(pair.getLeft(), Decoration.Uninitialized);
			nonacc_succ = new SliceElement(pair.getRight(), Decoration.Uninitialized);
			succ_slice.getSliceElements().add(acc_succ);
			succ_slice.getSliceElements().add(nonacc_succ);
			debug("  Processing slice element: " + e);
			debug("    Acc Succ: " + acc_succ);
			debug("    Nonacc Succ: " + nonacc_succ);
		}

		//
		// Reduce the redundancy produced by the non-deterministic nature of
		// the automaton.
		//
		reduceRedundancy(succ_slice);
		return succ_slice;
	}

	private void reduceRedundancy(SliceVW slice) {
		State s;
		// A state stays only in the leftmost element that holds it and is removed from every later
		// element. Elements are never removed here, even when they become empty, so positions stay
		// fixed.
		for (int i = 0; i < slice.getSliceElements().size(); i++) {
			SliceElement e = slice.getSliceElements().get(i);
			// The states are copied to an array first, so removing them from e does not disturb
			// this loop.
			for (Object tmp : e.getStates().toArray(new State[] {})) {
				s = (State) tmp;
				for (int j = 0; j < i; j++) {
					if (slice.getSliceElements().get(j).getStates().contains(s)) {
						e.getStates().remove(s);
					}
				}
			}
		}
	}

	/**
	 * A method to easy reduce the number of slices and efficiency
	 * the procedure of slice elements decoration.
	 * 
	 * <br>
	 * <br>
	 * 
	 * The rule of reduction is: If a slice element e1 is decorated with 1 but
	 * it does not have a successor element e2 to carry the constraint, then we
	 * can simply omit the slice pair to reduce the number of slices generated.
	 */
	private boolean isWrongGuess(SliceVW pred_slice, SliceVW succ_slice) {
		boolean ret = false;
		for (int i = 0; i < pred_slice.getSliceElements().size(); i++) {
			SliceElement pred = pred_slice.getSliceElements().get(i);
			// The non-accepting successor of element i sits at 2*i+1, so succ_slice must still
			// have its full undecorated layout here. A predecessor element decorated One whose
			// non-accepting successor is empty makes the whole guess wrong.
			SliceElement right = succ_slice.getSliceElements().get(2 * i + 1);
			if (pred.getDecoration() == Decoration.One && right.getStates().isEmpty()) {
				return true;
			}
		}
		return ret;
	}

	/**
	 * Remove all empty set elements from a slice.
	 * 
	 * @param slice
	 *        The slice to be processed.
	 */
	private void reduceEmptySet(SliceVW slice) {
		for (SliceElement e : slice.getSliceElements().toArray(new SliceElement[] {})) {
			if (e.getStates().isEmpty()) {
				slice.getSliceElements().remove(e);
			}
		}
	}

	private Set<SliceVW> decorateSliceElements(SliceVW pred_slice, SliceVW succ_slice) {

		List<List<SliceElement>> decorated_elements = new ArrayList<List<SliceElement>>();

		if (pred_slice.getSliceElements().size() != 0) {
			List<List<SliceElement>> decorated_elements_new = null;
			SliceElement pred, left, right;
			for (int i = 0; i < pred_slice.getSliceElements().size(); i++) {
				pred = pred_slice.getSliceElements().get(i);
				// getUndecoratedSuccessor puts two elements in succ_slice for each predecessor
				// element i: the accepting part at 2*i and the non-accepting part at 2*i+1. This
				// index pairing holds only until reduceEmptySet or mergeAdjacentSets runs on a
				// slice.
				left = succ_slice.getSliceElements().get(2 * i);
				right = succ_slice.getSliceElements().get(2 * i + 1);

				// Each Uninitialized element without enhanced guessing yields 4 pairs, so n such
				// elements yield 4^n combined successors.
				decorated_elements_new = decorateSliceElements(pred_slice, pred, left, right);
				decorated_elements = crossAppend(decorated_elements, decorated_elements_new);
			}
		} else {
			// An empty predecessor gives exactly one successor with no elements.
			decorated_elements.add(new ArrayList<SliceElement>());
		}
		Set<SliceVW> succ_slices = new HashSet<SliceVW>();
		SliceVW succ;
		for (List<SliceElement> succ_elements : decorated_elements) {
			succ = new SliceVW(slice_automaton, src_automaton);
			succ.getSliceElements().addAll(succ_elements);
			succ_slices.add(succ);
		}
		return succ_slices;
	}

	/**
	 * Decorate a pair of slice elements of the two sides.
	 */
	private List<SliceElement> decoratePair(SliceElement l, Decoration ld, SliceElement r, Decoration rd) {
		List<SliceElement> list = new ArrayList<SliceElement>();
		l = l.clone();
		r = r.clone();
		l.setDecoration(ld);
		r.setDecoration(rd);
		list.add(l);
		list.add(r);
		return list;
	}

	/**
	 * Compute the possible decorations of the successor pair (left, right)
	 * according to the decoration of the predecessor element.
	 */
	private List<List<SliceElement>> decorateSliceElements(SliceVW pred_slice, SliceElement pred, SliceElement left,
		SliceElement right) {
		List<List<SliceElement>> ret = new ArrayList<List<SliceElement>>();

		//
		// We extend the pair as follows.
		//
		switch (pred.getDecoration()) {
		case Uninitialized:
			// With enhanced guessing, an Uninitialized predecessor yields only (0, 1). Otherwise
			// all four combinations are tried.
			if (config.isEnhancedGuessing()) {
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.One));
			} else {
				ret.add(decoratePair(left, Decoration.One, right, Decoration.One));
				ret.add(decoratePair(left, Decoration.One, right, Decoration.Zero));
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.One));
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.Zero));
			}
			break;
		case Star:
			//
			// If we are now processing a reset slice, then we have nothing to
			// do with (*, *) but (0, 0).
			//
			if (pred_slice.isResetSlice()) {
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.Zero));
			} else {
				ret.add(decoratePair(left, Decoration.Star, right, Decoration.Star));
			}
			break;
		case One:
			if (pred_slice.isResetSlice()) {
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.One));
			} else {
				ret.add(decoratePair(left, Decoration.Star, right, Decoration.One));
			}
			break;
		case Zero:
			ret.add(decoratePair(left, Decoration.Zero, right, Decoration.Zero));
			break;
		}
		return ret;
	}

	/**
	 * Merge the adjacent set to reduce the growth of the slices.
	 * 
	 * @param slice
	 *        The slice to be merged.
	 */
	private void mergeAdjacentSets(SliceVW slice) {

		SliceElement pred = null;
		// Iterates over a copy so elements can be removed. pred stays on the surviving element, so
		// a run of like elements collapses into its first element.
		for (SliceElement succ : slice.getSliceElements().toArray(new SliceElement[] {})) {
			if (pred != null && canMerge(pred, succ)) {
				pred.getStates().addAll(succ.getStates());
				slice.getSliceElements().remove(succ);
			} else {
				pred = succ;
			}
		}
	}

	private boolean canMerge(SliceElement pred, SliceElement succ) {
		Decoration guess1 = pred.getDecoration(), guess2 = succ.getDecoration();
		// Only equal Zero or Star decorations merge. One and Uninitialized elements always stay
		// separate.
		if (guess1 == guess2 && (guess1 == Decoration.Zero || guess1 == Decoration.Star)) {
			return true;
		}
		return false;
	}

	/**
	 * Create or return a state for the given slice.
	 * 
	 * @param slice
	 *        The SliceVW.
	 * @return The corresponding state.
	 */
	private State getStateFromSlice(SliceVW slice) {
		// Slices that are equal as map keys share one state. Acceptance is set once, when the
		// state is created.
		State state = slice_map.get(slice);
		if (state == null) {
			state = slice_automaton.createState();
			state.setLabel(slice.toString());
			slice_map.put(slice, state);
			//
			// If the slice is an accepting state, then make it so.
			//
			if (isAcceptingState(slice)) {
				BuchiACC acc = (BuchiACC) slice_automaton.getACC();
				if (!acc.getACC().contains(state)) {
					acc.getACC().add(state);
				}
			}
		}
		return state;
	}

	/**
	 * Return true .iff. slice is an accepting state slice.
	 */
	private boolean isAcceptingState(SliceVW slice) {
		// Only slices that are both decorated and reset are accepting.
		if (slice.isResetSlice() && slice.isDecorated()) {
			return true;
		}
		return false;
	}

	/**
	 * Return true .iff. slice is contained in the slice map.
	 */
	protected boolean containsSlice(SliceVW slice) {
		return slice_map.containsKey(slice);
	}

	private void push(java.util.LinkedList<SliceVW> slices, SliceVW slice) {
		// DFS adds at the front, making the list a stack. BFS adds at the back, making it a queue.
		// pop always takes from the front.
		if (this.config.getTraverseStrategy() == TraverseStrategy.DFS) {
			slices.addFirst(slice);
		} else {
			slices.addLast(slice);
		}
	}

	private SliceVW pop(java.util.LinkedList<SliceVW> slices) {
		return slices.removeFirst();
	}

	/**
	 * Cartesian concatenation of the two lists. For example, [[a,b]] with [[c,d],[e,f]] gives
	 * [[a,b,c,d],[a,b,e,f]], so the result size is the product of both sizes. If elements2 is
	 * empty, elements1 is returned unchanged. If elements1 is empty, it gets one empty prefix
	 * added to it.
	 */
	private static List<List<SliceElement>> crossAppend(List<List<SliceElement>> elements1,
		List<List<SliceElement>> elements2) {
		List<List<SliceElement>> ret = null;

		if (elements2.size() != 0) {
			ret = new ArrayList<List<SliceElement>>();
		} else {
			ret = elements1;
			return ret;
		}
		if (elements1.size() == 0) {
			elements1.add(new ArrayList<SliceElement>());
		}
		List<SliceElement> tmp;
		for (List<SliceElement> E2 : elements2) {
			for (List<SliceElement> E1 : elements1) {
				tmp = new ArrayList<SliceElement>();
				for (SliceElement e : E1) {
					tmp.add(e.clone());
				}
				for (SliceElement e : E2) {
					tmp.add(e.clone());
				}
				ret.add(tmp);
			}
		}
		return ret;
	}

	private void debug(String msg) {
	}
}
