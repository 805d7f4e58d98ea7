package goal.automata.fsa;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Debug;
import goal.util.Pair;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * NS2NB keeps its work state in instance fields, so one instance must not run two conversions at
 * once.
 */
class Converter{
	private static final Debug debug = Debug.AUTOMATA;
	public Converter(){}

	/**
	 * Translates a generalized Büchi automaton to a Büchi automaton. Debug
	 * output of this process is written to the "OMAConverter" debug channel.
	 * 
	 * @param omega
	 *            input generalized Büchi automaton
	 * @return an equivalent Büchi automaton, or null if the input is not a
	 *         generalized Büchi automaton
	 */
	public FiniteAutomaton GBA2BA(FiniteAutomaton omega) {
		if (OmegaUtil.isGBA(omega) == false) {
			debug.println( "OMAConverter",
					"GBA2BA(),This automaton is not Generalized B\u00fcchi");
			return null;
		}
		// with no acceptance sets, every state is accepting
		Vector<Vector<State>> F = omega.getACC().getACC();
		if (F == null)
			F = new Vector<Vector<State>>();
		if (F.size() == 0) {
			FiniteAutomaton ret = (FiniteAutomaton) omega.clone();
			Vector<State> acc = new Vector<State>();
			acc.addAll(Arrays.asList(ret.getStates()));
			BuchiACC bACC = new BuchiACC(ret);
			bACC.setACC(acc);
			ret.setACC(bACC);
			return ret;
		}
		FiniteAutomaton buchi = new FiniteAutomaton();
		// initialization
		buchi.setLabelType(omega.getLabelType());
		// One map per acceptance set, keyed by original state ID, so each (state, index) pair is
		// created once.
		HashMap[] record = new HashMap[F.size()];
		for (int i = 0; i < record.length; i++)
			record[i] = new HashMap();
		ArrayList<StateGLB2B> queue = new ArrayList<StateGLB2B>();
		Iterator<State> initialStates = omega.getInitialStates().iterator();
		while (initialStates.hasNext()) {
			State sti = initialStates.next();
			// generate B-state--GLBstate,unfinished job index, FALSE)
			StateGLB2B stb = null;
			if (omega.getLabelType() == Automaton.LabelType.ONSTATE)
				stb = GBA2BA.createStateGLB2B(sti, 0, true, buchi);
			else
				stb = GBA2BA.createStateGLB2B(sti, 0, false, buchi);
			// Every initial state starts waiting on set 0.
			record[0].put(new Integer(sti.getID()), stb);
			queue.add(stb);
			buchi.addInitialState(stb);
		}
		while (queue.isEmpty() == false) {
			StateGLB2B bst = queue.remove(0);
			// get its GLB B state
			State glbs = bst.getGLBState();
			// get the unfinished job
			int index = bst.getIndex();
			Vector<State> Fj = F.get(index);
			// job finished
			if (Fj.contains(glbs))
				index = (index + 1) % F.size();
			Transition[] trans = omega.getTransitionsFromState(glbs);
			for (int i = 0; i < trans.length; i++) {
				State toState = trans[i].getToState();
				String alphabet = trans[i].getDescription();
				// check whether toState has been generated in Automaton buchi,
				// so that we do not need to create again,, just add the
				// transition
				StateGLB2B toBst = (StateGLB2B) record[index].get(new Integer(
						toState.getID()));
				if (toBst == null) {
					// to create an StateGLB2B
					if (omega.getLabelType() == Automaton.LabelType.ONSTATE)
						toBst = buchi.createStateGLB2B(toState, index, true);
					else
						toBst = buchi.createStateGLB2B(toState, index, false);
					// record the gen B-state
					record[index].put(new Integer(toState.getID()), toBst);
					queue.add(toBst);
				}
				// to create the corresponding Transition
				Transition trani = new FSATransition(bst, toBst, alphabet);
				buchi.addTransition(trani);
			}
		}
		Vector<State> BuchiF = new Vector<State>();
		Vector<State> F0 = F.get(0);
		// and set the final-states
		State[] bsts = buchi.getStates();
		for (int i = 0; i < bsts.length; i++) {
			StateGLB2B b = (StateGLB2B) bsts[i];
			// Only states waiting on set 0 whose original state is in F0 accept, so an accepting
			// run must pass through every set in turn.
			if (b.getIndex() == 0 && F0.contains(b.getGLBState())) {
				BuchiF.add(b);
			}
		}
		BuchiACC bACC = new BuchiACC(buchi);
		bACC.setACC(BuchiF);
		buchi.setACC(bACC);
		buchi.setDescription(omega.getDescription());

		return buchi;
	}
	
	/*
	 * Return the Büchi state according to the input states. If the Büchi state is
	 * not in the Büchi automaton buchi yet, then remember this new state in
	 * buchiState as well as ht, Add the new Büchi state to buchi's accept state
	 * list.
	 */
	private State getState(HashMap<Integer, State> buchiState,
			FiniteAutomaton buchi, Hashtable<String, State> ht, int i, int j,
			int k){
		// A tracking state is memoized under "name:E:F", so each (state, E, F) triple is built
		// once.
		if(ht.get(streettState[i].getName()+":" +j +":"+k) != null)
			return ht.get(streettState[i].getName()+":" +j +":"+k);		
		State s = buchi.createState(new Point(10, 50));
		s.setLabel(streettState[i].getName()+ ", E:"
				+ Integer.toBinaryString(j) + ", F:"
				+ Integer.toBinaryString(k));
		ht.put(streettState[i].getName()+":" +j +":"+k, s);

		// Add the new Büchi state to buchi's accept state list.
		if (covered(j, k) 
			|| (j==0 && k==0))
			buchi.getACC().getACC().add(s);

		int[] state = new int[3];
		state[0] = i;
		state[1] = j;
		state[2] = k;
		// Unique while E and F stay below ACCNum; with ACCNum 4, (3, 1, 2) maps to 16*3 + 4 + 2 =
		// 54.
		buchiState.put(new Integer(ACCNum * ACCNum * i + ACCNum * j + k), s);
		unprocessedStates.push(state);
		return s;
	}

	Stack<int[]> unprocessedStates = new Stack<int[]>();
	int ACCNum;
	State[] streettState;

	public FiniteAutomaton NS2NB(FiniteAutomaton streett) {
		// hs(buchiState) to store a integer mapping to a state in buchi
		HashMap<Integer, State> buchiState = new HashMap<Integer, State>();
		// hs(ht) to store state name (streettState) mapping to a state in buchi
		Hashtable<String, State> ht = new Hashtable<String, State>();
		// nextState uses a state's ID as its index into streettState, so IDs and array positions
		// must agree.
		streett.statesReorder();
		streettState = streett.getStates();
		Transition[] streettTrans = streett.getTransitions();
		debug.println("OMAConverter","Transforms the streett automaton back to a B\u00fcchi automaton");
		// A automaton to be built as the output
		FiniteAutomaton buchi = new FiniteAutomaton();
		buchi.setAlphabetType(streett.getAlphabetType());

		Vector<State> ACCSet = new Vector<State>();
		BuchiACC bACC = new BuchiACC(buchi);
		bACC.setACC(ACCSet);
		buchi.setACC(bACC);
		// E and F are bitmasks with one bit per Streett pair, so both lie in [0, ACCNum).
		ACCNum = (int) Math.pow(2,streett.getACC().getACC().size());
		// With no pairs every run is accepted: one accepting state loops on every symbol, or on
		// "True" for propositional alphabets.
		if (streett.getACC().getACC().size() == 0) {
			State init = buchi.createState(new Point(10, 50));
			
			buchi.addInitialState(init);
			buchi.getACC().getACC().add(init);
			if(buchi.getAlphabetType() != AlphabetType.PROPOSITIONAL)
				for(String sym: streett.getAlphabets())
					buchi.addTransition(new FSATransition(init, init, sym));
			else
				buchi.addTransition(new FSATransition(init, init, "True"));
			return buchi;
		}

		// copy every state of streett into buchi, registering it in ht by
		// name and in buchiState by index
		for (int i = 0; i < streettState.length; i++) {
			State s = buchi.createState(new Point(10, 50));
			s.setLabel(streettState[i].getName()+ ", "+streettState[i].getLabel());
			ht.put(streettState[i].getName(), s);
			if (streett.getInitialStates().contains((State)streettState[i])){
				buchi.setInitialState(s);
			}
			buchiState.put(new Integer(i), s);
		}
		// get the transitions and store it in Buchi
		for (int i = 0; i < streettTrans.length; i++) {
			String From = ((FSATransition) streettTrans[i]).getFromState().getName();
			String To = ((FSATransition) streettTrans[i]).getToState().getName();
			String Label = ((FSATransition) streettTrans[i]).getLabel();
			Transition tran = new FSATransition(ht.get(From), ht.get(To), Label);
			buchi.addTransition(tran);
		}

		// create the lambda transition to initialize E and F.
		for (int i = 0; i < streettState.length; i++) {
			// Each copied state can step silently into its tracking state with empty E and F
			// masks.
			Transition tran = new FSATransition(ht.get(streettState[i].getName()), getState(buchiState, buchi, ht, i, 0, 0), "\u03bb");
			buchi.addTransition(tran);
			int[] state = new int[3];
			state[0] = i;
			state[1] = 0;
			state[2] = 0;
			unprocessedStates.push(state);
		}

		while (!unprocessedStates.empty()) {
			// Get the data that need to process
			int i = unprocessedStates.peek()[0];
			int j = unprocessedStates.peek()[1];
			int k = unprocessedStates.pop()[2];
			State from = streettState[i];
			Transition[] trans = streett.getTransitionsFromState(from);

			// Not yet covered: follow each Streett transition and record the target's E and F
			// memberships.
			if (covered(j, k) == false) {
				for (int l = 0; l < trans.length; l++) {
					int[] To = nextState(streett.getACC().getACC(),
										 ((FSATransition) trans[l]).getToState(), 
										 j, k);
					String Label = ((FSATransition) trans[l]).getLabel();
					Transition tran = new FSATransition(getState(buchiState, buchi, ht, i, j, k),
														getState(buchiState, buchi, ht, To[0], To[1], To[2]), 
														Label);
					buchi.addTransition(tran);
				}//for loop trans
			} else {// if k satisfies covered condition. 
				// Once covered, step silently to the same state with E cleared and F kept.
				Transition tran = new FSATransition(getState(buchiState, buchi, ht, i, j, k),
													getState(buchiState, buchi, ht, i, 0, k), 
													"\u03bb");
				buchi.addTransition(tran);
			}
		}

		// To eliminate lambda transition
		Vector<Transition> transToBeAdded = new Vector<Transition>();
		Vector<Transition> transToBeRemoved = new Vector<Transition>();
		boolean changed = true;
		// Each round replaces every λ-transition from→mid with copies of mid's outgoing
		// transitions; λ ones copied this way go in a later round.
		while (changed) {
			// To reset changed to false, if there is no more lambda transition
			// to be eliminated, this loop ends.
			changed = false;
			Transition[] trans = buchi.getTransitions();
			for (int i = 0; i < trans.length; i++) {
				if (((FSATransition) trans[i]).getAlphabet().matches("\u03bb")) {
					changed = true;
					State From = ((FSATransition) trans[i]).getFromState();
					Transition[] toTrans = buchi.getTransitionsFromState(((FSATransition) trans[i]).getToState());
					for (int j = 0; j < toTrans.length; j++) {
						State To = ((FSATransition) toTrans[j]).getToState();
						String Label = ((FSATransition) toTrans[j]).getLabel();
						Transition tran = new FSATransition(From, To, Label);
						transToBeAdded.add(tran);
					}
					transToBeRemoved.add(trans[i]);
				}
			}
			// Changes are applied after the scan, so each round works from one snapshot of the
			// transitions.
			for (int i = 0; i < transToBeRemoved.size(); i++) {
				buchi.removeTransition(transToBeRemoved.get(i));
			}
			for (int i = 0; i < transToBeAdded.size(); i++) {
				buchi.addTransition(transToBeAdded.get(i));
			}
			transToBeAdded.clear();
			transToBeRemoved.clear();

		}

		// remove the un-reachable/dead states.
		StateReducer.removeUnReachable(buchi);
		StateReducer.removeDead(buchi);
		buchi.statesReorder();
		// λ is dropped from the alphabet only after no λ-transition remains.
		buchi.contractAlphabetSet("\u03bb");
		return buchi;
	}

	/*
	 * Check if the input index (F and E) satisfy the covered condition of the
	 * streett automaton. F must be the subset of E.
	 */
	private boolean covered(int E, int F) {
		// Both masks empty counts as not covered.
		if (F == 0 && E == 0)
			return false;
		boolean covered = true;
		String EString = Integer.toBinaryString(E);
		String FString = Integer.toBinaryString(F);
		// Bits are compared from the least significant end; a longer F has a bit above E's
		// highest. E=5, F=4 gives true; E=5, F=2 gives false.
		if (FString.length() <= EString.length())
			for (int i = 0; i < FString.length(); i++) {
				if ((FString.charAt(FString.length() - 1 - i) == '1')
						&& (EString.charAt(EString.length() - 1 - i) == '0')) {
					covered = false;
				}
			}
		else {
			covered = false;
		}
		return covered;
	}

	/**
	 * For each pair k, sets bit k of the E mask if toState is in E_k and of the F mask if it is in
	 * F_k; set bits stay. Mask 1 with toState in E_1 becomes 3.
	 */
	private int[] nextState(Vector acc, State toState, int i, int j) {
		int[] next = new int[3];
		int nextState = toState.getID();
		for (int k = 0; k < acc.size(); k++) {
			Vector E = ((Pair) acc.get(k)).E;
			Vector F = ((Pair) acc.get(k)).F;
			if (E.contains((State) toState)) {
				if (Integer.toBinaryString(i).length() < k + 1) {
					i = (int) (i + Math.pow(2, k));
				} else if (Integer.toBinaryString(i).charAt(
						Integer.toBinaryString(i).length() - 1 - k) == '0') {
					i = (int) (i + Math.pow(2, k));
				}
			}
			if (F.contains((State) toState)) {
				if (Integer.toBinaryString(j).length() < k + 1) {
					j = (int) (j + Math.pow(2, k));
				} else if (Integer.toBinaryString(j).charAt(
						Integer.toBinaryString(j).length() - 1 - k) == '0') {
					j = (int) (j + Math.pow(2, k));
				}
			}
		}// for loop
		next[0] = nextState;
		next[1] = i;
		next[2] = j;
		return next;
	}
}
