package goal.automata.fsa;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.MullerACC;
import goal.automata.RabinACC;
import goal.automata.StateList;
import goal.automata.StateSet;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.omega.complement.ms.AllNamesUsedException;
import goal.automata.fsa.omega.complement.ms.MSConverter;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.automata.fsa.omega.complement.safra.SafraConverter;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.parser.TokenMgrError;
import goal.translate.ltl2ba.LTL2BA;
import goal.translate.ltl2ba.TGBA2BA;
import goal.translate.pltl2ba.StateComparator;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.Pair;
import goal.util.TreeSet;

import java.awt.Point;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * The converter package for omega automata. It converts an omega automaton 
 * into other automata or BA. Besides, it converts GBA to BA. 
 *
 */
public class OMAConverter {
	private static final Debug debug = Debug.AUTOMATA;

	/**
	 * Maps each Büchi automaton built by GBA2BA to its source. Entries are only added here, never
	 * removed.
	 */
	private static Hashtable<FiniteAutomaton, FiniteAutomaton> ba2gba = new Hashtable<FiniteAutomaton, FiniteAutomaton> ();// <B, G>

	/**
	 * If fa is a omega automaton, this method call
	 * convert the omega automaton to be a B.A.
	 * 
	 * @param omega
	 * @param isSelf
	 */
	public static void GBA2BA(FiniteAutomaton omega, boolean isSelf) {
		// With isSelf false nothing is done; otherwise omega's contents are replaced by the Büchi
		// automaton.
		if (isSelf) {
			FiniteAutomaton buchi = GBA2BA(omega);
			omega.copy(buchi);
		}
	}

	/**
	 * Transform labels on states into labels on transitions
	 */
	public static void labelOnState2Transition(FiniteAutomaton o)
	{
		if (o.getLabelType() == Automaton.LabelType.ONTRANSITION)
			return;

		// create an initial state
		State initState = o.createState(new Point());
		Iterator<State> itr = o.getInitialStates().iterator();
		while (itr.hasNext())
		{
			o.addTransition(new FSATransition(initState, itr.next(), ""));
		}

		// The array is taken once, so edges added in this loop are not visited again. The edges
		// from the new initial state were added before this point, so they are converted.
		Transition[] transitions = o.getTransitions();
		int n = transitions.length;
		for (int i = 0; i < n; i++)
		{
			State from = transitions[i].getFromState();
			State to = transitions[i].getToState();
			o.removeTransition(transitions[i]);

			// translate label  
			String[] symbols = to.getLabel().split(";");
			// Each ';'-separated part of the target's label becomes its own edge, labelled with
			// the space-separated literals of that part.
			for (String symbol : symbols)
			{
				String label = new String();
				StringTokenizer st = new StringTokenizer(symbol, ",");
				while (st.hasMoreTokens())
				{
					String token = st.nextToken().trim();
					// Literals containing "X_" are left out of the label.
					if (token.contains("X_"))
						continue;
					QPTL qptl = null;
					QPTLParser parser = new QPTLParser(token);
					try
					{
						qptl = parser.qptl();
						debug.println("OMAConverter",  "Parsed QPTL formula is " + qptl.toString());
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					} 
					catch (TokenMgrError e)
					{
						e.printStackTrace();
					}
					// A token that fails to parse leaves qptl null and is skipped, and so is a
					// negation of anything but an atom.
					if (qptl instanceof QPTLAtomic)
					{
						label += qptl.toString() + " ";
					}
					else if (qptl instanceof QPTLNegation)
					{
						QPTL subFormula = ((QPTLNegation) qptl).getSubFormula();
						if (subFormula instanceof QPTLAtomic)
						{
							// If the literal is the QPTL.FALSE constant, no edge is added for this
							// part.
							if (qptl == QPTL.FALSE)
							{
								label = null;
								break;
							}
							label += qptl.toString() + " ";
						}
					}
				}
				if (label != null)
				{
					label = label.trim();
					o.addTransition(new FSATransition(from, to, label));
				}
			}
		}

		// The old initial states stop being initial; unreachable and dead states are removed
		// below.
		o.getInitialStates().clear();
		o.setInitialState(initState);

		o.setLabelType(Automaton.LabelType.ONTRANSITION);

		// clean dead states
		StateReducer.removeDead(o);
		StateReducer.removeUnReachable(o);
	}

	/**
	 * 
	 * Complements a deterministic parity automaton in place by shifting its priorities
	 */
	public static FiniteAutomaton complementDPW(FiniteAutomaton dpw) {
		ACC acc = dpw.getACC();

		// Moving every state one priority up or down flips the parity of its priority, which
		// complements a deterministic parity automaton. A leading empty set is removed instead of
		// a second one being added, so repeated calls do not grow the list. For example, [A, B]
		// becomes [{}, A, B] and then back again. A null or empty acceptance is returned
		// unchanged.
		if (acc != null && acc.getACC().size() > 0) {
			if (((Vector) acc.getACC().get(0)).isEmpty()) {
				acc.getACC().remove(0);
			} else {
				acc.getACC().add(0, new Vector<State>());
			}
			dpw.refreshACC();
		}

		return dpw;
	}

	/**
	 * Converts a normal Buchi automaton to normal Muller automaton.
	 */
	public static FiniteAutomaton NB2NM(FiniteAutomaton nb) {
		//		initialize the defaults
		FiniteAutomaton nm = nb.clone();
		ACC macc = new MullerACC(nm);
		// The Büchi set must be read before setACC replaces it with the Muller acceptance.
		Vector<State> bacc = nm.getACC().getACC();
		nm.setACC(macc);
		Set<Vector<State>> tempacc = new HashSet<Vector<State>>();
		State[] st = nm.getStates();
		// The power set has 2^n members for n states, so the cost doubles with each added state.
		powerSet(tempacc, new Vector<State>(), st, 0);
		// Iterating over a copy lets subsets be removed from tempacc inside the loop. Sets without
		// a Büchi-accepting state, including the empty set, are dropped.
		Iterator<Vector<State>> itr = new HashSet<Vector<State>>(tempacc).iterator();
		while (itr.hasNext()) {
			Vector<State> ss = itr.next();
			Iterator<State> itr2 = bacc.iterator();
			boolean isCon = false;
			while (itr2.hasNext()) {
				if (ss.contains(itr2.next())) {
					isCon = true;
					break;
				}
			}
			if (!isCon) {
				tempacc.remove(ss);
			}
		}
		macc.getACC().addAll(tempacc);
		return nm;
	}

	/*
	 * construct all the power set
	 * recursively use this method 
	 */
	private static void powerSet(Set<Vector<State>> ACCSet,
			Vector<State> tempSet, State[] unprocess, int index) {
		if (index == unprocess.length) {
			ACCSet.add(tempSet);
		}else {
			Vector<State> ss = new Vector<State>(tempSet);
			ss.add(unprocess[index]);
			// The branch without the current state reuses tempSet; only the branch with it needs a
			// copy.
			powerSet(ACCSet, tempSet, unprocess, index+1);
			powerSet(ACCSet, ss, unprocess, index+1);
		}
	}

	//**********************Private data members****************************
	static private HashSet<String> ss ;
	/**
	 * ss holds the keys already expanded, and sst maps each key ("name" or "name-j") to its Büchi
	 * state. Both are shared by NR2NB, stayFinite and toInfinite and are reset at the start of
	 * each NR2NB call, so only one conversion may run at a time.
	 */
	static private Hashtable<String, State> sst;

	/**
	 * Converts a Rabin automaton to Buchi automaton
	 */
	public static FiniteAutomaton NR2NB(FiniteAutomaton nr) {

		// initialize the defaults
		FiniteAutomaton nb = new FiniteAutomaton();
		nb.setLabelType(nr.getLabelType());
		nb.setAlphabetType(nr.getAlphabetType());
		ss = new HashSet<String>();
		sst = new Hashtable<String, State>();
		ACC bacc = new BuchiACC(nb);
		nb.setACC(bacc);
		Vector acc = null;
		if (nr.getACC() != null && nr.getACC().getACC() != null) {
			acc = nr.getACC().getACC();
		} else {
			acc = new Vector();
		}

		// index is the number of Rabin pairs. Each state gets a plain copy named by its state
		// name, plus one copy per pair j named "name-j". With no pairs only the plain copies exist
		// and no state is accepting.
		int index = acc.size();

		// initialize the initialStates
		State init = nb.createState(new Point(50,25));
		nb.setInitialState(init);

		State rinit = nr.getInitialState();
		init.setLabel(rinit.getName());
		sst.put(rinit.getName(), init);
		// Marking the initial state as expanded here keeps stayFinite from adding its transitions
		// a second time.
		ss.add(rinit.getName());
		Transition[] tran = nr.getTransitionsFromState(rinit);

		// deal with the transitions from initialStates
		for (int i=0;i < tran.length;i++) {
			State oto = tran[i].getToState();
			if (!sst.containsKey(oto.getName())) {
				State bto = nb.createState(new Point(50,25));
				sst.put(oto.getName(), bto); 
				bto.setLabel(oto.getName());
			}

			String alp = ((FSATransition)tran[i]).getLabel();
			State bto = sst.get(oto.getName());

			// add in the to State
			nb.addTransition(new FSATransition(init, bto, alp));
			// Every edge of the plain copy is also sent into copy j of its target, so a run may
			// guess at any step which pair it will satisfy.
			for (int j=0;j < index;j++) {
				Pair pri = (Pair)acc.get(j);
				if (!sst.containsKey(oto.getName() + "-" + j)) {
					State st = nb.createState(new Point(50,25));
					st.setLabel(oto.getName() + "-" + j);
					if (pri.F.contains(oto)) {
						bacc.getACC().add(st);
					}
					sst.put(oto.getName() + "-" + j, st);
				}
				State to = sst.get(oto.getName() + "-" + j);

				// add in the specific to State with E^k
				nb.addTransition(new FSATransition(init, to, alp));

				// go deep into next step , to State will be the from state
				toInfinite(oto, nb, nr, j);
			}

			// go deep into the loop and stay in finite set
			stayFinite(oto, nb, nr, index);
		}
		// Dead-end copies, such as those of E_j states, are pruned here before the states are
		// renumbered.
		StateReducer.removeUnReachable(nb);
		StateReducer.removeDead(nb);
		nb.statesReorder();

		return nb;
	}

	/*
	 * after go through the initial states
	 * this method will convert the other state by looking at their transitions
	 * then, recursively, go deep into the loop and stay in the finite set
	 */
	private static void stayFinite(State from, FiniteAutomaton nb, FiniteAutomaton nr, int index) {
		// Recursion depth grows with the length of the longest path of new states.
		if (ss.contains(from.getName())) return;
		ss.add(from.getName());
		Vector acc = nr.getACC().getACC();
		Transition[] tran = nr.getTransitionsFromState(from);
		State bfrom = sst.get(from.getName());

		for (int i = 0;i < tran.length;i++) {
			State oto = tran[i].getToState();
			String alp = ((FSATransition)tran[i]).getLabel();

			// add the state in the transition if did not exist
			if (!sst.containsKey(oto.getName())) {
				State st = nb.createState(new Point(50,25));
				st.setLabel(oto.getName());
				sst.put(oto.getName(), st);
			}
			State bto = sst.get(oto.getName());

			// add in the to State 
			nb.addTransition(new FSATransition(bfrom, bto, alp));

			// for every index of the Rabin Acc, 
			// add in the state into the automata and continue
			for (int j = 0; j < index; j++) {
				Pair pri = (Pair)acc.get(j);
				if (!sst.containsKey(oto.getName() + "-" + j)) {
					State st = nb.createState(new Point(50,25));
					st.setLabel(oto.getName() + "-" + j);
					if (pri.F.contains(oto)) {
						nb.getACC().getACC().add(st);
					}
					sst.put(oto.getName() + "-" + j, st);
				}
				State to = sst.get(oto.getName() + "-" + j);

				// add in the specific to State with E^k
				nb.addTransition(new FSATransition(bfrom, to, alp));
				toInfinite(oto, nb, nr, j);
			}

			// then go deep into the loop , to State will be the from state
			stayFinite(oto, nb, nr, index);
		}
	}

	/*
	 * follow the transitions inside the copy for the given Rabin pair,
	 * only leaving states that are not in its E set;
	 * copies of states in its F set become accepting
	 */
	private static void toInfinite(State from, FiniteAutomaton nb, FiniteAutomaton nr, int index) {
		if (ss.contains(from.getName() + "-" + index)) return;
		ss.add(from.getName() + "-" + index);
		State bfrom = sst.get(from.getName() + "-" + index);
		Vector acc = nr.getACC().getACC();
		Transition[] tran = nr.getTransitionsFromState(from);
		Pair pri = (Pair)acc.get(index);
		for (int i=0;i < tran.length;i++) {
			State oto = tran[i].getToState();
			String alp = ((FSATransition)tran[i]).getLabel();
			// Inside copy j, a state of E_j gets no outgoing edges, so a run that meets E_j again
			// dies there. The test depends only on from, so either all of its edges are added or
			// none are.
			if (!pri.E.contains(from)) {
				if (!sst.containsKey(oto.getName() + "-" + index)) {
					State st = nb.createState(new Point(50,25));
					st.setLabel(oto.getName() + "-" + index);
					// A copy in pair j is accepting exactly when its Rabin state is in F_j.
					if (pri.F.contains(oto)) {
						nb.getACC().getACC().add(st);
					}
					sst.put(oto.getName() + "-" + index, st);
				}
				State to = sst.get(oto.getName() + "-" + index);
				nb.addTransition(new FSATransition(bfrom, to, alp));
				toInfinite(oto, nb, nr, index);
			}
		}
	}

	/**
	 * Convert a generalized Buchi automaton into a Buchi automaton
	 * and remember the generalized Buchi automaton it came from.
	 * @param omega the input automaton
	 * @return the Buchi automaton
	 */
	public static FiniteAutomaton GBA2BA(FiniteAutomaton omega) {
		Converter c = new Converter();
		FiniteAutomaton ba = c.GBA2BA(omega);
		// If the key is already mapped, the first source is kept.
		if (!ba2gba.containsKey(ba)) {
			ba2gba.put(ba, omega);
		}
		return ba;
	}

	/**
	 * Convert, if any, from a nondeterministic VWAA  
	 * to an equivalent nondeterministic BA
	 * @param vwaa 
	 * @return ba
	 */
	public static FiniteAutomaton VWAA2BA(AlternatingAutomaton vwaa)
	{
		FiniteAutomaton fa=new FiniteAutomaton();
		fa=new LTL2BA().vwaa2ba(vwaa);
		return fa;
	}

	/**
	 * Return the generalized buchi automaton from the 
	 * Buchi automaton
	 * @param ba the input automaton
	 * @return gba
	 */
	public static FiniteAutomaton getGBAfromBA(FiniteAutomaton ba) {
		return ba2gba.get(ba);
	}

	/**
	 * Convert a non-deterministic Buchi automaton to 
	 * deterministic Rabin automaton by Safra's method.
	 * @param buchi the Input automaton
	 * @return Rabin automaton, null if any exception occurs
	 */
	public static FiniteAutomaton NB2DRBySafra(FiniteAutomaton buchi)
	{
		FiniteAutomaton rabin=null;
		// completeTransitions changes the caller's automaton before the conversion. Any exception
		// gives null.
		buchi.completeTransitions();
		try {
			rabin=SafraConverter.NB2DR(buchi);
			// fix display problem
			rabin.updateTransDisplay();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if(rabin!=null){
			return rabin;
		}
		else{
			return null;
		}
	}

	/**
	 * Convert a non-deterministic Buchi automaton to 
	 * deterministic Rabin automaton by Modified Safra's method.
	 * @param buchi the Input automaton
	 * @return Rabin automaton, null if any exception occurs
	 */
	public static FiniteAutomaton NB2DRByModifiedSafra(
			FiniteAutomaton buchi)
	{
		FiniteAutomaton rabin=null;
		buchi.completeTransitions();
		try {
			rabin=SafraConverter.newNB2DR(buchi);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if(rabin!=null){
			return rabin;
		}
		else{
			return null;
		}
	}

	/**
	 * Convert a non-deterministic Buchi automaton to 
	 * deterministic Rabin automaton by the MS construction.
	 * @param buchi the Input automaton
	 * @return Rabin automaton, null if any exception occurs
	 */
	public static FiniteAutomaton NB2DRByMS(FiniteAutomaton buchi) {
		FiniteAutomaton rabin=null;
		// Only AllNamesUsedException is caught here; other exceptions reach the caller.
		buchi.completeTransitions();
		try {
			rabin=MSConverter.NB2DR(buchi);
		} catch (AllNamesUsedException e) {
			e.printStackTrace();
			return null;
		}
		return rabin;
	}

	/**
	 * Convert a non-deterministic Buchi automaton to 
	 * deterministic Parity automaton by Piterman's method.
	 * @param buchi the Input automaton
	 * @return Parity automaton
	 */
	public static FiniteAutomaton NB2DPByPiterman(FiniteAutomaton buchi){
		FiniteAutomaton dpa= null;
		buchi.completeTransitions();
		try{
			dpa=PitermanConverter.NB2DP(buchi);
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return dpa;
	}
	/**
	 * Converts a Rabin automaton to Muller automaton
	 */
	public static FiniteAutomaton NR2NM(FiniteAutomaton rabin) {

		FiniteAutomaton muller = rabin.clone();
		MullerACC macc = new MullerACC(muller);

		//initialization
		Vector<Vector<State>> accSet = new Vector<Vector<State>>();

		//get all the cycles
		List<StateList> statelist = OmegaUtil.getCycles(muller);
		Set<StateSet> sccSet = new HashSet<StateSet>();
		for (StateList scc : statelist) {
			StateSet temp = new StateSet();
			temp.addAll(scc);
			sccSet.add(temp);
		}

		//go through all the scc	
		Iterator<StateSet> sccIter = sccSet.iterator();
		// This is still the Rabin acceptance of the clone; it is replaced only after the loop.
		Vector<Pair<State>> rabinAccSet = muller.getACC().getACC();
		while (sccIter.hasNext()) {
			StateSet scc = sccIter.next();
			Iterator<Pair<State>> accIter = rabinAccSet.iterator();
			boolean inE = false;
			boolean inF = false;
			// the set is accepting if some pair has no state of E and a state of F in it
			while (accIter.hasNext()) {
				Pair<State> pair = accIter.next();
				Vector<State> E = pair.E;
				Vector<State> F = pair.F;
				Iterator<State> singleStateIter = scc.iterator();
				inE = false;
				inF = false;
				while (singleStateIter.hasNext()) {
					State s = singleStateIter.next();
					if (E.contains(s)) {
						inE = true;
					}
					if (F.contains(s)) {
						inF = true;
					}
				}
				// The set is accepted as soon as one pair fits, and the remaining pairs are
				// skipped.
				if (!inE && inF) {
					accSet.add(new Vector<State>(scc));
					break;
				}
			}
		}
		//set the Muller acceptance sets
		macc.setACC(accSet);
		muller.setACC(macc);
		return muller;
	}

	/**
	 * Converts a Parity automaton to Rabin automaton
	 * => the acc of i % 2 !=0
	 * change to E Fo because the Fo is the even-index
	 */
	public static FiniteAutomaton NP2NR(FiniteAutomaton parity) {
		FiniteAutomaton rabin = parity.clone();
		ACC rac = rabin.getACC();
		if (rac != null) {
			ACC newAcc = new RabinACC(rabin);
			Pair pr;
			Vector vr;
			// Parity sets are read as minimum-even: set 0 becomes pair 0 with an empty E and F =
			// set 0, and for m ≥ 1 pair m gets E = sets 0..2m-1 and F = set 2m. For example, sets
			// P0..P3 give (∅, P0), (P0∪P1, P2) and (P0..P3, ∅), and the last of these is dropped
			// below because its F is empty.
			for (int i = 0;i < rac.getACC().size();i++) {
				if (i % 2 == 0) {
					pr = null;
					if (i == 0) {
						pr = new Pair(new Vector(), new Vector());
						newAcc.getACC().add(pr);
					} else {
						// For an even i ≥ 2, the pair at i / 2 was created at the odd step i - 1,
						// so it already exists.
						pr = (Pair)newAcc.getACC().get(i / 2);
					}
					pr.F.addAll((Vector)rac.getACC().get(i));
				} else {
					pr = new Pair(new Vector(), new Vector());
					newAcc.getACC().add(pr);
					for (int j = 0; j <= i; j++) {
						vr = (Vector)rac.getACC().get(j);
						pr.E.addAll(vr); 
					}
				}
			}
			rabin.setACC(newAcc);
		} else {
			// With no acceptance at all, the result has no Rabin pairs.
			ACC newAcc = new RabinACC(rabin);
			rabin.setACC(newAcc);
		}

		// drop the pairs with an empty F
		Vector<Pair> ACCSet = rabin.getACC().getACC();
		Vector<State> F;
		for (int i=0; i < ACCSet.size(); i++) {
			F = ACCSet.get(i).F;
			if (F.isEmpty()) {
				ACCSet.get(i).clear();
				ACCSet.remove(i);
				// Step back so the pair that shifted into slot i is checked too.
				i--;
			}
		}
		return rabin;
	}

	/**
	 * Converts a Streett automaton to Buchi automaton
	 */
	public static FiniteAutomaton NS2NB(FiniteAutomaton streett) {
		Converter c = new Converter();
		return c.NS2NB(streett);
	}

	/**
	 * Converts table transition to normal Muller automaton
	 * GRK construction
	 */
	public static FiniteAutomaton TT2NM(FiniteAutomaton tableTrans) throws IncorrectAutomataTypeException{
		// table transition?
		if (!OmegaUtil.isTableTransition(tableTrans)) {
			throw new IncorrectAutomataTypeException("TT2NM: incorrect input automaton type");
		}	

		//initialize the defaults
		//Muller is the new Muller automaton constructed according to the tableTrans
		FiniteAutomaton Muller = new FiniteAutomaton();
		Muller.setAlphabetType(tableTrans.getAlphabetType());
		Vector<Vector<State> >F = new Vector<Vector<State> >();
		MullerACC acc = new MullerACC(Muller);
		acc.setACC(F);
		Muller.setACC(acc);

		// initialize the new initialStates
		State init = Muller.createState(new Point(50,50));
		Muller.setInitialState(init);

		init.setLabel(tableTrans.getInitialState().getName());

		HashMap<String, State> key2State = new HashMap<String, State>();
		//in order to add new calculated states
		Stack<Transition> unprocessedTransitions = new Stack<Transition>();

		// deal with the transitions from initialStates
		// each transition of the table becomes a state of the Muller automaton
		Transition[] initTrans = tableTrans.getTransitionsFromState(tableTrans.getInitialState());
		// Each transition of the table becomes a Muller state keyed by "from alphabet to". Its
		// successors are the states of the transitions leaving its target, labelled with their
		// letter. Transitions with the same names and letter share one state.
		for (int i = 0;i < initTrans.length;i++) {
			// create the new state from init state and link it to init state
			State newSt = Muller.createState(new Point(50,50));
			FSATransition tran =(FSATransition) initTrans[i];
			newSt.setLabel(tran.getFromState().getName()+" "+tran.getAlphabet()+" "+tran.getToState().getName());
			FSATransition newTran = new FSATransition(init, newSt, tran.getAlphabet());
			Muller.addTransition(newTran);
			key2State.put(newSt.getLabel(), newSt);

			// add the next transitionState into the state stack
			unprocessedTransitions.push(tran);
		}

		while(!unprocessedTransitions.isEmpty()) {
			//pop a transition from the stack
			FSATransition tran =(FSATransition) unprocessedTransitions.pop();

			//get all the transitions from its toState in the tableTrans
			Transition[] trans = tableTrans.getTransitionsFromState(tran.getToState());

			//link the state of tran to the state of every following transition,
			//creating that state if needed
			for (int i = 0;i < trans.length;i++) {
				FSATransition nextTran =(FSATransition)trans[i];
				State next = key2State.get(nextTran.getFromState().getName()+" "+nextTran.getAlphabet()+" "+nextTran.getToState().getName());
				// A transition is pushed only when its state is created, so each one is expanded
				// at most once and the loop ends.
				if (next != null) {
					//add a new transition directly from tran toState 
					FSATransition newTran = new FSATransition(key2State.get(tran.getFromState().getName()+" "+tran.getAlphabet()+" "
							+tran.getToState().getName()), next, nextTran.getAlphabet());
					Muller.addTransition(newTran);
				}else {
					//create the new state from nextTran and link it to the right state
					State newSt = Muller.createState(new Point(50,50));
					newSt.setLabel(nextTran.getFromState().getName()+" "+nextTran.getAlphabet()+" "+nextTran.getToState().getName());
					FSATransition newTran = new FSATransition(key2State.get(tran.getFromState().getName()+" "+tran.getAlphabet()+" "
							+tran.getToState().getName()), newSt, nextTran.getAlphabet());
					Muller.addTransition(newTran);	
					key2State.put(newSt.getLabel(),newSt);

					//add the next transitionState into the state stack
					unprocessedTransitions.push(nextTran);
				}
			}
		}
		Vector tableACC = tableTrans.getACC().getACC();
		for (int i = 0;i < tableACC.size();i++){
			List<FSATransition> ACCSet = (List<FSATransition>)tableACC.get(i);
			Vector<State> MullerACCSet = new Vector<State>();
			for(int j = 0; j < ACCSet.size(); j++) {
				FSATransition tran = ACCSet.get(j);
				State St = key2State.get(tran.getFromState().getName()+" "+tran.getAlphabet()+" "+tran.getToState().getName());
				// Transitions unreachable from the initial state have no state and are left out of
				// the acceptance set.
				if(!(St==null)){
					MullerACCSet.add(St);
				}
			}
			F.add(MullerACCSet);
		}

		return Muller;
	}

	/**
	 * Converts a Normal Muller automaton to Buchi Automaton
	 * @param muller
	 * @return the Buchi automaton
	 */
	public static FiniteAutomaton NM2NB(FiniteAutomaton muller) {
		//initialize the defaults
		Vector<Vector<State> >mullerACC = muller.getACC().getACC();
		FiniteAutomaton buchi = new FiniteAutomaton();
		buchi.setAlphabetType(muller.getAlphabetType());
		Vector<State> F = new Vector<State>();
		BuchiACC acc = new BuchiACC(buchi);
		acc.setACC(F);
		buchi.setACC(acc);

		// initialize the new initialStates
		State init = buchi.createState(new Point(50,50));
		buchi.setInitialState(init);
		init.setLabel(muller.getInitialState().getLabel());

		//quickly get Muller state from key
		HashMap<String, State> key2MullerState = new HashMap<String, State>();
		//quickly get Buchi state from key
		HashMap<String, State> key2BuchiState = new HashMap<String, State>();

		//in order to add new calculated states
		Stack<NM2NBState> unprocessedStates = new Stack<NM2NBState>();

		// Phase -1 copies the Muller automaton. Whenever a run enters a state of Muller set j it
		// may move into phase j; from then on it must keep to states of that set and records which
		// of them it has seen.
		NM2NBState m2bs = new NM2NBState(muller.getInitialState().getName(), -1);
		key2MullerState.put(m2bs.toString(), muller.getInitialState());
		key2BuchiState.put(m2bs.toString(), init);

		//add the NM2NBState into the state stack
		unprocessedStates.add(m2bs);

		//iteratively construct the buchi automaton
		while(!unprocessedStates.isEmpty()) {
			// pop a state from the stack
			NM2NBState toProc = unprocessedStates.pop();
			//get all trasitions from the MullerState
			Transition[] trans = muller.getTransitionsFromState
			(key2MullerState.get(toProc.toString()));

			for (int i = 0;i < trans.length;i++) {
				FSATransition tran =(FSATransition)trans[i];

				// at beginning 
				if (toProc.ACCNum == -1) {
					//replicate a destination NM2NB state
					NM2NBState desState = toProc.copy();
					desState.visit(tran.getToState());
					State newSt;
					//add a new state
					if (key2BuchiState.get(desState.toString()) == null) {
						newSt = buchi.createState(new Point(50,50));
						newSt.setLabel(tran.getToState().getLabel() + " " + desState.toString());
						unprocessedStates.add(desState);
						key2BuchiState.put(desState.toString(), newSt);
						key2MullerState.put(desState.toString(), tran.getToState());
					} else {
						newSt = key2BuchiState.get(desState.toString());
					}
					FSATransition newTran = new FSATransition(key2BuchiState.get(toProc.toString()), newSt, tran.getLabel());
					buchi.addTransition(newTran);
				}
				//run the visiting transactions
				for (int j = 0; j < mullerACC.size(); j++) {
					//get one nomal mullerACC state set
					Vector<State> accSet = mullerACC.get(j);
					if (accSet.contains(tran.getToState())) {
						//toState in transition include in this iteration of muller acc set,
						//we will create a new NM2NBState.
						NM2NBState desState;
						//If currently there's no previous acc set being visited, get a new one.
						if (toProc.ACCNum == -1) {
							desState = new NM2NBState(tran.getToState().getName(), j);
							desState.accToVisit = new HashSet<State>(accSet);
						} else {
							//If there is one, update it.
							desState = toProc.copy();
							desState.visit(tran.getToState());
						}
						State nextSt;
						//if need a new state, instantiate one.
						if (key2BuchiState.get(desState.toString()) == null) {
							nextSt = buchi.createState(new Point(50,50));
							nextSt.setLabel(desState.toString());
							//be careful for the accSet in Muller state here
							//we should keep it in the acc vector
							//accSet is NOT the one in NM2NBState
							if (desState.accVisited.size() == 0) {
								F.add(nextSt);
							}
							key2BuchiState.put(desState.toString(), nextSt);
							key2MullerState.put(desState.toString(), tran.getToState());
							unprocessedStates.add(desState);
						} else {
							nextSt = key2BuchiState.get(desState.toString()); 
						}
						FSATransition newTran = new FSATransition(key2BuchiState.get(toProc.toString()), nextSt, tran.getLabel());
						buchi.addTransition(newTran);
					}
				}

			}

		}

		return buchi;
	}

	/**
	 * When construct a BA from a MA, the BA's states should be labeled such as
	 *  <muller state label, where I have been>.
	 */
	private static class NM2NBState {
		// muller state label
		String buchiState;

		// -1 represents currently not visiting an acc set
		// >=0 represents the number of acc set being visited
		int ACCNum;

		// current acc set being visited
		Set<State> accToVisit;

		// state(s) which has been visited in an acc set but not all
		TreeSet<State> accVisited;

		private NM2NBState(String buchiState, int ACCNum) {
			this.buchiState = buchiState;
			this.ACCNum = ACCNum;
			accToVisit = new HashSet<State>();
			accVisited = new TreeSet<State>(new StateComparator());
		}
		/**
		 * The key holds the state name, the phase and the states seen, so two runs share a Büchi
		 * state only when all three agree. Phase -1 keys are just the name.
		 */
		public String toString() {
			if (ACCNum == -1) {
				return buchiState;
			} else {
				String accVis = "{";
				Iterator<State> itr = accVisited.iterator();
				while (itr.hasNext()) {
					accVis += "(" + itr.next().getName() + ")";
				}
				accVis += "}";
				return buchiState + ":" + ACCNum + ":" + accVis;
			}
		}
		// visit a state
		public void visit(State q) {
			buchiState = q.getName(); 
			accVisited.add(q);
			// Once every state of the set has been seen, the record is emptied so the next round
			// starts. The HashSet and the TreeSet are compared by their contents.
			if (accToVisit.equals(accVisited)) {
				accVisited.clear();
			}
		}
		public NM2NBState copy() {
			NM2NBState newState = new NM2NBState(buchiState, ACCNum);
			newState.accToVisit = new HashSet<State>(accToVisit);
			newState.accVisited = new TreeSet<State>(accVisited);
			return newState;
		}
	}

	/**
	 * Convert a transition-based BA to a state-based BA.
	 * @param tgba
	 * @return ba
	 */
	public static FiniteAutomaton TGBA2BA(FiniteAutomaton tgba) {
		// The input is completed for the translation and simplified again afterwards, so this call
		// changes it.
		tgba.completeTransitions();
		FiniteAutomaton result = new TGBA2BA().tgba2ba(tgba);
		tgba.simplifyTransitions();
		return result;
	}
}
