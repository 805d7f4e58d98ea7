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
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class SliceKWComplement 
{		
	private AutomatonController controller = null;
	
	private Map<Slice, State> slice_map = new HashMap<Slice, State>();
	
	private Map<State, Map<String, StateSet>> source_successor_map = new HashMap<State, Map<String, StateSet>>();
	
	private SliceComplementConfiguration config = null;
	
	private FiniteAutomaton source_automaton = null;
	
	private FiniteAutomaton slice_automaton = null;
	
	private boolean inject_auxiliary_prop = false;
	
	private String aux_prop = "aux";
	
	/**
	 * Constructor of SliceKWComplement.
	 * 
	 * @param src 		the source automaton to complement
	 * @param cfg		the configuration
	 * @param ctr 		the automaton controller
	 * @throws IllegalArgumentException 
	 */
	public SliceKWComplement(FiniteAutomaton src, SliceComplementConfiguration cfg, AutomatonController ctr) throws IllegalArgumentException 
	{	
		if (!(OmegaUtil.isBA(src)&&OmegaUtil.isLOT(src))) 
		{
			throw new IllegalArgumentException("This function only accepts Buchi automata labelled on transitions.");
		}		
		// Works on a clone, so maximizing the acceptance set and the later alphabet and transition
		// changes leave the caller's automaton untouched.
		this.source_automaton = src.clone();
		this.config = cfg;
		this.controller = ctr;
		
		if (cfg.isMaximizeAcceptingSet()) 
		{
			StateSet set = OmegaUtil.maximizeAcceptingSet(source_automaton);
			
			Controller.appendMessage(this.controller, "Maximize the acceptance set of the source automaton.\n" + "States added to the acceptance set: " + set.toString()); 
			Controller.stagePause(this.controller, "Finished maximizing the acceptance set of the source automaton.");
		}
	}
	
	private boolean isEnhancedGuessing() 
	{
		// Merging adjacent sets implies enhanced guessing.
		return config.isEnhancedGuessing() || config.isMergeAdjacent();
	}
		
	/**
	 * Getter of source automaton
	 */
	public FiniteAutomaton getSourceAutomaton() 
	{
		return source_automaton;
	}
	
	/**
	 * Finds the complemented automaton.
	 * The returned automaton is the one held by the controller passed in the constructor, or a new one if there is no controller.
	 */
	public FiniteAutomaton getComplement()
	{	
		// The complement is built once. Later calls return the same automaton.
		if (slice_automaton != null) 
		{
			return slice_automaton;
		}
		
		prepareSourceAutomaton();
		
		//worklist of slices
		LinkedList<Slice> unprocessed_slices = initializeSliceAutomaton();
		AutomatonController.stagePause(controller, "Finished creating the initial states.");
		
		//explore all reachable slices
		expand(unprocessed_slices);
		AutomatonController.stagePause(controller, "Finished expanding the complemented automaton.");

		finalizeSliceAutomaton();
		AutomatonController.stagePause(controller, "Finished complementation.");

		//Always simplify!
		slice_automaton.simplifyTransitions();
		
		return slice_automaton;
	}

	private void prepareSourceAutomaton()
	{	
		//if the source automaton has an empty alphabet
		//prepare it by adding an auxiliary variable to the alphabet
		if (source_automaton.getAlphabets().size() == 0)
		{
			AutomatonController.pause(controller, "Inserting an auxiliary variable because the alphabet is empty.");
			inject_auxiliary_prop = true;
			source_automaton.expandAlphabetSet(aux_prop);
			AutomatonController.stagePause(controller, "Finished inserting an auxiliary variable.");
		}
		
		source_automaton.completeTransitions();
		
		//Make the automaton complete if requested
		if (config.isCompleteTransition()) 
		{
			AutomatonController.pause(controller, "Making the input automaton complete.");
			makeAutomatonComplete(source_automaton);
			AutomatonController.stagePause(controller, "Finished making the input automaton complete.");					
		}
				
		// Caches source successors as state -> label -> target states. A state without outgoing
		// transitions gets no entry.
		for (State s : source_automaton.getStates()) 
		{
			for (Transition tmp : source_automaton.getTransitionsFromState(s)) 
			{
				FSATransition tran = (FSATransition) tmp;
				
				Map<String, StateSet> map = source_successor_map.get(s);
				if (map == null) 
				{
					map = new HashMap<String, StateSet>();
					source_successor_map.put(s, map);
				}
				
				StateSet set = map.get(tran.getLabel());
				if (set == null) 
				{
					set = new StateSet();
					map.put(tran.getLabel(), set);
				}
				
				set.add(tran.getToState());
			}
		}
	}
	
	private LinkedList<Slice> initializeSliceAutomaton()
	{
		if (controller == null) 
		{
			slice_automaton = new FiniteAutomaton();
		}
		else 
		{
			slice_automaton = controller.getAutomaton();
		}
		slice_automaton.setLabelType(Automaton.LabelType.ONTRANSITION);
		slice_automaton.setAlphabetType(source_automaton.getAlphabetType());
		
		BuchiACC acc = new BuchiACC(slice_automaton);
		slice_automaton.setACC(acc);
		
		LinkedList<Slice> inits = new LinkedList<Slice>();	//initialize queue
		
		AutomatonController.pause(controller, "Creating the initial states.");
		//Creates the initial state. The initial slice contains only the initial state of the ncw automaton.
		//Note however the case of merged initial states.
		Slice init_slice = new Slice(slice_automaton, source_automaton);
		init_slice.setSliceInitial(isEnhancedGuessing() ? false : true);
		init_slice.getSliceElements().add(new SliceElement(StateSet.newInstance(source_automaton.getInitialState()), isEnhancedGuessing() ? Decoration.Uninitialized : Decoration.One));
		State init_state = getStateFromSlice(init_slice);
		
		slice_automaton.setInitialState(init_state);
		push(inits, init_slice);
		
		AutomatonController.pause(controller, "Initial state created: " + init_state);

		// A second initial slice decorated Zero exists only for the original guessing without
		// completed transitions. Both initial slices are registered by getStateFromSlice, so
		// expand never queues them again.
		if (!(isEnhancedGuessing() || config.isCompleteTransition()))
		{		
			//Creates a second initial state whose single slice element is decorated with 0.
			init_slice = new Slice(slice_automaton, source_automaton);
			init_slice.setSliceInitial(true);
			init_slice.getSliceElements().add(new SliceElement(StateSet.newInstance(source_automaton.getInitialState()), Decoration.Zero));
			init_state = getStateFromSlice(init_slice);

			slice_automaton.setInitialState(init_state);
			push(inits, init_slice);
			
			AutomatonController.pause(controller, "Initial state created: " + init_state);
		}

		return inits;
	}
		
	private void finalizeSliceAutomaton()
	{
		//if there are several initial states, merge them into a single one
		if (slice_automaton.getInitialStates().size() > 1)
		{
			AutomatonController.pause(controller, "Merging the initial states.");
			State init_state = slice_automaton.createState();
			AutomatonController.pause(controller, "The merged state created: " + init_state);

			// The merged label joins the old labels with ", " and strips the final two characters,
			// so "a, b, " becomes "a, b".
			String label = "";
			for (State old_init : slice_automaton.getInitialStates().toArray(new State[0]))
			{
				label += old_init.getLabel() + ", ";

				// The merged initial state copies every outgoing transition of each old initial
				// state before that state loses its initial mark.
				for (Transition tmp : slice_automaton.getTransitionsFromState(old_init))
				{
					FSATransition tran = (FSATransition) tmp;
					FSATransition new_tran = new FSATransition(init_state, tran.getToState(), tran.getLabel());
					slice_automaton.addTransition(new_tran);
				}
				
				slice_automaton.removeInitialState(old_init);
			}
			AutomatonController.pause(controller, "Finished copying the transitions.");
			
			slice_automaton.addInitialState(init_state);
			AutomatonController.pause(controller, "Finished making the merged state initial.");

			init_state.setLabel(label.substring(0, label.length()-2));
			
			//TODO we need to make sure the new state is within the right acceptance set!

			AutomatonController.stagePause(controller, "Finished merging the initial states.");
		}
		
		//if an auxiliary variable was injected, project it away
		if (inject_auxiliary_prop) 
		{
			AutomatonController.pause(controller, "Projecting out the auxiliary variable.");
			slice_automaton.contractAlphabetSet(aux_prop);
			AutomatonController.stagePause(controller, "Finished projecting out the auxiliary variable.");
		}
		
		if (config.isReduceStates())
		{
			AutomatonController.pause(controller, "Removing unreachable and dead states.");
			//Reduce states.

			//Remove all unreachable states.
			StateReducer.removeUnReachable(slice_automaton);
			
			//Remove dead states (states without a path to an accepting state).
			StateReducer.removeDead(slice_automaton);
			AutomatonController.stagePause(controller, "Finished removing unreachable and dead states.");
		}
	}

	/*
	 * Expands and finds all successor slices.
	 * This methods might add redundant transitions to the automaton, but those are eliminated by the simplifyTransitions method
	 * which is called once the complement has been built. 
	 */
	private void expand(LinkedList<Slice> unprocessed)
	{
		List<String> alphabet = source_automaton.getAllTransitionSymbolsAL();
		
		//process slices until the worklist is empty.
		while (!unprocessed.isEmpty())
		{
			Slice pred_slice = pop(unprocessed);
			State pred_state = getStateFromSlice(pred_slice);

			AutomatonController.pause(controller, "Processing slice " + pred_slice);
			debug(pred_slice + ": ");
			
			for (String symbol : alphabet)
			{			
				debug("  " + symbol + " --> ");
				
				for (Slice succ_slice : getSliceSuccessors(pred_slice, symbol))
				{
					debug("    " + succ_slice);

					//do not connect to next slice
					if (config.isReduceTransitions() && isUnnecessaryTransition(pred_slice, succ_slice)) 
					{
						continue;
					}
					
					// This must be checked before getStateFromSlice, which registers the slice. A
					// slice reached again, under another symbol or from another predecessor, is
					// then not queued twice.
					if (!containsSlice(succ_slice))
					{
						push(unprocessed, succ_slice);	//newly discovered slices still have to be expanded
					}
					
					State succ_state = getStateFromSlice(succ_slice);
					
					FSATransition tran = new FSATransition(pred_state, succ_state, symbol);
					slice_automaton.addTransition(tran);
					AutomatonController.pause(controller, "Successor slice created: " + succ_slice);
				}
			}
			
			AutomatonController.stagePause(controller, "Finished creating successors of " + pred_slice);
		}
	}

	/*
	 * Check if the transition from pred_slice to succ_slice is unnecessary, i.e., the failure node is reached, or 
	 * a bad loop is about to happen.
	 */
	private boolean isUnnecessaryTransition(Slice pred, Slice succ)
	{	
		//check for *1
		boolean has_one_or_uninitialized = false;
		for (SliceElement e : succ.getSliceElements()) 
		{
			has_one_or_uninitialized = has_one_or_uninitialized
										|| (e.getDecoration() == Decoration.One)
										|| (e.getDecoration() == Decoration.Uninitialized);
		}
		
		// Under enhanced guessing a slice has passed once it is decorated, and the undecorated run
		// reaches the empty slice by itself. The first condition holds when a passed, non-empty
		// predecessor leads to the empty slice. The second holds when a passed, non-empty successor
		// has no One or Uninitialized element.
		// Under the original guessing the flag is a guess, and the run from the Zero initial slice
		// needs passed slices without One to reach the empty slice; only a successor that has not
		// passed and has no One is dropped there, since it can never pass.
		boolean cond1 = pred.isLastAcceptingSlicePassed() && !pred.getSliceElements().isEmpty() && succ.getSliceElements().isEmpty();
		boolean cond2 = !succ.getSliceElements().isEmpty() && succ.isLastAcceptingSlicePassed() && !has_one_or_uninitialized;
		
		return isEnhancedGuessing() ? (cond1||cond2) : !succ.isLastAcceptingSlicePassed() && !has_one_or_uninitialized;
	}
	
	/*
	 * Returns the successors of a given state by a certain symbol in the source automaton.
	 */
	private StateSet getSourceSuccessors(State s, String symbol) 
	{
		// Returns the cached set itself, not a copy. Missing entries yield a fresh empty set.
		StateSet set = null;
		Map<String, StateSet> map = source_successor_map.get(s);
		if (map != null && map.get(symbol)!=null) 
		{
			set = map.get(symbol);
		}
		else
		{
			set = new StateSet();
		}
		
		return set;
	}

	/*
	 * Given a slice element and the symbol, compute the successor sets;
	 * Returns the pair of accepting and non-accepting successors.
	 */
	private Pair<StateSet,StateSet> getSliceElementSuccessor(SliceElement e, String symbol)
	{
		StateSet set1 = new StateSet();
		StateSet set2 = new StateSet();
		
		// Successors in the source acceptance set go to the left set, all others to the right.
		Vector<State> acc_set = this.getSourceAutomaton().getACC().getACC();
		//get successors of all states in elem
		for (State pred_state : e.getStates())
		{	
			for (State succ_state : getSourceSuccessors(pred_state, symbol))
			{
				if (acc_set.contains(succ_state))
				{
					set1.add(succ_state);
				}
				else
				{
					set2.add(succ_state);
				}
			}
		}
		
		return new Pair<StateSet, StateSet>(set1, set2);
	}

	/*
	 * Computes the successor slices given the predecessor slice and symbol. 
	 */
	private Set<Slice> getSliceSuccessors(Slice pred_slice, String symbol) 
	{
		debug("Computating successors of " + pred_slice + " by taking " + symbol + " ==> ");

		Set<Slice> succ_slices = new HashSet<Slice>();
		Slice succ_slice = getUndecoratedSuccessor(pred_slice, symbol);
		
		reduceRedundancy(succ_slice);
		
		//Special optimization for pred_slices that are not initialized yet.
		if (!pred_slice.isDecorationInitialized()) 
		{
			// The clone must be taken before decorateSliceElements, which sets decorations
			// directly on the elements of succ_slice.
			succ_slices.add(succ_slice.clone());
		}

		//All other decoration possibilities
		succ_slices.addAll(decorateSliceElements(pred_slice, succ_slice));
		
		//Other optimizations for all the possible successor slices.
		for (Slice succ : succ_slices)
		{
			reduceEmptySet(succ);
			
			//optimization: merge adjacent sets that are both Zero or both Star
			if (config.isMergeAdjacent())
			{
				mergeAdjacentSets(succ);
			}
		}

		succ_slices = decorateSlices(pred_slice, succ_slices);

		return succ_slices;
	}
	
	private Slice getUndecoratedSuccessor(Slice pred_slice, String symbol) 
	{
		//initialize an empty slice
		Slice succ_slice = new Slice(slice_automaton, source_automaton);
				
		for (SliceElement e : pred_slice.getSliceElements())
		{
			//create the next slice elements, still undecorated
			Pair<StateSet, StateSet> pair = getSliceElementSuccessor(e, symbol);
			SliceElement acc_succ = new SliceElement(pair.getLeft(), Decoration.Uninitialized);
			SliceElement nonacc_succ = new SliceElement(pair.getRight(), Decoration.Uninitialized);
			//add them to succ_slice
			succ_slice.getSliceElements().add(acc_succ);
			succ_slice.getSliceElements().add(nonacc_succ);
			
			debug("  Processing slice element: " + e);
			debug("    Acc Succ: " + acc_succ);
			debug("    Nonacc Succ: " + nonacc_succ);
		}
	
		return succ_slice;
	}
	
	/*
	 * reduce redundancy in succ_slice
	 */
	private void reduceRedundancy(Slice slice)
	{	
		// Each state is kept only in its leftmost element, so [{p,q},{q,r}] becomes [{p,q},{r}].
		// Emptied elements stay in place to keep the pairing by index.
		for (int i = 1; i < slice.getSliceElements().size(); ++i)
		{
			SliceElement e = slice.getSliceElements().get(i);
			for (State s : e.getStates().toArray(new State[0])) 
			{
				for (int j = 0; j < i; ++j) 
				{
					if (slice.getSliceElements().get(j).getStates().contains(s)) 
					{
						e.getStates().remove(s);
					}
				}
			}
		}		
	}

	/*
	 * reduce all the successor sets that are empty
	 */
	private void reduceEmptySet(Slice slice)
	{	
		// Iterates over a copy because empty elements are removed from the live list.
		for (SliceElement e : slice.getSliceElements().toArray(new SliceElement[0])) 
		{
			if (e.getStates().isEmpty())
			{
				slice.getSliceElements().remove(e);
			}
		}
	}
	
	/*
	 * Decoration on possibly non-initial slice elements.
	 */
	private Set<Slice> decorateSliceElements(Slice pred_slice, Slice succ_slice)
	{
		List<List<SliceElement>> decorated_elements = new ArrayList<List<SliceElement>>();

		//Get decoration for pred_slice first
		if (pred_slice.getSliceElements().size()!=0) //pred_slice is not empty
		{
			List<List<SliceElement>> decorated_elements_new = null;

			for (int i = 0; i < pred_slice.getSliceElements().size(); ++i)
			{
				SliceElement pred = pred_slice.getSliceElements().get(i);
				
				// Index 2*i and 2*i+1 rely on getUndecoratedSuccessor adding exactly one accepting
				// and one non-accepting element per predecessor element, in that order.
				// reduceRedundancy only removes states, never elements, so the pairing still holds
				// here. reduceEmptySet must run only after this, or the indices shift.
				SliceElement left = succ_slice.getSliceElements().get(2 * i);
				SliceElement right = succ_slice.getSliceElements().get(2 * i + 1);
				
				if (!this.isEnhancedGuessing()) 
				{
					decorated_elements_new = decorateSliceElementsOriginal(pred_slice, pred, left, right);
				}
				else 
				{
					decorated_elements_new = decorateSliceElementsEnhanced(pred_slice, pred, left, right);
				}

				//Cross append decorated_elements with decorated_elements_new.
				//decorated_elements and decorated_elements_new should be list of lists such that the lists they contain have equal size
				//their size is increasing with each processed element
				decorated_elements = crossAppend(decorated_elements, decorated_elements_new);
			}
		}
		else 
		{
			decorated_elements.add(new ArrayList<SliceElement>());
		}

		//add to slice_successors
		Set<Slice> succ_slices = new HashSet<Slice>();
		for (List<SliceElement> succ_elements : decorated_elements) 
		{
			Slice succ = new Slice(slice_automaton, source_automaton);
			succ.getSliceElements().addAll(succ_elements);
			succ_slices.add(succ);
		}
		
		return succ_slices;
	}
	
	private List<List<SliceElement>> decorateSliceElementsOriginal(Slice pred_slice, SliceElement pred, SliceElement left, SliceElement right) 
	{
		List<List<SliceElement>> decorated_elements = new ArrayList<List<SliceElement>>(); 
		
		if (pred.getDecoration() == Decoration.One) 
		{
			// If pred is One and both successor sets are empty, no decoration list is added for
			// this element.
			if (left.getStates().isEmpty() && !right.getStates().isEmpty()) 
			{
				//rule D1
				right.setDecoration(Decoration.One);
				right.setCheckPoint(pred.isCheckPoint());
				
				decorated_elements.add(Collections.singletonList(right));
				
				debug("    Rule D1 - 1");
			}
			else if (!left.getStates().isEmpty() && right.getStates().isEmpty()) 
			{	
				//rule D1
				left.setDecoration(Decoration.One);
				left.setCheckPoint(pred.isCheckPoint());
				
				decorated_elements.add(Collections.singletonList(left));
				
				debug("    Rule D1 - 2");
			}
			else if (!left.getStates().isEmpty() && !right.getStates().isEmpty())
			{
				// When both successor sets are non-empty, three decorations are produced: (1,1),
				// (1,*) and (*,1). The check point goes to left in the first two and to right in
				// the last. Each later list uses fresh clones, so the first list keeps its One on
				// right.
				left.setDecoration(Decoration.One);
				right.setDecoration(Decoration.One);
				left.setCheckPoint(pred.isCheckPoint());
				List<SliceElement> arr = new ArrayList<SliceElement>();
				arr.add(left); 
				arr.add(right);
				decorated_elements.add(arr);
				
				left = left.clone();
				right = right.clone();
				left.setDecoration(Decoration.One);
				right.setDecoration(Decoration.Star);
				left.setCheckPoint(pred.isCheckPoint());
				arr = new ArrayList<SliceElement>();
				arr.add(left); 
				arr.add(right);
				decorated_elements.add(arr);

				left = left.clone();
				right = right.clone();
				left.setDecoration(Decoration.Star);
				right.setDecoration(Decoration.One);
				left.setCheckPoint(false);
				right.setCheckPoint(pred.isCheckPoint());
				arr = new ArrayList<SliceElement>();
				arr.add(left); 
				arr.add(right);
				decorated_elements.add(arr);
				
				debug("    Rule D1 - 3");
			}
		}
		else if (pred_slice.isResetSlice()) //The predecessor slice is an exit condition slice
		{
			//If the predecessor slice contains a *-decoration, the successor slice must be exit consistent - all successor sets are marked 0.

			if (pred.getDecoration() == Decoration.Star) 
			{
				// With the enhanced cut point the successors stay Star, so the cut point step in
				// decorateSlice can turn them into Zero later.
				Decoration dec = config.isEnhancedCutPoint() ? Decoration.Star : Decoration.Zero;
				left.setDecoration(dec);
				right.setDecoration(dec);
				List<SliceElement> arr = new ArrayList<SliceElement>();		
				arr.add(left);
				arr.add(right);
				decorated_elements.add(arr);
				
				debug("    Rule D3");
			}
			else 
			{
				assert false;
			}
		}
		else //The predecessor slice is either a Star or a Zero slice
		{
			if (pred.getDecoration() != Decoration.One) 
			{
				//If we arrive at this point, we assume the two sets will have the same decoration
				//copy the decoration from parent to child
				left.setDecoration(pred.getDecoration());
				right.setDecoration(pred.getDecoration());
				List<SliceElement> arr = new ArrayList<SliceElement>();
				arr.add(left); 
				arr.add(right);
				decorated_elements.add(arr);
				
				debug("    Rule D4");
			}
			else 
			{
				assert false;
			}
		}

		return decorated_elements;
	}
	

	private List<List<SliceElement>> decorateSliceElementsEnhanced(Slice pred_slice, SliceElement pred, SliceElement left, SliceElement right) 
	{	
		// Only the right, non-accepting successor inherits the check point, and only with the
		// enhanced cut point.
		right.setCheckPoint(config.isEnhancedCutPoint() && pred.isCheckPoint());
		//set decoration
		switch (pred.getDecoration()) 
		{
		// Enhanced guessing produces exactly one combination. Uninitialized and One both give
		// (*,1).
		case Uninitialized:
			left.setDecoration(Decoration.Star);
			right.setDecoration(Decoration.One);
			break;
		case Zero:
			left.setDecoration(Decoration.Zero);
			right.setDecoration(Decoration.Zero);
			break;
		case Star:
			if (pred_slice.isResetSlice()) 
			{
				//If any of the predecessor elements contains a *-decoration, the successor slice must be exit consistent - all successor sets are marked 0.
				Decoration dec = config.isEnhancedCutPoint() ? Decoration.Star : Decoration.Zero;
				left.setDecoration(dec);
				right.setDecoration(dec);				
			}
			else 
			{
				left.setDecoration(Decoration.Star);
				right.setDecoration(Decoration.Star);
			}
			break;
		case One:
			left.setDecoration(Decoration.Star);
			right.setDecoration(Decoration.One);
			break;
		default:
			break;
		}
		
		List<List<SliceElement>> ret = new ArrayList<List<SliceElement>>();
		//add to slice_successors
		List<SliceElement> arr = new ArrayList<SliceElement>();	
		ret.add(arr);
		arr.add(left);
		arr.add(right);

		return ret;
	}
	
	/*
	 * Decoration on possibly non-initial slices.
	 */
	private Set<Slice> decorateSlices(Slice pred, Set<Slice> succs) 
	{
		Set<Slice> new_succs = new HashSet<Slice>();
		
		for (Slice succ : succs) 
		{
			new_succs.addAll(decorateSlice(pred, succ));
		}
		
		return new_succs;
	}
	
	/*
	 * Decoration on possibly non-initial slices.
	 */
	private List<Slice> decorateSlice(Slice pred, Slice succ_slice) 
	{	
		List<Slice> succs = null;

		if (!isEnhancedGuessing()) 
		{
			succs = decorateSliceOriginal(pred, succ_slice);
		}
		else 
		{
			succs = decorateSliceEnhanced(pred, succ_slice);
		}
		
		//handle cut point here
		if (config.isEnhancedCutPoint()) 
		{
			for (Slice succ : succs) 
			{	
				//if there is a Zero-decoration, leave the cut point as it is
				boolean has_zero_set = false;
				
				int check_point_index = -1;
				for (int i = 0; i < succ.getSliceElements().size(); ++i) 
				{
					SliceElement e = succ.getSliceElements().get(i);
					
					if (e.isCheckPoint())
					{
						check_point_index = i;
					}

					if (e.getDecoration() == Decoration.Zero) 
					{
						has_zero_set = true;
						break;
					}
				}

				// A slice that still has a Zero set keeps its cut point unchanged. Otherwise the
				// cut point moves: the first Stars after it become Zero and the element after them
				// becomes the check point. For example, [1, *c, *, 1] becomes [1, *, 0, 1c]. With
				// no check point the scan starts at index 0.
				if (has_zero_set)
				{
					continue;
				}
				
				if (check_point_index != -1)
				{
					succ.getSliceElements().get(check_point_index).setCheckPoint(false);
				}
				
				//turn the next * sets after the cut point into 0 sets
				for (int k = check_point_index + 1; k < succ.getSliceElements().size(); ++k) 
				{ 			
					SliceElement e = succ.getSliceElements().get(k);

					if (e.getDecoration() == Decoration.Star) 
					{	
						e.setDecoration(Decoration.Zero);
						//adjacent * sets turn into 0 sets with it, as if they were merged
						while (succ.getSliceElements().size() > k+1 && succ.getSliceElements().get(k+1).getDecoration() == Decoration.Star)
						{
							succ.getSliceElements().get(++k).setDecoration(Decoration.Zero);
						}

						//If there are more successor sets after this one, make the next one the checkpoint
						if (succ.getSliceElements().size() > k+1)
						{
							succ.getSliceElements().get(k+1).setCheckPoint(true);
						}
						break;
					}
				}
			}
		}
		
		return succs;
	}
	
	private List<Slice> decorateSliceOriginal(Slice pred, Slice succ) 
	{
		boolean is_first_slice = pred.isSliceInitial();
		boolean last_accepting_slice_passed = pred.isLastAcceptingSlicePassed(); //Whether the last accepting slice has been passed.
		boolean is_accepting_slice = pred.isAcceptingSlice();

		List<Slice> succ_slices = new ArrayList<Slice>();
		
		// If the predecessor has passed the last accepting slice and is itself accepting, none of
		// the branches below apply, and no successor is returned.
		if (last_accepting_slice_passed && !is_accepting_slice)	//case 1: in run
		{	
			//Because the last accepting slice is passed, and the current slice is not accepting, the successor slice must be passed as well.
			//That's the reason we set succ_slice.setLastAcceptingSlicePassed(true);
			Slice succ_slice = succ.clone();
			succ_slice.setLastAcceptingSlicePassed(true);
			succ_slice.setSliceInitial(false);
			succ_slices.add(succ_slice);
			debug("  Case 1: " + succ_slice);
		}
		else if (!last_accepting_slice_passed)	//case 2 or 3
		{	
			if (is_accepting_slice | is_first_slice) //case 3: the predecessor slice is accepting, or the first slice
			{	
				//Branch here: guess non-deterministically whether the last accepting slice is passed
				//for the successor or not.

				Slice succ_slice1 = succ.clone();
				succ_slice1.setLastAcceptingSlicePassed(true);
				succ_slice1.setSliceInitial(false);
				succ_slices.add(succ_slice1);
				
				debug("  Case 3: " + succ_slice1);

				Slice succ_slice2 = succ.clone();
				succ_slice2.setLastAcceptingSlicePassed(false);
				succ_slice2.setSliceInitial(false);
				succ_slices.add(succ_slice2);

				debug("  Case 3: " + succ_slice2);
			}
			else //case 2: Not in run
			{	
				//Any run going through this slice has LastAcceptingSlicePassed(false).
				Slice succ_slice = succ.clone();
				succ_slice.setLastAcceptingSlicePassed(false);
				succ_slice.setSliceInitial(false);
				succ_slices.add(succ_slice);
				
				debug("  Case 2: " + succ_slice);
			}
		}
		
		return succ_slices;
	}

	private List<Slice> decorateSliceEnhanced(Slice pred, Slice succ) 
	{
		List<Slice> succs = new ArrayList<Slice>();
		Slice s = succ.clone();
		// Under enhanced guessing, the passed flag simply follows whether the decorations are
		// initialized.
		s.setLastAcceptingSlicePassed(succ.isDecorationInitialized());
		s.setSliceInitial(false);
		succs.add(s);
		
		return succs;
	}
	
	/*
	 *Merge adjacent sets that are both Zero or Star.
	 */
	private void mergeAdjacentSets(Slice slice)
	{	
		SliceElement pred = null;
		// The loop runs over a copy because elements are removed during it. pred is not advanced
		// after a merge, so a run such as [0,0,0,1] collapses to [0,1].
		for (SliceElement succ : slice.getSliceElements().toArray(new SliceElement[0])) 
		{
			if (pred != null && canMerge(pred, succ)) 
			{
				pred.getStates().addAll(succ.getStates());
				slice.getSliceElements().remove(succ);
			}
			else 
			{
				pred = succ;
			}
		}
	}

	private boolean canMerge(SliceElement pred, SliceElement succ) 
	{
		Decoration guess1 = pred.getDecoration();
		Decoration guess2 = succ.getDecoration();
		
		// Only equal Zero or Star decorations merge. One and Uninitialized elements stay separate.
		return guess1 == guess2 && (guess1 == Decoration.Zero || guess1 == Decoration.Star);
	}

	/*
	 * If a state has already been created for a slice, then return that state.
	 * Otherwise create a new state in all automaton structures and update the map.
	 */
	private State getStateFromSlice(Slice slice)
	{
		// Lookup uses the map's key equality, so equal slices share one state. Acceptance is
		// decided only when the state is first created.
		State state = slice_map.get(slice);
		if (state == null)
		{	
			state = slice_automaton.createState();
			state.setLabel(slice.toString());

			slice_map.put(slice, state);
			if (isAcceptingState(slice)) 
			{
				Vector acc = slice_automaton.getACC().getACC();
				
				if (!acc.contains(state)) 
				{
					acc.add(state);
				}
			}
		}
		return state;
	}

	private boolean isAcceptingState(Slice slice)
	{
		// A slice is accepting only when it is a reset slice and the last accepting slice has been
		// passed.
		if (slice.isResetSlice() && slice.isLastAcceptingSlicePassed())
		{	
			//A reset slice after the last accepting slice has been passed is accepting.
			return true;
		}
		return false;
	}
	
	/*
	 * Returns true when there already exists a state mapped to the slice.
	 */
	protected boolean containsSlice(Slice slice) 
	{
		return slice_map.containsKey(slice);
	}

	/*
	 * push new item to slices with respect to strategy
	 */
	private void push(LinkedList<Slice> slices, Slice slice) 
	{
		// DFS uses the list as a stack, any other strategy as a queue. pop always takes from the
		// front.
		if (config.getTraverseStrategy() == TraverseStrategy.DFS) 
		{
			slices.addFirst(slice);
		}
		else 
		{
			slices.addLast(slice);
		}
	}
	
	/*
	 * pop the first item from slices 
	 */
	private Slice pop(LinkedList<Slice> slices) 
	{
		return slices.removeFirst();
	}
	
	private void makeAutomatonComplete(FiniteAutomaton aut) 
	{
		aut.completeTransitions();
		
		State sink = null;
		for (State s : aut.getStates()) 
		{
			List<String> symbols = aut.getAllTransitionSymbolsAL();
			
			for (Transition tmp : aut.getTransitionsFromState(s)) 
			{
				FSATransition tran = (FSATransition) tmp;
				symbols.remove(tran.getLabel());
			}
			
			for (String symbol : symbols) 
			{
				// The sink is created lazily, at most once, with a self-loop on every symbol, so
				// it is only added when some transition is missing.
				if (sink == null)
				{
					sink = aut.createState();
					AutomatonController.appendMessage(controller, "Creating a sink state " + sink.getName() + ".");
					
					//add self loop
					for (String sym : aut.getAllTransitionSymbolsAL()){
						FSATransition tran = new FSATransition(sink, sink, sym);
					
						aut.addTransition(tran);
					}
				}
				
				FSATransition tran = new FSATransition(s, sink, symbol);
				aut.addTransition(tran);
				
				AutomatonController.appendMessage(controller, "Adding a transition with label " + symbol + " from " + s.getName() + " to the sink.");
			}
		}
	}
	
	
	/*
	 * elements1 += elements2 (e.g. 
	 * elements1:   [                        ]
	 *               /    |    |    |    |
	 * elements2:  (00)  (00) (00) (00) (00)
	 * 
	 * elements1 (new): [                   ]
	 *                   |    |    |    |    |
	 *                  00   00   00   00   00    
	 * 
	 */
	private static List<List<SliceElement>> crossAppend(List<List<SliceElement>> elements1, List<List<SliceElement>> elements2)
	{	
		// Builds the cross product of the two lists of decoration choices. Each result joins one
		// list from elements1 with one from elements2, so 2 lists of length 2 and 3 lists of
		// length 2 give 6 lists of length 4. An empty elements1 is first seeded with one empty
		// list, so the first call just copies elements2. If elements2 is empty, elements1 is
		// returned unchanged.
		List<List<SliceElement>> ret = null;
		//use cross product
		if (elements2.size() != 0) 
		{
			ret = new ArrayList<List<SliceElement>>();
			
			if (elements1.size() == 0) 
			{
				elements1.add(new ArrayList<SliceElement>());
			}
			
			for (List<SliceElement> elems2: elements2) 
			{
				for (List<SliceElement> elems1 : elements1) 
				{
					List<SliceElement> tmp = new ArrayList<SliceElement>();
					
					for (SliceElement e : elems1) 
					{
						// Elements are cloned so that no two successor slices share a
						// SliceElement, since later steps change decorations, check points and
						// state sets in place.
						tmp.add(e.clone());
					}
					
					for (SliceElement e : elems2) 
					{
						tmp.add(e.clone());
					}
					
					ret.add(tmp);
				}
			}	
		}
		else { ret = elements1; }
		return ret;
	}
	
	private void debug(String msg) 
	{
	}
}
