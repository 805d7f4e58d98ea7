package goal.automata.fsa.omega.complement.waa;

import goal.Pair;
import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.CoBuchiACC;
import goal.automata.alternating.AAConverter;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.translate.pltl2ba.StateComparator;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.TreeSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Converter for WAA
 */
public class WAAConverter 
{
	
	
	// ==========================================================================
	//	Automaton conversion
	// ==========================================================================
	
	
	/**
	 * Build the dual universal co-Buchi automaton of a Buchi automaton.
	 * 
	 * @param ba
	 * @return the dual UCW
	 */
	public AlternatingAutomaton NBW2dualUCW(
			FiniteAutomaton ba)
	{
		AlternatingAutomaton ucw = new AlternatingAutomaton(AlternatingAutomaton.GraphicStyle.CNF);
		
		ucw.setAlphabetType(ba.getAlphabetType());
		ucw.setLabelType(ba.getLabelType());
		
		// Build states
		State[] stSet = ba.getStates();
		Map<State, AAState> stateMap = new HashMap<State, AAState>();
		
		for (State st : stSet)
		{
			AAState newState = ucw.createState(st.getPoint());
			newState.setLabel(st.getLabel());
			stateMap.put(st, newState);
		}
		
		// Build initial
		if (ba.getInitialState() != null)
			ucw.addInitialState(stateMap.get(ba.getInitialState()));

		// Build ACC
		CoBuchiACC acc = new CoBuchiACC(ucw);
		// F is copied unchanged and read as a co-Buchi condition on the mapped states. A null
		// acceptance on ba leaves it empty.
		acc.setACC(new Vector<State>());
		if (ba.getACC() != null)
		{
			Vector<State> F = ba.getACC().getACC();
			Vector<State> newF = acc.getACC();
			Iterator<State> itr = F.iterator();
			while (itr.hasNext())
				newF.add(stateMap.get(itr.next()));
		}
		ucw.setACC(acc);

		// Build transitions
		ba.completeTransitions();
		
		// ba was completed in place just above, so the caller's automaton is changed. Labels a
		// state does not use lead to this extra state.
		State trueState = ucw.createState(new Point(50, 0));
		
		for (State st : stSet)
		{
			// Labels without an outgoing transition lead to the true state
			@SuppressWarnings("unchecked")
			List<String> labels = ba.getAllTransitionSymbolsAL();

			for (Transition tran : ba.getTransitionsFromState(st))
			{
				FSATransition tar = (FSATransition) tran;
				ucw.addTransition(new FSATransition(stateMap.get(st), stateMap
					.get(tar.getToState()), tar.getLabel()));
				
				// Each label used from st is removed once. The labels left over get an edge to
				// trueState.
				labels.remove(tar.getLabel());
			}
			
			Iterator<String> itr = labels.iterator();
			while (itr.hasNext())
				ucw.addAutomatonTransition(new FSATransition(stateMap.get(st),
					trueState, itr.next()));
		}
		
		// trueState loops on itself so that every run entering it can continue.
		ucw.addTransition(new FSATransition(trueState, trueState, ""));
		
		StateReducer.removeUnReachable(ucw);
		
		return ucw;
	}
	
	/**
	 * 
	 * @param ba
	 * @param ucw
	 */
	public void NBW2dualUCW(
			FiniteAutomaton ba,
			Automaton ucw)
	{
		ucw = NBW2dualUCW(ba);
	}
	
	
	/**
	 * Complement a Buchi automaton through its dual UCW and a WAA.
	 * @param nb		 -- nondeterministic Buchi automaton
	 * @return complement Buchi automaton
	 */
	public FiniteAutomaton complementNew(FiniteAutomaton nb)
	{
		// This completes nb in place, and NBW2dualUCW completes it again.
		nb.completeTransitions();

		/** Convert NBW to Dual UCW */
		AlternatingAutomaton ucw = NBW2dualUCW(nb);
				
		/** Convert UCW to WAA */
		AAConverter con = new AAConverter(true);
		AlternatingAutomaton waa = con.UCW2WAA(ucw);
		
		/** Convert WAA to dual CBW */
		FiniteAutomaton cbuchi = con.cnfABW2NBW(waa);
		StateReducer.removeUnReachable(cbuchi);
		StateReducer.removeDead(cbuchi);

		return cbuchi;
	}

	
	// ==========================================================================
	// 
	// ==========================================================================
	
	
	/** True when alphabets are T9 characters */
	private boolean isT9 = false;
	
	
	private Debug debug = Debug.COMPLEMENTATION;
	private StateComparator scmp = new StateComparator();
	private SetComparator secmp = new SetComparator();

	
	/** BA alphabet type. Normally PROPOSITIONAL */
	private final AlphabetType propositional = AlphabetType.PROPOSITIONAL;
	private AlphabetType transitionType = propositional;
	
	/**
	 * Lookup tables so that every state is created only once
	 */
	
	private Hashtable<String, State> string2state = new Hashtable<String, State>();
	private Hashtable<State, Pair<State, Integer>> state2pair = new Hashtable<State, Pair<State, Integer>>();
	private Set<String> marked = new HashSet<String>();
	
	private Hashtable<String, State> s2s = new Hashtable<String, State>();
	private Hashtable<State, Pair<Set<State>, Set<State>>> s2p
					= new Hashtable<State, Pair<Set<State>, Set<State>>>();

	/**
	 * s2p is not cleared here. WAA2NBW and WAA2NBWwithoutC also clear s2s themselves.
	 */
	private void init()
	{
		string2state.clear();
		marked.clear();
		state2pair.clear();
		
		s2s.clear();
	}

	/**
	 * Set by UCW2WAA and used as the starting rank. Example: a UCW with 5 states of which 2 are
	 * accepting gives rank 2 * (5 - 2) = 6, so the initial WAA state is q0-6. getACC() must be
	 * non-null there.
	 */
	private int rank;
	
	public FiniteAutomaton complement(FiniteAutomaton nb)
	{
		return complement(nb, (List<String>) null);
	}
	
	/**
	 * Complement a Buchi automaton through a WAA.
	 * @param nb		 -- nondeterministic Buchi automaton
	 * @param alphabets  -- alphabet of the given automaton
	 * @return complement nondeterministic Buchi automaton
	 */
	public FiniteAutomaton complement(
			FiniteAutomaton nb,
			List<String> alphabets)
	{
		/** Create a NBW */
		FiniteAutomaton cnb = null;
		
		/** reset the lookup tables */
		init();
		
		nb.completeTransitions();

		transitionType = nb.getAlphabetType();
		
		/** Get Alphabet */
		if (alphabets == null)
		{
			// The derived list comes from the completed nb, so it reflects any transitions added
			// by completion.
			debug.println("Converter", "alphabet is null, create now!");
			alphabets = new ArrayList<String>();
			alphabets.addAll(nb.getAllTransitionSymbolsAL());
		}
		
		
		/** If the complement automaton has no alphabet, fill it with temp char */
		boolean noAlphabet = false;
		
		debug.println("Converter", "size: " + alphabets.size());
		
		// If the caller passed an empty list, that list itself is filled here. The temporary
		// proposition "p" is removed from the result at the end.
		if (alphabets.isEmpty()) {
			noAlphabet = true;
			
			/** expand string */
			nb.expandAlphabetSet("p");
			alphabets.addAll(nb.getAllTransitionSymbolsAL());
		}

		cnb = WAA2NBW(UCW2WAA(nb, alphabets));
		

		// Removal runs after the whole NBW is built. States made by the pair construction may not
		// all be reachable or live.
		StateReducer.removeUnReachable(cnb);
		StateReducer.removeDead(cnb);
		
		/** remove the temporary proposition again */
		if (noAlphabet) cnb.contractAlphabetSet("p");

		return cnb;
	}
	
	
	
	public FiniteAutomaton complement(FiniteAutomaton nb, boolean isT9)
	{
		List<String> alphabets = nb.getAllTransitionSymbolsAL();
		// isT9 applies to this call only and is cleared afterwards.
		this.isT9 = isT9;
		
		FiniteAutomaton cnbw = complement(nb, alphabets);
		this.isT9 = false;
		
		return cnbw;
	}
	
	// ==========================================================================
	// 
	// ==========================================================================

	
	/**
	 * convert a FiniteAutomaton into a new weak alternating automaton
	 * @param ucw		 -- the automaton read as a universal co-Buchi automaton
	 * @param alphabets  -- Alphabet of given automaton
	 * @return return the corresponding waa
	 */	
	public WAA UCW2WAA(
			FiniteAutomaton ucw,
			List<String> alphabets)
	{
		// string2state, state2pair and marked persist across calls. Only the complement methods
		// clear them through init(), so a direct second call can reuse states from an earlier WAA.
		WAA waa = new WAA();
		
		waa.setAlphabetType(ucw.getAlphabetType());
		
		waa.addAlphabet(alphabets);
		
		BuchiACC buchi = new BuchiACC(waa);
		buchi.setACC(new Vector<State>());
		waa.setACC(buchi);
		
		// The rank is twice the number of non-accepting states
		rank = 2 * (ucw.getStates().length - ucw.getACC().getACC().size());
		
		/** Make initial */
		Pair<State, Integer> init = 
			new Pair<State, Integer>(ucw.getInitialState(), new Integer(rank));
		
		// Pairs with an odd rank go into the Buchi set. The initial rank is always even, so the
		// initial state is never accepting here.
		if (!string2state.containsKey(init.toString()))
		{
			/** Create State */
			State st = waa.createState(new Point(50, 0));
			st.setLabel(init.getLeft().getName() + "-" + init.getRight().intValue());
			waa.addInitialState(st);
			
			/** Create Hashtable */
			string2state.put(init.toString(), st);
			state2pair.put(st, init);

			/** Add to final States */
			if (init.getRight().intValue() % 2 == 1)
				waa.getACC().getACC().add(st);
		}

		addTrans(init, ucw, waa);

		State[] sts = waa.getStates();
		debug.println("UCW2WAA", "================================");
		debug.println("UCW2WAA", "Initial: " + waa.getInitialState().toString());
		for (int i = 0; i < sts.length; i++)
		{
			debug.println("UCW2WAA", "State: " + sts[i].toString());
			
			@SuppressWarnings("unchecked")
			Iterator<WAATransition> itr = waa.getTransition(sts[i]).iterator();
			WAATransition wt;
			while (itr.hasNext())
			{
				wt = itr.next();
				
				debug.println("UCW2WAA", "Trans: [" + wt.getLabel() + "] " + wt.getToState().toString());
			}
		}
		debug.println("UCW2WAA", "final: " + waa.getACC().getACC().toString());		
		
		return waa;
	}


	/**
	 * Add all the transition for the uCW into the WAA.
	 * 
	 * @param from
	 * @param oa
	 * @param waa
	 */
	private void addTrans(
			Pair<State, Integer> from,
			FiniteAutomaton oa,
			WAA waa)
	{	
		// The pair's string form is the visit key. Each (state, rank) pair is expanded once, and
		// this also ends the recursion on cycles.
		if (!marked.contains(from.toString()))
		{
			marked.add(from.toString());
			
			Transition[] trans = oa.getTransitionsFromState(from.getLeft());
			int index = from.getRight().intValue();

			// Only pairs with an even rank, or whose state is outside F, get outgoing transitions.
			// An odd-ranked pair on an accepting state is still created and marked, but it has no
			// WAA transitions at all.
			Iterator<String> itr = waa.getAlphabet().iterator(); 
			String alp;
			
			// Even rank, or a state outside F
			if ((index % 2 == 0) || (!oa.getACC().getACC().contains(from.getLeft())))
			{
				/** find the right destination */
				while (itr.hasNext())
				{
					alp = itr.next();
					
					/** find the transitions which symbolized by the same label */
					Set<Set<State>> tempSS = new HashSet<Set<State>>();
					for (int i = 0; i < trans.length; i++) //for each state
					{
						FSATransition f = (FSATransition)trans[i];
						if (f.getLabel().equals(alp))
						{	
						
						/** Add the First part of the wat into set */
						Set<State> tempS = new HashSet<State>();
						
						/** Find the destination for one trans */
						Pair<State, Integer> topair;
						State st;
						
						State to = trans[i].getToState();
						
						if (isT9)
						{
							// With isT9 only index and index - 1 are offered, for example 4 gives
							// {q-4, q-3}. So far fewer rank pairs are reachable than in the branch
							// below.
							if (index > 0)
							{
								/** Add the ranks index and index - 1 for T9 */
								for (int k = 0; k < 2; k++)
								{
									topair = new Pair<State, Integer>(to, new Integer(index - k));
									
									if (!string2state.containsKey(topair.toString()))
									{
										st = waa.createState(new Point(50, 0));
										st.setLabel(topair.getLeft().getName() + "-" + topair.getRight().intValue());
										
										string2state.put(topair.toString(), st);
										state2pair.put(st, topair);
										
										if (topair.getRight().intValue() % 2 == 1)
											waa.getACC().getACC().add(st);
									}
									
									tempS.add(string2state.get(topair.toString()));
									
									/** recursively add the transition into the WAA */
									addTrans(topair, oa, waa);
								}
							}
							else
							{
								/** Only rank 0 is left for T9 */
								for (int k = 0; k < 1; k++)
								{
									topair = new Pair<State, Integer>(to, new Integer(0));
									
									if (!string2state.containsKey(topair.toString()))
									{
										st = waa.createState(new Point(50, 0));
										st.setLabel(topair.getLeft().getName() + "-" + topair.getRight().intValue());
										
										string2state.put(topair.toString(), st);
										state2pair.put(st, topair);
										
										if (topair.getRight().intValue() % 2 == 1)
											waa.getACC().getACC().add(st);
									}
									
									tempS.add(string2state.get(topair.toString()));
									
									/** recursively add the transition into the WAA */
									addTrans(topair, oa, waa);
								}
							}
						}
						else
						{
							/** Add every rank from index down to 0 */
							for (int k = 0; k < index + 1; k++)
							{
								// Example: index 3 and target q give the inner set {q-3, q-2, q-1,
								// q-0}. Every one of these pairs is also created and expanded.
								topair = new Pair<State, Integer>(to, new Integer(index - k));
								
								if (!string2state.containsKey(topair.toString()))
								{
									st = waa.createState(new Point(50, 0));
									st.setLabel(topair.getLeft().getName() + "-" + topair.getRight().intValue());
									
									string2state.put(topair.toString(), st);
									state2pair.put(st, topair);
									
									if (topair.getRight().intValue() % 2 == 1)
										waa.getACC().getACC().add(st);
								}
								
								tempS.add(string2state.get(topair.toString()));
								
								/** recursively add the transition into the WAA */
								addTrans(topair, oa, waa);
							}
						}
						
						// Each transition of oa on alp adds one inner set holding its target at
						// all allowed ranks. The outer set is later read as clauses, one per
						// transition, so every branch must be continued.
						tempSS.add(tempS);
						}
					}
					
					// A transition is added even when oa has no edge on alp, and then tempSS is
					// empty. The WAA state must already be in string2state under from's key. Both
					// callers register it before recursing.
					waa.addWAATransition(new WAATransition(
						string2state.get(from.toString()), tempSS, alp));
				}

				return;
			}
			
			return;
		}
	}

	

	/**
	 * convert an WAA into a new nondeterministic Buchi Automaton
	 * @param waa		 -- Weak Alternating Automaton
	 * @return return the corresponding nondeterministic Buchi Automaton
	 */	
	public FiniteAutomaton WAA2NBW(WAA waa)
	{
		FiniteAutomaton nb = new FiniteAutomaton();
		isSat = true;
		s2s.clear();
		nb.setAlphabetType(waa.getAlphabetType());
		
		BuchiACC buchi = new BuchiACC(nb);
		buchi.setACC(new Vector<State>());
		nb.setACC(buchi);
		
		// State sets are TreeSets ordered by scmp. s2s and mark are keyed by the pair's string
		// form, so the same (S, O) pair has to print the same way every time to map to one NBW
		// state.
		Set<State> ft = new TreeSet<State>(scmp);
		ft.add(waa.getInitialState());
		
		Set<State> sd = new TreeSet<State>(scmp);
		
		Pair<Set<State>, Set<State>> pr =
			new Pair<Set<State>, Set<State>>(ft, sd);
		
		State init = nb.createState(new Point(50,0));
		nb.setInitialState(init);
		init.setLabel(makeLabel(pr));
		
		s2s.put(pr.toString(), init);
		s2p.put(init, pr);

		/** the initial state is accepting */
		nb.getACC().getACC().add(init);
		
		// mark is new for each conversion, while s2s is an instance field. States are reused
		// through s2s, and mark only stops repeated expansion.
		createState(pr, waa, nb, new HashSet<String>());
		
		State[] sts = nb.getStates();
		debug.println("WAA2NBW", "=================NBW===============");
		debug.println("WAA2NBW", "Initial: " + nb.getInitialState().toString());
		for (int i = 0; i < sts.length; i++)
		{
			debug.println("WAA2NBW", "State: " + sts[i].toString());
			Transition[] itr2 = nb.getTransitionsFromState(sts[i]);
			for (int j = 0; j < itr2.length; j++)
				debug.println("WAA2NBW", "Transition: " + ((FSATransition)itr2[j]).getLabel() 
					+ ": " + itr2[j].getToState());
		}
		debug.println("WAA2NBW", "final: " + nb.getACC().getACC().toString());		
		
		return nb;
	}

	
	/**
	 * @param from The state to be added
	 * @param waa The WAA
	 * @param nb The destination NBW
	 */
	private void createState(
			Pair<Set<State>, Set<State>> from,
			WAA waa,
			FiniteAutomaton nb,
			Set<String> mark)
	{
		if (!mark.contains(from.toString()))
		{
			mark.add(from.toString());
		
			/** Get the specific state in NBW */
			State fm = s2s.get(from.toString());
			
			Pair<Set<State>, Set<State>> toState;
			
			ArrayList<String> alphabets = waa.getAlphabet();
			Set<State> state1 = new TreeSet<State>(scmp);
			state1.addAll(from.getLeft());
			Set<State> state2 = new TreeSet<State>(scmp);
			state2.addAll(from.getRight());
			
			// In this method a missing transition for any state ends the whole call, so letters
			// after the current one get no transitions from fm.
			boolean isStop = false;
			
			/** Use Normal Form */
			if (state2.isEmpty())
			{
				// For each element in Sigma, find the corresponding set
				for (int i = 0; i < alphabets.size(); i++)
				{
					Set<Set<State>> CNF = new TreeSet<Set<State>>(secmp);
					Iterator<State> itr = state1.iterator();
					while (itr.hasNext())
					{
						/** calculate the CNF for each part */
						WAATransition wt = waa.getTransition(itr.next(), alphabets.get(i));
						
						if (wt == null)
						{
							isStop = true;
							break;
						}
						
						CNF.addAll(wt.getToState());
					}
					
// ------------------------ First Part --------------------------------
					
					if (isStop)
						return;
					
					Set<Set<State>> temp = new TreeSet<Set<State>>(secmp);
					
					if (isSat)
						temp.addAll(getSatisfies(CNF));
					else
						temp.addAll(getNoSatisfies(CNF));


					Set<State>[] sat = temp.toArray(new Set[0]);
					
					// No choice is left, so the move goes to the ([][]) state, which is created as
					// accepting.
					if (sat.length == 0)
					{
						toState = new Pair<Set<State>, Set<State>>(
								new HashSet<State>(), 
								new HashSet<State>());
						
						if (!s2s.containsKey(toState.toString()))
						{
							State st = nb.createState(new Point(50,0));
							st.setLabel(makeLabel(toState));
							
							s2s.put(toState.toString(), st);
							s2p.put(st, toState);
							
							nb.getACC().getACC().add(st);
						}
						
						State to = s2s.get(toState.toString());
						
						// Add transition for NB
						nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));
						
						// recursively add new states into NBW
						createState(toState, waa, nb, mark);
					}
					
					for (int j = 0; j < sat.length; j++)
					{
						if (!sat[j].isEmpty())
						{
							Set<State> itemS = new TreeSet<State>(scmp);
							Set<State> itemO = new TreeSet<State>(scmp);
							itemS.addAll(sat[j]);
							
							itemO.addAll(sat[j]);
							itemO.removeAll(waa.getACC().getACC());
							
							toState = new Pair<Set<State>, Set<State>>(itemS, itemO);
							
							if (!s2s.containsKey(toState.toString()))
							{
								State st = nb.createState(new Point(50,0));
								st.setLabel(makeLabel(toState));
								
								s2s.put(toState.toString(), st);
								s2p.put(st, toState);
								
								if (itemO.isEmpty())
									nb.getACC().getACC().add(st);
							}
							
							State to = s2s.get(toState.toString());
							
							// Add transition for NB
							nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));												
							
							// recursively add new states into NBW
							createState(toState, waa, nb, mark);							

						}						
					}
				}
				
				return;
			}
			
			/** Use Normal Form */
			for (int i = 0; i < alphabets.size(); i++)
			{
				Set<Set<State>> CNF = new TreeSet<Set<State>>(secmp);
				Set<Set<State>> CNF2 = new TreeSet<Set<State>>(secmp);
				
				Iterator<State> itr = state1.iterator();
				while (itr.hasNext())
				{
					/** calculate the CNF for each part */
					WAATransition wt = waa.getTransition(itr.next(), alphabets.get(i));
					
					if (wt == null)
					{
						isStop = true;
						break;
					}
					
					CNF.addAll(wt.getToState());
				}
				
				if (isStop)
					return;

				// These are the successors of the O part on the same letter. Their choices are
				// combined with every S choice below.
				itr = state2.iterator();
				while (itr.hasNext())
				{
					/** calculate the CNF for each part */
					WAATransition wt = waa.getTransition(itr.next(), alphabets.get(i));
					
					if (wt == null)
					{
						isStop = true;
						break;
					}
					
					CNF2.addAll(wt.getToState());
				}
				
				if (isStop)
					return;

// ------------------------ First Part --------------------------------
				

				Set<Set<State>> temp = new TreeSet<Set<State>>(secmp);
				if (isSat)
					temp.addAll(getSatisfies(CNF));
				else
					temp.addAll(getNoSatisfies(CNF));
				
				Set<State>[] sat = temp.toArray(new Set[0]);
				
// ------------------------ Second Part -------------------------------
				
				Set<Set<State>> temp2 = new TreeSet<Set<State>>(secmp);
				if (isSat)
					temp2.addAll(getSatisfies(CNF2));
				else
					temp2.addAll(getNoSatisfies(CNF2));
				
				Set<State>[] sat2 = temp2.toArray(new Set[0]);
				
				/** temp is used as the s collection */
				if (sat.length == 0)
				{
					toState = new Pair<Set<State>, Set<State>>(
							new HashSet<State>(), 
							new HashSet<State>());
					
					if (!s2s.containsKey(toState.toString()))
					{
						State st = nb.createState(new Point(50,0));
						st.setLabel(makeLabel(toState));
						
						s2s.put(toState.toString(), st);
						s2p.put(st, toState);
						
						nb.getACC().getACC().add(st);
					}
					
					State to = s2s.get(toState.toString());
					
					// Add transition for NB
					nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));
					
					// recursively add new states into NBW
					createState(toState, waa, nb, mark);
				}
				
				for (int j = 0; j < sat.length; j++)
				{
					if (!sat[j].isEmpty())
					{
						// When O's clauses give no choice, the target keeps the S choice with an
						// empty O and is accepting.
						if (sat2.length == 0) {
							Set<State> ts = new TreeSet<State>(scmp);
							ts.addAll(sat[j]);
							toState = new Pair<Set<State>, Set<State>>(ts, new HashSet<State>());
							
							if (!s2s.containsKey(toState.toString()))
							{
								State st = nb.createState(new Point(50,0));
								st.setLabel(makeLabel(toState));
								
								s2s.put(toState.toString(), st);
								s2p.put(st, toState);
								
								nb.getACC().getACC().add(st);
							}
							
							State to = s2s.get(toState.toString());
							
							// Add transition for NB
							nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));												
							
							// recursively add new states into NBW
							createState(toState, waa, nb, mark);							
						}
						
						for (int k = 0; k < sat2.length; k++)
						{
							if (!sat2[k].isEmpty())	
							{
								Set<State> itemS = new TreeSet<State>(scmp);
								Set<State> itemO = new TreeSet<State>(scmp);
							
								itemS.addAll(sat[j]);
								itemO.addAll(sat2[k]);
								
								/* only pairs where itemS contains itemO are kept */
								if (!itemS.containsAll(itemO))
									continue;
								
								// O drops odd-ranked, accepting WAA states. A target whose O
								// becomes empty is accepting.
								itemO.removeAll(waa.getACC().getACC());
								
								toState = new Pair<Set<State>, Set<State>>(itemS, itemO);
								
								
								if (!s2s.containsKey(toState.toString()))
								{
									State st = nb.createState(new Point(50,0));
									st.setLabel(makeLabel(toState));
									
									s2s.put(toState.toString(), st);
									s2p.put(st, toState);
									
									if (itemO.isEmpty())
										nb.getACC().getACC().add(st);
								}
								
								State to = s2s.get(toState.toString());
								
								// Add transition for NB
								nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));												
								
								// recursively add new states into NBW
								createState(toState, waa, nb, mark);							
								
							}
						}
					}
				}
				
			}
			
		}
		return;
	}


	/**
	 * This is an instance field. WAA2NBWwithoutC sets it to false and WAA2NBW sets it back to
	 * true.
	 */
	boolean isSat = true;
	
	public FiniteAutomaton WAA2NBWwithoutC(WAA waa)
	{
		FiniteAutomaton nb = new FiniteAutomaton();
		// This switches the instance to the unfiltered choice rule until the next WAA2NBW.
		isSat = false;
		s2s.clear();
		nb.setAlphabetType(waa.getAlphabetType());
		
		BuchiACC buchi = new BuchiACC(nb);
		buchi.setACC(new Vector<State>());
		nb.setACC(buchi);
		
		Set<State> ft = new TreeSet<State>(scmp);
		ft.add(waa.getInitialState());
		
		Set<State> sd = new TreeSet<State>(scmp);
		
		Pair<Set<State>, Set<State>> pr =
			new Pair<Set<State>, Set<State>>(ft, sd);
		
		State init = nb.createState(new Point(50,0));
		nb.setInitialState(init);
		init.setLabel(makeLabel(pr));
		
		s2s.put(pr.toString(), init);
		s2p.put(init, pr);

		/** the initial state is accepting */
		nb.getACC().getACC().add(init);
		
		createStateWithoutC(pr, waa, nb, new HashSet<String>());
		
		State[] sts = nb.getStates();
		debug.println("WAA2NBW", "=================NBW===============");
		debug.println("WAA2NBW", "Initial: " + nb.getInitialState().toString());
		for (int i = 0; i < sts.length; i++)
		{
			debug.println("WAA2NBW", "State: " + sts[i].toString());
			Transition[] itr2 = nb.getTransitionsFromState(sts[i]);
			for (int j = 0; j < itr2.length; j++)
				debug.println("WAA2NBW", "Transition: " + ((FSATransition)itr2[j]).getLabel() 
					+ ": " + itr2[j].getToState());
		}
		debug.println("WAA2NBW", "final: " + nb.getACC().getACC().toString());		
		
		return nb;
	}
	
	/**
	 * @param from The state to be added
	 * @param waa The WAA
	 * @param nb The destination NBW
	 */
	private void createStateWithoutC(
			Pair<Set<State>, Set<State>> from,
			WAA waa,
			FiniteAutomaton nb,
			Set<String> mark)
	{
		if (!mark.contains(from.toString()))
		{
			mark.add(from.toString());
		
			/** Get the specific state in NBW */
			State fm = s2s.get(from.toString());
			
			Pair<Set<State>, Set<State>> toState;
			
			ArrayList<String> alphabets = waa.getAlphabet();
			Set<State> state1 = new TreeSet<State>(scmp);
			state1.addAll(from.getLeft());
			Set<State> state2 = new TreeSet<State>(scmp);
			state2.addAll(from.getRight());
			
			boolean isStop = false;
			
			/** Use Normal Form */
			if (state2.isEmpty())
			{
				// For each element in Sigma, find the corresponding set
				for (int i = 0; i < alphabets.size(); i++)
				{
					Set<Set<State>> CNF = new TreeSet<Set<State>>(secmp);
					Iterator<State> itr = state1.iterator();
					while (itr.hasNext())
					{
						/** calculate the CNF for each part */
						Set<WAATransition> wt = waa.getTransitions(itr.next(), alphabets.get(i));
						
						Iterator<WAATransition> wts = wt.iterator();
						Set<Set<State>> DNF = new TreeSet<Set<State>>(secmp);
						
						WAATransition tran;
						while (wts.hasNext())
						{
							tran = wts.next();
							
							DNF.addAll(tran.getToState());
						}
						
						// All transitions of a state on this letter are pooled, and their target
						// sets are multiplied out into clauses by convertNormalForm.
						if (DNF.isEmpty())
						{
							isStop = true;
							break;
						}
						else
						{
							CNF.addAll(convertNormalForm(DNF));
						}
					}
					
// ------------------------ First Part --------------------------------
					
					if (isStop)
					{
						// Unlike createState, only this letter is skipped. The flag is reset so
						// the next letter is still processed.
						isStop = false;
					}
					else
					{	
						Set<Set<State>> temp = new TreeSet<Set<State>>(secmp);
						
						if (isSat)
							temp.addAll(getSatisfies(CNF));
						else
							temp.addAll(getNoSatisfies(CNF));
						
	
						Set<State>[] sat = temp.toArray(new Set[0]);
						
						if (sat.length == 0)
						{
							toState = new Pair<Set<State>, Set<State>>(
									new HashSet<State>(), 
									new HashSet<State>());
							
							// Here the ([][]) state is made accepting when it is first
							// created.
							if (!s2s.containsKey(toState.toString()))
							{
								State st = nb.createState(new Point(50,0));
								st.setLabel(makeLabel(toState));
								
								s2s.put(toState.toString(), st);
								s2p.put(st, toState);
								
								nb.getACC().getACC().add(st);
							}
							
							State to = s2s.get(toState.toString());
							
							// Add transition for NB
							nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));
							
							// recursively add new states into NBW
							createStateWithoutC(toState, waa, nb, mark);
						}
						
						for (int j = 0; j < sat.length; j++)
						{
							if (!sat[j].isEmpty())
							{
								Set<State> itemS = new TreeSet<State>(scmp);
								Set<State> itemO = new TreeSet<State>(scmp);
								itemS.addAll(sat[j]);
								
								itemO.addAll(sat[j]);
								itemO.removeAll(waa.getACC().getACC());
								
								toState = new Pair<Set<State>, Set<State>>(itemS, itemO);
								
								if (!s2s.containsKey(toState.toString()))
								{
									State st = nb.createState(new Point(50,0));
									st.setLabel(makeLabel(toState));
									
									s2s.put(toState.toString(), st);
									s2p.put(st, toState);
									
									if (itemO.isEmpty())
										nb.getACC().getACC().add(st);
								}
								
								State to = s2s.get(toState.toString());
								
								// Add transition for NB
								nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));												
								
								// recursively add new states into NBW
								createStateWithoutC(toState, waa, nb, mark);							
	
							}						
						}
					}
				}
				
				return;
			}
			
			/** Use Normal Form */
			for (int i = 0; i < alphabets.size(); i++)
			{
				Set<Set<State>> CNF = new TreeSet<Set<State>>(secmp);
				Set<Set<State>> CNF2 = new TreeSet<Set<State>>(secmp);
				
				Iterator<State> itr = state1.iterator();
				Set<Set<State>> DNF;
				while (itr.hasNext())
				{
					/** calculate the CNF for each part */
					Set<WAATransition> wt = waa.getTransitions(itr.next(), alphabets.get(i));

					Iterator<WAATransition> wts = wt.iterator();
					DNF = new TreeSet<Set<State>>(secmp);
					WAATransition tran;
					while (wts.hasNext())
					{
						tran = wts.next();
						
						DNF.addAll(tran.getToState());
					}
					
					if (DNF.isEmpty())
					{
						isStop = true;
						break;
					}
					else
					{
						CNF.addAll(convertNormalForm(DNF));
					}
					
					
				}
				
				if (isStop)
				{
					isStop = false;
					continue;
				}

				itr = state2.iterator();

				while (itr.hasNext())
				{
					/** calculate the CNF for each part */
					Set<WAATransition> wt = waa.getTransitions(itr.next(), alphabets.get(i));
					
					Iterator<WAATransition> wts = wt.iterator();
					DNF = new TreeSet<Set<State>>(secmp);
					WAATransition tran;
					while (wts.hasNext())
					{
						tran = wts.next();
						
						DNF.addAll(tran.getToState());
					}
					
					if (DNF.isEmpty())
					{
						isStop = true;
						break;
					}
					else
					{
						CNF2.addAll(convertNormalForm(DNF));
					}
				}
				
				if (isStop)
				{
					isStop = false;
					continue;
				}

// ------------------------ First Part --------------------------------
				

				Set<Set<State>> temp = new TreeSet<Set<State>>(secmp);
				if (isSat)
					temp.addAll(getSatisfies(CNF));
				else
					temp.addAll(getNoSatisfies(CNF));
				
				Set<State>[] sat = temp.toArray(new Set[0]);
				
// ------------------------ Second Part -------------------------------
				
				Set<Set<State>> temp2 = new TreeSet<Set<State>>(secmp);
				if (isSat)
					temp2.addAll(getSatisfies(CNF2));
				else
					temp2.addAll(getNoSatisfies(CNF2));
				
				Set<State>[] sat2 = temp2.toArray(new Set[0]);
				
				/** temp is used as the s collection */
				if (sat.length == 0)
				{
					toState = new Pair<Set<State>, Set<State>>(
							new HashSet<State>(), 
							new HashSet<State>());
					
					if (!s2s.containsKey(toState.toString()))
					{
						State st = nb.createState(new Point(50,0));
						st.setLabel(makeLabel(toState));
						
						s2s.put(toState.toString(), st);
						s2p.put(st, toState);
						
						nb.getACC().getACC().add(st);
					}
					
					State to = s2s.get(toState.toString());
					
					// Add transition for NB
					nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));
					
					// recursively add new states into NBW
					createStateWithoutC(toState, waa, nb, mark);
				}
				
				for (int j = 0; j < sat.length; j++)
				{
					if (!sat[j].isEmpty())
					{
						if (sat2.length == 0) {
							Set<State> ts = new TreeSet<State>(scmp);
							ts.addAll(sat[j]);
							
							toState = new Pair<Set<State>, Set<State>>(ts, new HashSet<State>());
							
							if (!s2s.containsKey(toState.toString()))
							{
								State st = nb.createState(new Point(50,0));
								st.setLabel(makeLabel(toState));
								
								s2s.put(toState.toString(), st);
								s2p.put(st, toState);
								
								nb.getACC().getACC().add(st);
							}
							
							State to = s2s.get(toState.toString());
							
							// Add transition for NB
							nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));												
							
							// recursively add new states into NBW
							createStateWithoutC(toState, waa, nb, mark);							
						}
						
						for (int k = 0; k < sat2.length; k++)
						{
							if (!sat2[k].isEmpty())	
							{
								Set<State> itemS = new TreeSet<State>(scmp);
								Set<State> itemO = new TreeSet<State>(scmp);
							
								itemS.addAll(sat[j]);
								itemO.addAll(sat2[k]);
								
 								if (itemS.containsAll(itemO))
								{	
									itemO.removeAll(waa.getACC().getACC());
									
									toState = new Pair<Set<State>, Set<State>>(itemS, itemO);
									
									
									if (!s2s.containsKey(toState.toString()))
									{
										State st = nb.createState(new Point(50,0));
										st.setLabel(makeLabel(toState));
										
										s2s.put(toState.toString(), st);
										s2p.put(st, toState);
										
										if (itemO.isEmpty())
											nb.getACC().getACC().add(st);
									}
									
									State to = s2s.get(toState.toString());
									
									// Add transition for NB
									nb.addTransition(new FSATransition(fm, to, alphabets.get(i)));												
									
									// recursively add new states into NBW
									createStateWithoutC(toState, waa, nb, mark);							
								}
								
							}
						}
					}
				}
				
			}
			
		}
		return;
	}

	/**
	 * Make the label of the newly added state
	 * 
	 * @param toState to Transform State
	 * @return a string representation of the state
	 */
	private String makeLabel(Pair<Set<State>, Set<State>> toState)
	{
		// Example: S = {a, b} and O = {b} give "[[a,b][b]]". Names follow the sets' iteration
		// order.
		String label = "[[";
		
		Iterator<State> itr = toState.getLeft().iterator();
		while (itr.hasNext())
		{
			label += itr.next().getName();
			if (itr.hasNext())
				label += ",";
		}
						
		label += "][";
		
		itr = toState.getRight().iterator();
		while (itr.hasNext())
		{
			label += itr.next().getName();
			if (itr.hasNext())
				label += ",";
		}
		
		label += "]]";
		
		return label;
		
	}
	
	
	/**
	 * convert a set of clauses into the set of their combinations
	 * (one state chosen from every clause)
	 * @param trans
	 * @return the converted normal form
	 */

	private Set<Set<State>> convertNormalForm(Set<Set<State>> trans)
	{
		/** Use treeSet to represent CNF */
		
		Set<Set<State>> CNF = new TreeSet<Set<State>>(secmp);

		CNF.addAll(trans);

		
		Set<Set<State>> DNF = new TreeSet<Set<State>>(secmp);
		
		// Zero clauses give an empty result, not one empty combination. Callers treat that empty
		// result (sat.length == 0) as a move to the ([][]) state.
		if (CNF.isEmpty()) 
		{
			DNF = CNF;
			return DNF;
		}
		else
		{
			/** Use matrix to represent & and | */
			Set<State>[] teCNF = CNF.toArray(new Set[0]);
			State[][] tempStr = new State[teCNF.length][];

			for (int i = 0; i < teCNF.length; i++)
			{
				tempStr[i] = teCNF[i].toArray(new State[0]);
			}

			
			Set<State> res = new TreeSet<State>(scmp);
			
			/** Convert CNF to DNF */
			recC2D(tempStr, res, DNF, teCNF.length);	
			
			
			return DNF;
		}
	}
	
	
	/**
	 * index is the number of clauses still to choose from, taken from the last one backwards. Each
	 * leaf holds one state from every clause. Example: {{a,b},{c}} gives {a,c} and {b,c}. The
	 * count can reach the product of the clause sizes.
	 */
	private void recC2D(
			State[][] tempStr,
			Set<State> tmp,
			Set<Set<State>> result,
			int index)
	{	
		if (index != 0)
		{
			for (int i = 0; i < tempStr[index - 1].length; i++) 
			{ 
				Set<State> temp = new TreeSet<State>(scmp);
				temp.addAll(tmp);
				temp.add(tempStr[index - 1][i]);
				
				recC2D(tempStr, temp, result, index - 1);	
			}
			
			return;
		}
		else
		{
			// tmp is a fresh set for each branch, so results added here never change afterwards.
			result.add(tmp);
			
			return;
		}
	}
	
	
	
	/**
	 * 
	 * @param trans A list of transitions
	 * @return the progressed states 
	 */
	private Set<Set<State>> getSatisfies(Set<Set<State>> trans)
	{
		// Keeps only consistent, subset-minimal choices. Example: from {a,c}, {a,b,c} and
		// {q-2,q-1} only {a,c} remains.
		Set<Set<State>> result = new TreeSet<Set<State>>(secmp);

		result.addAll(convertNormalForm(trans));
		
		Set<State>[] temp = result.toArray(new Set[0]);
		/**
		 * Remove inconsistent sets and every set that contains another one
		 */
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] != null) {
				for (int j = 0; j < temp.length; j++)
				{
					if (temp[j] != null) 
					{
						if ((i != j))
						{
							if (!isConsistent(temp[i]))//if there's an inconsistent state, definitely remove i
							{
								result.remove(temp[i]);
								temp[i] = null;
								break;
							}
							else
							{
								if (!isConsistent(temp[j]))//if there's an inconsistent state, definitely remove j
								{
									result.remove(temp[j]);
									temp[j] = null;
								}
								else
								{	
									// A superset is dropped in favour of the smaller set, since
									// the smaller set already satisfies every clause. After
									// removing temp[i] the inner loop must stop, because temp[i]
									// is now null.
									if(temp[i].containsAll(temp[j]))
									{
										result.remove(temp[i]);
										temp[i] = null;
										break;
									}
									else if(temp[j].containsAll(temp[i]))
									{
										result.remove(temp[j]);
										temp[j] = null;
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	
	
	/**
	 * A set is inconsistent when it holds one original state with two different ranks.
	 */
	private boolean isConsistent(Set<State> waaS)
	{
		// Example: {q-2, r-1} is consistent; {q-2, q-1} is not, because it puts the original state
		// q at ranks 2 and 1.
		boolean result = true;
		
		State[] sts = waaS.toArray(new State[0]);
		Pair<State, Integer> pr1;
		Pair<State, Integer> pr2;
		for (int i = 0; i < sts.length; i++)
		{
			for (int j = i + 1; j < sts.length; j++)
			{
				// state2pair is filled only by UCW2WAA, so every state in waaS must come from a
				// WAA built earlier by this same instance. For any other state there is no entry,
				// pr1 or pr2 is null, and the comparison below throws.
				pr1 = state2pair.get(sts[i]);
				pr2 = state2pair.get(sts[j]);
				
				if (pr1.getLeft().equals(pr2.getLeft()))
					if (!pr1.getRight().equals(pr2.getRight())) 
						return false;
			}
		}
		
		return result;
	}
		
	
	/**
	 * 
	 * @param trans A list of transitions
	 * @return the progressed states 
	 */
	private Set<Set<State>> getNoSatisfies(Set<Set<State>> trans)
	{
		// Same as getSatisfies but without the rank consistency check, so it does not need
		// state2pair.
		Set<Set<State>> result = new TreeSet<Set<State>>(secmp);

		result.addAll(convertNormalForm(trans));
		
		Set<State>[] temp = result.toArray(new Set[0]);
		/**
		 * Remove every set that contains another one
		 */
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] != null) {
				for (int j = 0; j < temp.length; j++)
				{
					if (temp[j] != null) 
					{
						if ((i != j))
						{
							if(temp[i].containsAll(temp[j]))
							{
								result.remove(temp[i]);
								temp[i] = null;
								break;
							}
							else if(temp[j].containsAll(temp[i]))
							{
								result.remove(temp[j]);
								temp[j] = null;
							}	
						}
					}
				}
			}
		}

		return result;
	}
}
