/*
 * Computes simulation relations between the states of an alternating automaton and uses them to
 * build smaller automata, either by merging states related in both directions or by pruning
 * targets inside conjunctions. The automaton is read as real states whose labelled transitions
 * lead to intermediate nodes, and each intermediate node fans out to the targets of one
 * conjunction. Forward simulation is refined to a fixpoint by repeated pair checks, and delayed
 * fair simulation is read back from a parity game solved by lifting progress measures. Backward
 * simulation is refined over incoming transitions and needs a forward relation already given. Each
 * public entry point computes a relation and hands it to Quotient; the mediated one first prunes
 * conjunctions and then composes forward with backward simulation.
 */
package goal.automata.alternating;

import goal.Pair;
import goal.automata.BuchiACC;
import goal.automata.alternating.comparator.PairedStringSortedSetComparator;
import goal.automata.alternating.comparator.SortedSetPairComparator;
import goal.automata.alternating.comparator.StatePairComparator;
import goal.automata.alternating.comparator.StringSetPairComparator;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.translate.pltl2ba.StateComparator;
import goal.util.HashSet;
import goal.util.OneToOneHashMap;
import goal.util.TreeSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Declares no fields; every method works only on its arguments and locals, so one instance can be
 * reused for any number of automata.
 */
public class AASimplifier {
	
	/**
	 * Self-check: turns a random Büchi automaton into a dual co-Büchi automaton, then into a weak
	 * alternating one. It then converts that back to a Büchi automaton by two routes, the CNF
	 * route and the normal-form-then-DNF route, and tests the results for language equivalence.
	 * Only a mismatch ends the JVM explicitly.
	 */
	public static void main(String[] args) {
		FiniteAutomaton nb = AAUtil.genRandomBuchi(5, 1);
		WAAConverter nb2ucCon = new WAAConverter();
		AlternatingAutomaton ucw = nb2ucCon.NBW2dualUCW(nb);
		AAConverter uc2aaCon = new AAConverter(true);
		AlternatingAutomaton waa = uc2aaCon.UCW2WAA(ucw);
		FiniteAutomaton buchi1 = uc2aaCon.cnfABW2NBW(waa);

		AAConverter AAcon = new AAConverter();
		AlternatingAutomaton aa = AAcon.alternatingAutomataNFConverter(waa);
		FiniteAutomaton buchi2 = AAcon.dnfABW2NBW(aa);
		// Equivalence is checked over the alphabet read from buchi1 alone, and the returned object
		// is compared by identity against the EQUIVALENCE constant.
		Object answer = BuchiACC.isEquivalent(buchi1, buchi2, buchi1.getAllTransitionSymbolsAL());
		if (answer == BuchiACC.EQUIVALENCE) {
			System.out.println("correct");
		}else {
			System.out.println("incorrect");
			System.exit(0);
		}
	}
	
	/**
	 * FSimRelAA calls completeTransitions on aa before reading it, and the quotient is then built
	 * from that same aa.
	 */
	public AlternatingAutomaton directSimplification(AlternatingAutomaton aa) {
		AlternatingAutomaton result = null;
		
		// first compute forward simulation of the whole automaton
		Set<Pair<State, State>> FSim = FSimRelAA(aa);
		result = Quotient(aa, FSim);
		
		return result;
	}
	
	/**
	 * Same scheme as the direct variant, but states are merged only when they are related both
	 * ways by the relation read from the delayed fair parity game.
	 */
	public AlternatingAutomaton delayedSimplification(AlternatingAutomaton aa) {
		AlternatingAutomaton result = null;
		// compute delayed fair simulation of the whole automaton
		Set<Pair<State, State>> DFSim = DFSimRelAA(aa);
		result = Quotient(aa, DFSim);
		return result;
	}
	
	public AlternatingAutomaton mediatedSimplification(AlternatingAutomaton aa) {
		AlternatingAutomaton result = null;
		// compute forward simulation, then combine it with backward simulation
		// into the mediated relation used for the quotient
		Set<Pair<State, State>> FSim = FSimRelAA(aa);
		// RemoveAmbiguity also rewrites FSim in place so that it relates the states of the new
		// automaton; without that, the lookups in BSimRelAA on result would find no pairs.
		result = RemoveAmbiguity(aa, FSim);
		// BSimRelAA must run on result, not aa, because FSim now names result's states.
		Set<Pair<State, State>> BSim = BSimRelAA(result, FSim);
		// CSim pairs p with r whenever some q is forward-related from p and backward-related from
		// r, then drops pairs that later FSim steps break.
		Set<Pair<State, State>> CSim = CSimRelAA(FSim, BSim);
		// The quotient is taken of the pruned copy, so merging acts on the automaton whose
		// conjunctions were already shrunk.
		result = Quotient(result, CSim);
		return result;
	}
	
	/**
	 * this will merge all the states that simulates each other, i.e (p,q)In Sim and (q,p)In Sim
	 * @param aa
	 * @param Sim
	 */
	private AlternatingAutomaton Quotient(AlternatingAutomaton aa, Set<Pair<State, State>> Sim) {
		// Maps each real state of aa to the representative of its class of mutually related
		// states.
		Map<State, State> map = new TreeMap<State, State>(new StateComparator());
		// Records every emitted transition as a pair of (source string followed by label, target
		// set), so that transitions that become identical after merging are added once.
		Set<Pair<String, SortedSet<State>>> existedTransitions = 
				new TreeSet<Pair<String, SortedSet<State>>>(new StringSetPairComparator());
		
		State[] states = aa.getRealStates();
        // Each state first maps to itself and is then overwritten by every later state it is
        // related to both ways, so the last such index wins. When Sim is transitive, every member
        // of a class maps to its highest-indexed member. Example: if s0 and s2 are mutually
        // related and s1 stands alone, the result is s0→s2, s1→s1, s2→s2.
        for (int i = 0; i < states.length; ++i) {
            map.put(states[i], states[i]);
            for (int j = i + 1; j < states.length; ++j) {
                if (Sim.contains(new Pair<State, State>(states[i], states[j]))
                        && Sim.contains(new Pair<State, State>(states[j], states[i]))) {
                	map.put(states[i], states[j]);
                }
            }
        }

        // Maps each representative to its state in result; entries are created lazily the first
        // time a representative is met, either as a source or as a target.
        Map<State, State> reducedMap = new TreeMap<State, State>(new StateComparator());
        AlternatingAutomaton result = new AlternatingAutomaton(
                AlternatingAutomaton.GraphicStyle.DNF);
        result.setAlphabetType(aa.getAlphabetType());
        result.setLabelType(aa.getLabelType());
        BuchiACC bacc = new BuchiACC(result);
        bacc.setACC(new Vector<State>());
        result.setACC(bacc);
        // Creating the initial state first binds the representative of aa's initial state to it,
        // so the loop below reuses it instead of creating a second state.
        State init = result.createState(new Point(0, 0));
        reducedMap.put(map.get(aa.getInitialState()), init);
        result.setInitialState(init);
        List<String> alphabet = aa.getAllTransitionSymbolsAL();
        Set<State> resultF = new TreeSet<State>(new StateComparator());
        for (int i = 0; i < states.length; ++i) {
            // build mapping from the original state to the reduced state
            if (!reducedMap.containsKey(map.get(states[i]))) {
                reducedMap.put(map.get(states[i]), result.createState(new Point(0, 0)));
            }
            
        	// A merged state becomes accepting as soon as any member of its class is accepting.
        	if (aa.getACC().getACC().contains(states[i])) {
        		resultF.add(reducedMap.get(map.get(states[i])));
        	}
            
            for (String label : alphabet) {
            	// Each inner set is turned into one alternating transition, with every target
            	// replaced by the result state of its representative.
            	Set<Set<State>> next = AAUtil.getNextStates(aa, states[i], label);
                Iterator<Set<State>> next_it = next.iterator();
                while (next_it.hasNext()) {
                	SortedSet<State> nextStates = new TreeSet<State>(new StateComparator());
                    Iterator<State> nextStates_it = next_it.next().iterator();
                    while (nextStates_it.hasNext()) {
                        State to = nextStates_it.next();
                        // A target may be reached before its own turn as a source comes, so its
                        // reduced state is created here if needed.
                        if (!reducedMap.containsKey(map.get(to))) {
                            reducedMap.put(map.get(to), result.createState(new Point(0, 0)));
                        }
                        // add the nextStates
                        nextStates.add(reducedMap.get(map.get(to)));
                    }
                    // some times we can find the identical transitions due to the reduction, we must skip them
                    if (!existedTransitions.contains(new Pair<String,SortedSet<State>>(""+reducedMap.get(map.get(states[i])).toString()+label,nextStates))){
                    	// The implicit toString in this concatenation yields the same string as
                    	// the explicit one in the lookup above, so the containment test and the
                    	// insert use matching keys.
                    	existedTransitions.add(new Pair<String,SortedSet<State>>(reducedMap.get(map.get(states[i]))+label, nextStates));
                        result.addAlternatingTransition(reducedMap.get(map.get(states[i])), nextStates, label);
                    }
                }
            }
        }
        // Acceptance is filled in only after all transitions are built, from the states gathered
        // in resultF.
        result.getACC().getACC().addAll(resultF);
		return result;
	}

	/**
	 * Copies aa one state for one state, dropping from each conjunction every target that
	 * simulates another target kept in it. FSim is then rewritten in place through map.
	 */
	private AlternatingAutomaton RemoveAmbiguity(AlternatingAutomaton aa, Set<Pair<State, State>> FSim) {
        // Maps each state of aa to its one-to-one copy in result; this map is also used afterwards
        // to rename FSim.
        Map<State, State> map = new TreeMap<State, State>(new StateComparator());
        Map<State, State> rev_map = new TreeMap<State, State>(new StateComparator());
        State[] states = aa.getRealStates();
        AlternatingAutomaton result = new AlternatingAutomaton(
                AlternatingAutomaton.GraphicStyle.DNF);
        result.setAlphabetType(aa.getAlphabetType());
        result.setLabelType(aa.getLabelType());
        BuchiACC bacc = new BuchiACC(result);
        bacc.setACC(new Vector<State>());
        result.setACC(bacc);
        // All copies are created before any transition is added, so every target of any transition
        // already has a copy.
        for (int i = 0; i < states.length; ++i) {
            State st = result.createState(new Point(0, 0));
            map.put(states[i], st);
            rev_map.put(st, states[i]);
        }
        result.setInitialState(map.get(aa.getInitialState()));

        for (int i = 0; i < states.length; ++i) {
            if (aa.getACC().getACC().contains(states[i])) {
                result.getACC().getACC().add(map.get(states[i]));
            }
            // for each label we either add a state to nextStates or replace a state in nextStates
            Transition[] transToVirtual = aa.getTransitionsFromState(states[i]);
            // Each outgoing transition of a real state leads to one intermediate node: the letter
            // is taken from this transition, and the targets are the node's own outgoing edges.
            for (int num = 0; num < transToVirtual.length; num++) {
                // this virtual is composed of one transition.
                State virtual = transToVirtual[num].getToState();
                String label = ((FSATransition)transToVirtual[num]).getLabel();
                Transition[] transFromVirtual = aa.getTransitionsFromState(virtual);
                SortedSet<State> nextStates = new TreeSet<State>(new StateComparator());
                // Targets are inserted one by one. Example: targets a then b with (a,b) in FSim
                // but not (b,a): after a the set is {a}, then b finds (a,b), safeToAdd becomes
                // false, and {a} stays. If only (b,a) held, a would be removed and b added. If
                // both held, the first branch wins, so the later target replaces the earlier one.
                for (int j = 0; j < transFromVirtual.length; j++) {
                    State cur = transFromVirtual[j].getToState();
                    SortedSet<State> toRemove = new TreeSet<State>(new StateComparator());
                    Iterator<State> nextStates_it = nextStates.iterator();
                    // only possible to change nextStates if cur is simulated by an existing state
                    // or cur does not simulate any existing state.
                    boolean safeToAdd = true;
                    while (nextStates_it.hasNext()) {
                        State other = nextStates_it.next();
                        if (FSim.contains(new Pair<State, State>(cur, other))) {
                            // every state that current state simulates is removed.
                            toRemove.add(other);
                        } else if (FSim.contains(new Pair<State, State>(other, cur))) {
                            // there is no need to add the current state to the next states.
                            safeToAdd = false;
                        }
                    }
                    if (safeToAdd) { 
                        nextStates.add(cur);
                    }
                    // Removal happens after the scan so the iterator over nextStates is never
                    // disturbed while it is in use.
                    nextStates.removeAll(toRemove);
                }
                // found all next states. Now, we only add the transitions.
                SortedSet<State> nextStatesInResult = new TreeSet<State>(new StateComparator());
                // The kept targets are original states; they are renamed to their copies before
                // the transition is added.
                Iterator<State> nextStates_it = nextStates.iterator();
                while (nextStates_it.hasNext()) {
                    nextStatesInResult.add(map.get(nextStates_it.next()));
                }
                // One transition is emitted per original intermediate node, so the copy has as
                // many conjunctions as aa; only their sizes can shrink.
                result.addAlternatingTransition(map.get(states[i]), nextStatesInResult, label);
            }
        }
        // updated FSim
        Iterator<Pair<State, State>> FSim_it = FSim.iterator();
        // Builds the renamed relation separately and then refills the caller's set, so the object
        // passed in now holds pairs of result's states.
        Set<Pair<State, State>> NewFSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        while (FSim_it.hasNext()) {
        	Pair<State, State> cur = FSim_it.next();
        	// Every state in FSim must be a real state of aa for map to find its copy.
        	NewFSim.add(new Pair<State, State>(map.get(cur.getLeft()), map.get(cur.getRight())));
        }
        FSim.clear();
        FSim.addAll(NewFSim);
		return result;
	}

	/**
	 * Composes FSim with the inverse of BSim and then keeps only those pairs that stay inside the
	 * composition after one more FSim step on the right.
	 */
	private Set<Pair<State, State>> CSimRelAA(
			Set<Pair<State, State>> FSim, Set<Pair<State, State>> BSim) {
		Set<Pair<State, State>> CSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
		Set<Pair<State, State>> result = new TreeSet<Pair<State, State>>(new StatePairComparator());
		Iterator<Pair<State, State>> FSim_it = FSim.iterator();
		while (FSim_it.hasNext()) {
			Pair<State, State> FPair = FSim_it.next();
			State p = FPair.getLeft();
			State q = FPair.getRight();
			Iterator<Pair<State, State>> BSim_it = BSim.iterator();
			while (BSim_it.hasNext()) {
				Pair<State, State> BPair = BSim_it.next();
				State r = BPair.getLeft();
				State q_ = BPair.getRight();
				// States are matched by ID. Example: FSim={(a,b)} and BSim={(c,b)} give
				// CSim={(a,c)}.
				if (q.getID() == q_.getID()) {
					CSim.add(new Pair<State, State>(p,r));
				}
			}
		}
		
		// from another side
		result.addAll(CSim);
		// check every pair of (x,y) to see if there exists a pair (y', z)
		// such that y == y' and (x, z) not in CSim
		Iterator<Pair<State, State>> CSim_it = CSim.iterator();
		// A pair (x,y) is dropped when some (y,z) in FSim has (x,z) outside CSim. Example:
		// CSim={(a,c)} and FSim holding (c,d) but CSim lacking (a,d) removes (a,c). The test
		// always reads the unpruned CSim, so one removal never triggers another within this call.
		while (CSim_it.hasNext()) {
			Pair<State, State> CPair = CSim_it.next();
			State x = CPair.getLeft();
			State y = CPair.getRight();
			FSim_it = FSim.iterator();
			while (FSim_it.hasNext()) {
				Pair<State, State> FPair = FSim_it.next();
				State y_ = FPair.getLeft();
				State z = FPair.getRight();
				if (y.getID() == y_.getID() && !CSim.contains(new Pair<State, State>(x, z))) {
					result.remove(new Pair<State, State>(x, y));
				}
			}
		}

		return result;
	}

	/**
	 * Greatest-fixpoint refinement: starts from every pair of real states, then each round keeps a
	 * pair (p,q) only if it survived the previous round, p is not accepting unless q is, and
	 * AANextStateSimulated holds against the previous round's relation.
	 */
	private Set<Pair<State, State>> FSimRelAA(AlternatingAutomaton aa) {
		aa.completeTransitions();
        Set<State> F = new HashSet<State>(aa.getACC().getACC());
        Set<Pair<State, State>> nextFSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        State[] states = aa.getRealStates();
        boolean changed = true;
        Set<Pair<State, State>> FSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        // The starting relation holds all n*n ordered pairs, including (p,p); for 3 states that is
        // 9 pairs.
        for(int i =0; i < states.length; i++){
            for ( int j =0; j < states.length; j++)
                FSim.add(new Pair<State, State>(states[i], states[j]));
        }
        while (changed) {
            changed = false;
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                    // Only pairs of the current round can enter nextFSim, so each round gives a
                    // subset and at most n*n rounds can change anything.
                    if (FSim.contains(new Pair<State, State>(states[i], states[j]))) {
                        if (!F.contains(states[i]) || F.contains(states[j])) {
                            if (AANextStateSimulated(FSim, aa, states[i],
                                    states[j])) {
                            	nextFSim.add(
                                        new Pair<State, State>(states[i], states[j]));
                            }
                        }
                    }
                }
            }
            
            // Because nextFSim is a subset of FSim, any difference means some pair was lost, and
            // the first one found is enough to schedule another round.
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                    Pair<State, State> pr = new Pair<State, State>(states[i],
                            states[j]);
                    if (FSim.contains(pr) != nextFSim
                            .contains(pr)) {
                        changed = true;
                        break;
                    }
                }
                if (changed)
                	break;
            }
            
            // When nothing changed, the loop ends and the current FSim, which equals nextFSim, is
            // returned.
            if (changed) {
            	FSim = nextFSim;
            	nextFSim = new TreeSet<Pair<State, State>>(
                        new StatePairComparator());
            }
        }
        return FSim;
	}

	private Set<Pair<State, State>> BSimRelAA(AlternatingAutomaton aa, 
			Set<Pair<State, State>> FSim) {
		// Uses the same fixpoint scheme as FSimRelAA, but over incoming transitions, with FSim
		// held fixed and read inside the pair check.
		aa.completeTransitions();
        Set<State> F = new HashSet<State>(aa.getACC().getACC());
        Set<Pair<State, State>> nextBSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        State[] states = aa.getRealStates();
        boolean changed = true;
        Set<Pair<State, State>> BSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        for(int i =0; i < states.length; i++){
            for ( int j =0; j < states.length; j++)
                BSim.add(new Pair<State, State>(states[i], states[j]));
        }
        while (changed) {
            changed = false;
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                	
                    if (BSim.contains(new Pair<State, State>(states[i], states[j]))) {
                        if (!F.contains(states[i]) || F.contains(states[j])) {
                        	// Adds an initial-state rule, compared by ID: a pair whose left state
                        	// is initial survives only if its right state is initial too.
                        	if (aa.getInitialState().getID() != states[i].getID() || 
                        			aa.getInitialState().getID() == states[j].getID()) {
                        		if (AAPreAndNeighborStatesSimulated(FSim, BSim, aa, states[i],
                        				states[j])) {
                                	nextBSim.add(
                                			new Pair<State, State>(states[i], states[j]));
                                }
                        	}
                        }
                    }
                }
            }
            
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                    Pair<State, State> pr = new Pair<State, State>(states[i],
                            states[j]);
                    if (BSim.contains(pr) != nextBSim
                            .contains(pr)) {
                        changed = true;
                        break;
                    }
                }
                if (changed)
                	break;
            }
            
            if (changed) {
            	BSim = nextBSim;
            	nextBSim = new TreeSet<Pair<State, State>>(
                        new StatePairComparator());
            }
        }
        return BSim;
	}

	/**
	 * Holds when every transition into p is matched by one into q that carries the same letter,
	 * whose source states form a pair in BSim, and whose other targets are each covered through
	 * FSim by some other target of p's intermediate node. A state with no incoming transitions
	 * passes vacuously.
	 */
	private boolean AAPreAndNeighborStatesSimulated(Set<Pair<State, State>> FSim, 
			Set<Pair<State, State>> BSim,
			AlternatingAutomaton aa, State p,
            State q) {
        // hasSimulatingTransition is reset for each incoming transition of p; simulated falls to
        // false at the first unmatched one.
        boolean hasSimulatingTransition = false;
        boolean simulated = true;
        
        Transition[] trans_p = aa.getTransitionsToState(p);
        Transition[] trans_q = aa.getTransitionsToState(q);
        // same idea here, if there is a transition of p not simulated by a transition of q,
        // we immediately say p is not simulated by q
        for (int i = 0; i < trans_p.length; i++) {
            hasSimulatingTransition = false;
            // Transitions into p come from intermediate nodes, so the letter and the real source
            // must be read one step further back.
            State p_virtualNode = trans_p[i].getFromState();
            Transition[] transToPVirtual = aa.getTransitionsToState(p_virtualNode);
            // there should be only one transition to the virtual
            assert transToPVirtual.length == 1;
            // Each intermediate node is expected to have exactly one incoming transition; with
            // assertions disabled, only the first one is read.
            String p_label = ((FSATransition)transToPVirtual[0]).getLabel();
            
            for (int j = 0; j < trans_q.length; j++) {
                State q_virtualNode = trans_q[j].getFromState();
                Transition[] transToQVirtual = aa.getTransitionsToState(q_virtualNode);
                assert transToQVirtual.length == 1;
                String q_label = ((FSATransition)transToQVirtual[0]).getLabel();
                // The labels are compared literally.
                if (p_label.equals(q_label)) {
                	
                	// the source states of both transitions must be backward simulated
                	if (!BSim.contains(new Pair<State,State>(transToPVirtual[0].getFromState(), transToQVirtual[0].getFromState()))) {
                		continue;
                	}
                	
                    // Starts as true so that a node of q whose only target is q itself matches at
                    // once.
                    boolean isASimulatingTransition = true;
                    Transition[] andTrabs_p = aa.getTransitionsFromState(p_virtualNode);
                    Transition[] andTrabs_q = aa.getTransitionsFromState(q_virtualNode);
                    // If q's node reaches only q, the loop body is skipped and the transition
                    // matches. If p's node reaches only p, any other target of q finds no partner,
                    // and the transition fails.
                    for (int k = 0; k < andTrabs_q.length; k++) {
                    	// every neighbor of q must be simulated by some neighbor of p;
                    	// q itself is skipped
                    	if (andTrabs_q[k].getToState().getID() == q.getID()) {
                    		continue;
                    	}
                    	
                        isASimulatingTransition = false;
                        for (int l = 0; l < andTrabs_p.length; l++) {
                        	
                        	// p itself is skipped, only neighbor states are compared
                        	if (andTrabs_p[l].getToState().getID() == p.getID()) {
                        		continue;
                        	}
                        	
                            if (FSim.contains(new Pair<State, State>(andTrabs_p[l].getToState(),
                                    andTrabs_q[k].getToState()))) {
                                isASimulatingTransition = true;
                                break;
                            }
                        }
                        // if there is one state in the position that can not be simulated,
                        // we simply say the current transition can not be simulated.
                        if (!isASimulatingTransition) break;
                    }
                    if (isASimulatingTransition) {
                        hasSimulatingTransition = true;
                        break;
                    }
                }
            }
            // if the transition i can not simulated by any other transitions,
            // we simply say p can not be simulated by q
            if (!hasSimulatingTransition) {
                // One unmatched incoming transition of p is enough to reject the pair, so the scan
                // stops here.
                simulated = false;
                break;
            }
        }
        return simulated;
	}
	
	/**
	 * Fixpoint refinement for an ordinary Büchi automaton that starts from the caller's pairs
	 * rather than from all pairs. It drops pairs that break the acceptance rule or
	 * NextStateSimulated. The caller's set is only read, but if the first round removes nothing,
	 * that same set object is returned.
	 */
	private Set<Pair<State, State>> SimRelNBW(FiniteAutomaton omega, Set<Pair<State, State>> FSim) {
		omega.completeTransitions();
        Set<State> F = new HashSet<State>(omega.getACC().getACC());
        Set<Pair<State, State>> nextFSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        State[] states = omega.getStates();
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                    if (FSim.contains(new Pair<State, State>(states[i], states[j]))) {
                        if (!F.contains(states[i]) || F.contains(states[j])) {
                            if (NextStateSimulated(FSim, omega, states[i],
                                    states[j])) {
                                nextFSim.add(new Pair<State, State>(states[i],
                                        states[j]));
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                    Pair<State, State> pr = new Pair<State, State>(states[i],
                            states[j]);
                    // A difference here only ends the inner loop, so the outer loop keeps
                    // scanning; the flag and the outcome are the same as with an early exit.
                    if (FSim.contains(pr) != nextFSim
                            .contains(pr)) {
                        changed = true;
                        break;
                    }
                }
            }
            if (changed) {
            	FSim = nextFSim;
            	nextFSim = new TreeSet<Pair<State, State>>(
                        new StatePairComparator());
            }
        }
        return FSim;
    }
	
	/**
	 * Refines a given relation on a Büchi automaton by worklist instead of by full rounds. For
	 * each letter and state v, it keeps the set of states that have no successor on that letter
	 * related to v, and it counts, per predecessor, the related successors still left. Pairs are
	 * removed as these sets are processed, until no set is pending.
	 */
	private Set<Pair<State, State>> FastSimRelNBW(FiniteAutomaton omega, Set<Pair<State, State>> FSim) {
		omega.completeTransitions();
		// Key "letter||stateID" of v → states with no successor on that letter that is related to
		// v.
		Map<String, Set<State>> Remove = new TreeMap<String, Set<State>>();
		// Key "letter||stateID" of s → predecessors of s on that letter, collected only for states
		// that appear as the right side of a pair.
		Map<String, Set<State>> pre = new TreeMap<String, Set<State>>();
		// Maps each Remove key back to its (letter, state), so keys can be decoded when they are
		// taken from the worklist.
		Map<String, Pair<String, State>> keymap = new TreeMap<String, Pair<String, State>>();
		List<String> alphabet = omega.getAllTransitionSymbolsAL();
		// Key "predID||vID||letterIndex" → how many successors of pred on that letter are related
		// to v.
		Map<String, Integer> counter = new TreeMap<String, Integer>();
		
		// Every state and letter starts with all states in its Remove set; pairs in FSim then take
		// out the states that do have a related successor.
		for(int j = 0; j < omega.getStates().length; j++) {
			for(int k = 0; k < alphabet.size(); k++) {
				StringBuffer sb = new StringBuffer();
				sb.append(alphabet.get(k));
				sb.append("||");
				sb.append(omega.getStates()[j].getID());
				String id = sb.toString();
				if (!Remove.containsKey(id)) {
					Set<State> allStates = new TreeSet<State>(new StateComparator());
					allStates.addAll(Arrays.asList(omega.getStates()));
					Remove.put(id, allStates);
					keymap.put(id, new Pair<String, State>(alphabet.get(k), omega.getStates()[j]));
				}
			}
		}
		
		Iterator<Pair<State, State>> FSim_it = FSim.iterator();
		Set<Pair<State, State>> removeFromFSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
		while(FSim_it.hasNext()) {
			Pair<State, State> cur = FSim_it.next();
			State v = cur.getLeft();
			State sim_v = cur.getRight();
			// check final states
			if(omega.getACC().getACC().contains(v) && !omega.getACC().getACC().contains(sim_v)) {
				removeFromFSim.add(cur);
				continue;
			}
			
			// For each predecessor u of sim_v on letter a: u is recorded in pre of (a, sim_v), u
			// leaves Remove of (a, v) because it has an a-successor related to v, and the counter
			// (u, v, a) goes up. Example: with u -a-> s1, u -a-> s2 and (v,s1), (v,s2) both in
			// FSim, that counter ends at 2.
			Transition[] trans = omega.getTransitionsToState(sim_v);
			for(int i = 0; i < trans.length; i++) {
				String symbol = ((FSATransition)trans[i]).getLabel();
				StringBuffer sb = new StringBuffer();
				sb.append(symbol);
				sb.append("||");	
				sb.append(sim_v.getID());
				String id = sb.toString();
				if (!pre.containsKey(id)) {
					Set<State> preStates = new TreeSet<State>(new StateComparator());
					pre.put(id, preStates);
				}
				pre.get(id).add(trans[i].getFromState());
				
				StringBuffer sb2 = new StringBuffer();
				sb2.append(symbol);
				sb2.append("||");
				sb2.append(v.getID());
				String id2 = sb2.toString();
				// The label must appear in the alphabet list, since only those letters got Remove
				// entries at setup; any other label makes this lookup null.
				Remove.get(id2).remove(trans[i].getFromState());
				
				StringBuffer sb3 = new StringBuffer();
				sb3.append(trans[i].getFromState().getID());
				sb3.append("||");
				sb3.append(v.getID());
				sb3.append("||");
				// The counter key uses the letter's index in the alphabet rather than its text.
				sb3.append(alphabet.indexOf(symbol));
				String id3 = sb3.toString();
				if (counter.get(id3) == null) {					
					counter.put(id3, new Integer(1));
				}else {
					counter.put(id3, counter.get(id3).intValue()+1);
				}
			}
		}
		
		// Removals from the first pass are applied only after the iteration over FSim has
		// finished.
		FSim.removeAll(removeFromFSim);
		
		// Takes any pending (letter, v) entry. Every predecessor u of v on that letter can no
		// longer be related to a state w in its set, since w has no successor on that letter that
		// is related to v.
		while (!Remove.isEmpty()) {
			String key = Remove.keySet().iterator().next();
			Set<State> remove = Remove.get(key);
			Remove.remove(key);
			State v = keymap.get(key).getRight();
			String symbol = keymap.get(key).getLeft();
			StringBuffer sb = new StringBuffer();
			sb.append(symbol);
			sb.append("||");
			sb.append(v.getID());
			String id = sb.toString();
			// A state with no predecessors on this letter has nothing to refine, so the entry is
			// simply dropped.
			if (pre.get(id) == null) {
				continue;
			}
			Iterator<State> pre_it = pre.get(id).iterator();
			while (pre_it.hasNext()) {
				State u = pre_it.next();
				// remove ru for any r in remove.
				Iterator<State> remove_it = remove.iterator();
				while (remove_it.hasNext()) {
					State w = remove_it.next();
					// Only pairs still present are processed, so each pair triggers the counter
					// updates below at most once.
					if (FSim.contains(new Pair<State, State>(u, w))) {
						FSim.remove(new Pair<State, State>(u, w));
						// now we should process w_{...} for any letter and w_pre,
						// where w_pre is a predecessor of w.
						
						Transition[] trans = omega.getTransitionsToState(w);
						// Losing (u,w) means every predecessor w_pre of w on letter b has one
						// fewer b-successor related to u. When that count reaches zero, w_pre
						// joins Remove of (b, u), which is queued again if it was already
						// processed.
						for (int i = 0; i < trans.length; i++) {
							String w_symbol = ((FSATransition)trans[i]).getLabel();
							State w_pre = trans[i].getFromState();
							
							StringBuffer sb2 = new StringBuffer();
							sb2.append(w_pre.getID());
							sb2.append("||");
							sb2.append(u.getID());
							sb2.append("||");
							sb2.append(alphabet.indexOf(w_symbol));
							String id2 = sb2.toString();
							
							// A missing counter means no successor of w_pre on that letter was
							// ever counted for u, so there is nothing to decrement.
							if (counter.get(id2) != null) {
								counter.put(id2, counter.get(id2).intValue() - 1);
								
								// the affected position is equal to zero
								if (counter.get(id2).intValue() == 0) {
									StringBuffer sb3 = new StringBuffer();
									sb3.append(w_symbol);
									sb3.append("||");
									sb3.append(u.getID());
									String id3 = sb3.toString();
									// keymap needs no new entry here, because every
									// letter-and-state key was registered at setup.
									if (!Remove.containsKey(id3)) {
										Set<State> emptyStates = new TreeSet<State>(new StateComparator());
										Remove.put(id3, emptyStates);
									}
									Remove.get(id3).add(w_pre);
								}
							}
						}
					}
				}
			}
		}
		return FSim;
	}

	private boolean AANextStateSimulated(Set<Pair<State, State>> sim,
            AlternatingAutomaton aa, State p, State q) {
        boolean hasSimulatingTransition = false;
        boolean simulated = true;
        Transition[] trans_p = aa.getTransitionsFromState(p);
        Transition[] trans_q = aa.getTransitionsFromState(q);
        for (int i = 0; i < trans_p.length; i++) {
            hasSimulatingTransition = false;
            for (int j = 0; j < trans_q.length; j++) {
                String p_label = ((FSATransition)trans_p[i]).getLabel();
                String q_label = ((FSATransition)trans_q[j]).getLabel();
                if (p_label.equals(q_label)) {
                    boolean isASimulatingTransition = true;
                    State p_virtualNode = trans_p[i].getToState();
                    State q_virtualNode = trans_q[j].getToState();
                    Transition[] andTrabs_p = aa.getTransitionsFromState(p_virtualNode);
                    Transition[] andTrabs_q = aa.getTransitionsFromState(q_virtualNode);
                    for (int k = 0; k < andTrabs_q.length; k++) {
                        isASimulatingTransition = false;
                        for (int l = 0; l < andTrabs_p.length; l++) {
                            if (sim.contains(new Pair<State, State>(andTrabs_p[l].getToState(),
                                    andTrabs_q[k].getToState()))) {
                                isASimulatingTransition = true;
                                break;
                            }
                        }
                        if (!isASimulatingTransition) break;
                    }
                    if (isASimulatingTransition) {
                        hasSimulatingTransition = true;
                        break;
                    }
                }
            }
            if (!hasSimulatingTransition) {
                simulated = false;
                break;
            }
        }
        return simulated;
    }
	

	private boolean NextStateSimulated(Set<Pair<State, State>> sim, FiniteAutomaton omega, State p, State q) {
		boolean hasSimulatingState = false;
        boolean simulated = true;
        Transition[] trans_p = omega.getTransitionsFromState(p);
        Transition[] trans_q = omega.getTransitionsFromState(q);
        for (int i = 0; i < trans_p.length; i++) {
        	for (int j = 0; j < trans_q.length; j++) {
        		String p_label = ((FSATransition)trans_p[i]).getLabel();
                String q_label = ((FSATransition)trans_q[j]).getLabel();
                if (p_label.equals(q_label)) {
                	State p_next = trans_p[i].getToState();
                	State q_next = trans_q[j].getToState();
                	if (sim.contains(new Pair<State, State>(p_next, q_next))) {
                		hasSimulatingState = true;
                		break;
                	}
                }
        	}
        	if (!hasSimulatingState) {
                simulated = false;
                break;
            }
        	hasSimulatingState = false;
        }
		return simulated;
	}
	
	/**
	 * Game graph on integer vertices: each vertex has an owner, either states0 or states1, and a
	 * priority, and predecessor and successor sets are kept in step by addTransition.
	 */
	private class parityGame{
		
		/**
		 * Vertex → its predecessors; filled only for vertices that have at least one incoming
		 * edge.
		 */
		private Map<Integer, Set<Integer>> pre;
		/**
		 * Vertex → its successors; removeDead guarantees an entry for every vertex, which the
		 * solver relies on.
		 */
		private Map<Integer, Set<Integer>> post;
		private Set<Integer> states;
		private Set<Integer> states0;
		private Set<Integer> states1;
		private Map<Integer, Integer> parity;
		/**
		 * Largest priority added so far; the solver derives the length of its measure vectors from
		 * it.
		 */
		int highestParity;
		
		parityGame(){
			pre = new TreeMap<Integer, Set<Integer>>();
			post = new TreeMap<Integer, Set<Integer>>();
			states = new TreeSet<Integer>();
			states0 = new TreeSet<Integer>();
			states1 = new TreeSet<Integer>();
			parity = new TreeMap<Integer, Integer>();
			highestParity = 0;
		}
		
		/**
		 * gives every state without successors an edge into a two-state cycle:
		 * player 0 states go to the odd cycle, all other states to the even cycle
		 */
		private void removeDead() {
			// New vertex numbers are taken from states.size(), which gives fresh numbers only
			// because callers number their vertices 0, 1, 2, … in creation order.
			int evenSt1 = states.size();
			addState(evenSt1, true, 0);
			int evenSt2 = states.size();
			addState(evenSt2, true, 0);
			addTransition(evenSt1, evenSt2);
			addTransition(evenSt2, evenSt1);
			int oddSt1 = states.size();
			addState(oddSt1, true, 1);
			int oddSt2 = states.size();
			addState(oddSt2, true, 1);
			addTransition(oddSt1, oddSt2);
			addTransition(oddSt2, oddSt1);
			// The states without successors are collected first and wired afterwards, so the
			// iteration over states is not mixed with edge creation.
			Set<Integer> toBeComplete = new TreeSet<Integer>();
			Iterator<Integer> states_it = states.iterator();
			while(states_it.hasNext()) {
				int st = states_it.next();
				if (post.get(st) != null && post.get(st).size() != 0) {
					continue;
				}
				toBeComplete.add(st);
			}
			states_it = toBeComplete.iterator();
			while(states_it.hasNext()) {
				int st = states_it.next();
				// A stuck states0 vertex is sent into the priority-1 cycle and any other stuck
				// vertex into the priority-0 cycle, so every vertex ends up with a successor.
				if (states0.contains(st)) addTransition(st, oddSt1);
				else addTransition(st, evenSt1);
			}
		}
		
		/**
		 * Debug output: prints each vertex with its priority and its successors, then the vertex
		 * count.
		 */
		private void show() {
			Iterator<Integer> states_it = states.iterator();
			while(states_it.hasNext()) {
				int st = states_it.next();
				System.out.print(st + "(" + parity.get(st) + "): ");
				if (post.get(st) != null) {
					Iterator<Integer> post_it = post.get(st).iterator();
					while (post_it.hasNext()) {
						System.out.print(post_it.next() + " ");
					}
				}
				System.out.println();
			}
			System.out.println("Size: " + states.size());
		}
		
		/**
		 * Records the vertex's owner and priority and raises highestParity when p is larger.
		 */
		private void addState(int state, boolean type0, int p) {
			states.add(state);
			parity.put(state, p);
			highestParity = highestParity>p?highestParity:p;
			if (type0) {
				states0.add(state);
			}else {
				states1.add(state);
			}
		}
		/**
		 * Adds the edge to both the successor set of from and the predecessor set of to.
		 */
		private void addTransition(int from, int to) {
			if (post.get(from) == null) {
				post.put(from, new TreeSet<Integer>());
			}
			post.get(from).add(to);
			if (pre.get(to) == null) {
				pre.put(to, new TreeSet<Integer>());
			}
			pre.get(to).add(from);
		}
	}
	
	/**
	 * Builds a forward-simulation game in which pair vertices (q,s) belong to states1 and choose a
	 * move of q; states0 answers with a move of s on the same letter; states1 picks a target of
	 * s's intermediate node; and states0 answers with a same-labelled target of q's node. Every
	 * priority is 0, so the dead ends added by removeDead decide who wins.
	 */
	private Set<Pair<State, State>> FastFSimRelAA(AlternatingAutomaton aa) {
		Map<String, Integer> pstate = new TreeMap<String, Integer>();
		Map<Integer, Pair<State, State>> map = new TreeMap<Integer, Pair<State, State>>();
		aa.completeTransitions();
        Set<State> F = new HashSet<State>(aa.getACC().getACC());
        Set<Pair<State, State>> FSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        State[] states = aa.getRealStates();
        parityGame pg = new parityGame();
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states.length; j++) {
                // Pairs where q is accepting and s is not get no vertex, so play can never move
                // into them.
                if (!F.contains(states[i]) || F.contains(states[j])) {
                	StringBuffer sb = new StringBuffer();
                	sb.append(states[i].getID());
                	sb.append("||");
                	sb.append(states[j].getID());
                	String id = sb.toString();
                	// A pair vertex may already have been created as a target further down, so its
                	// id is reused; map is filled separately for the same reason.
                	if (pstate.get(id) == null) {
                	    pstate.put(id, pg.states.size());
                	    pg.addState(pstate.get(id), false, 0);
                 	}
                	if (map.get(pstate.get(id)) == null) {
                		map.put(pstate.get(id), new Pair<State, State>(states[i], states[j]));
                	}
                	int qs = pstate.get(id);
                	Transition[] q_trans = aa.getTransitionsFromState(states[i]);
                	for (int k = 0; k < q_trans.length; k++) {
                		State q_ = q_trans[k].getToState();
                		sb = new StringBuffer();
                		sb.append(q_.getID());
                		sb.append("||");
                		sb.append(states[j].getID());
                		sb.append("||du_s");
                		String du_s = sb.toString();
                		// The states0 vertex is keyed by q's intermediate node and s, so every
                		// transition of q into the same node shares it.
                		if (pstate.get(du_s) == null) {
                			pstate.put(du_s, pg.states.size());
                			pg.addState(pstate.get(du_s), true, 0);
                		}
                		pg.addTransition(qs, pstate.get(du_s));
                		
                		Transition[] s_trans = aa.getTransitionsFromState(states[j]);
            			for (int l = 0; l < s_trans.length; l++) {
            				// Labels are matched with compareTo equal to 0, that is, by equal
            				// text.
            				if (((FSATransition)q_trans[k]).getLabel().compareTo(((FSATransition)s_trans[l]).getLabel()) == 0) {
            					State s_ = s_trans[l].getToState();
            					sb = new StringBuffer();
                        		sb.append(q_.getID());
                        		sb.append("||");
                        		sb.append(s_.getID());
                        		String q_s_ = sb.toString();
                        		if (pstate.get(q_s_) == null) {
                        			pstate.put(q_s_, pg.states.size());
                        			pg.addState(pstate.get(q_s_), false, 0);
                        		}
                        		pg.addTransition(pstate.get(du_s), pstate.get(q_s_));
                        		
                        		// states1 chooses among the targets of s's intermediate node; each
                        		// choice is a states0 vertex keyed by q's node and that target.
                        		Transition[] s__trans = aa.getTransitionsFromState(s_);
            					for (int m = 0; m < s__trans.length; m++) {
            						State s__ = s__trans[m].getToState();
            						sb = new StringBuffer();
                            		sb.append(q_.getID());
                            		sb.append("||");
                            		sb.append(s__.getID());
                            		sb.append("||du_q");
                            		String du_q = sb.toString();
                            		if (pstate.get(du_q) == null) {
                            			pstate.put(du_q, pg.states.size());
                            			pg.addState(pstate.get(du_q), true, 0);
                            		}
                            		pg.addTransition(pstate.get(q_s_), pstate.get(du_q));
                            		
                            		Transition[] q__trans = aa.getTransitionsFromState(q_);
                					for (int n = 0; n < q__trans.length; n++) {
                						// States0 may answer only with a target of q's node whose
                						// edge label equals the label of the edge states1 took.
                						if (((FSATransition)s__trans[m]).getLabel().compareTo(((FSATransition)q__trans[n]).getLabel()) == 0) {
                							State q__ = q__trans[n].getToState();
                							sb = new StringBuffer();
                    						sb.append(q__.getID());
                    						sb.append("||");
                    						sb.append(s__.getID());
                    						String q__s__ = sb.toString();
                    						// The answer (q'', s'') uses the same "id||id" key as
                    						// the top-level pair vertices, so it leads back into
                    						// the pair vertex of those real states.
                    						if (!F.contains(q__) || F.contains(s__)) {
                    							if (pstate.get(q__s__) == null) {
                                        			pstate.put(q__s__, pg.states.size());
                                        			pg.addState(pstate.get(q__s__), false, 0);
                                        		}
                                    			pg.addTransition(pstate.get(du_q), pstate.get(q__s__));
                    						}
                						}
                					}
            					}
            				}
            			}
                	}
                }
            }
        }
        
        // removeDead must run first: the solver reads the successor count of every vertex. A
        // states0 vertex with no matching answer is then sent into the odd cycle.
        pg.removeDead();
        Pair<Map<Integer, ArrayList<Integer>>, Integer> result = parityGameSolver(pg);
        
        Iterator<Integer> ps_it = pg.states.iterator();
        while(ps_it.hasNext()) {
        	int ps = ps_it.next();
        	// Only vertices recorded in map stand for pairs of real states; the intermediate
        	// vertices are skipped.
        	if (!map.containsKey(ps)) {
        		continue;
        	}
        	if (result.getLeft().get(ps).get(0) != result.getRight()) {
        		FSim.add(map.get(ps));
        	}
        }
        
		return FSim;
	}
	
	/**
	 * Builds a delayed fair simulation game. Every pair of real states gets a states1 vertex with
	 * priority 1 when the left state is accepting and the right one is not, and priority 2
	 * otherwise. Reachable positions are then explored by worklist, each carrying the priority
	 * that says whether an accepting visit still waits for an answer. The game is solved, and the
	 * starting pairs are read back.
	 */
	private Set<Pair<State, State>> DFSimRelAA(AlternatingAutomaton aa) {
		Map<String, Integer> pstate = new TreeMap<String, Integer>();
		Map<Integer, Pair<State, State>> map = new TreeMap<Integer, Pair<State, State>>();
		Map<String, Integer> par = new TreeMap<String, Integer>();
		Set<Integer> initials = new TreeSet<Integer>();
		Stack<String> unprocessed = new Stack<String>();
		aa.completeTransitions();
        Set<State> F = new HashSet<State>(aa.getACC().getACC());
        Set<Pair<State, State>> FSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        State[] states = aa.getRealStates();
        parityGame pg = new parityGame();
        // Unlike the forward game, every pair gets a vertex here, since acceptance shapes the
        // priorities instead of excluding pairs.
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states.length; j++) {
            	StringBuffer sb = new StringBuffer();
            	sb.append(states[i].getID());
            	sb.append("||");
            	sb.append(states[j].getID());
            	sb.append("||");
            	// The key suffix matches the priority for these starting vertices: "a||b||1" has
            	// priority 1 and "a||b||2" has priority 2.
            	if(F.contains(states[i]) && !F.contains(states[j])) {
            		sb.append(1);
            	}else {
            		sb.append(2);
            	}
            	String id = sb.toString();
                if (F.contains(states[i]) && !F.contains(states[j])) {
                	par.put(id, 1);
                }else {
                	par.put(id, 2);
                }
                // while putting things in stack, we directly compute the parity.
            	unprocessed.add(id);
            	
            	// Each starting vertex is also put in map, which later stops the worklist from
            	// queuing it a second time.
            	pstate.put(id, pg.states.size());
            	pg.addState(pstate.get(id), false, par.get(id));
            	map.put(pstate.get(id), new Pair<State, State>(states[i], states[j]));
            	initials.add(pstate.get(id));
            }
        }
        // Every popped vertex has its moves expanded once; new pair vertices are queued only when
        // they are first added to map.
        while(!unprocessed.empty()) {
        	StringBuffer sb = new StringBuffer();
        	String id = unprocessed.pop();
        	// The priority of the popped pair is passed on to the intermediate vertices built from
        	// it, and their keys include it, so the same position reached under another priority
        	// gets a separate copy.
        	int parity = par.get(id);
        	int qs = pstate.get(id);
        	Transition[] q_trans = aa.getTransitionsFromState(map.get(qs).getLeft());
        	for (int k = 0; k < q_trans.length; k++) {
        		State q_ = q_trans[k].getToState();
        		sb = new StringBuffer();
        		sb.append(q_.getID());
        		sb.append("||");
        		sb.append(map.get(qs).getRight().getID());
        		sb.append("||du_s");
        		sb.append("||");
        		sb.append(parity);
        		String du_s = sb.toString();
        		if (pstate.get(du_s) == null) {
        			pstate.put(du_s, pg.states.size());
        			pg.addState(pstate.get(du_s), true, parity);
        		}
        		pg.addTransition(qs, pstate.get(du_s));
        		
        		Transition[] s_trans = aa.getTransitionsFromState(map.get(qs).getRight());
    			for (int l = 0; l < s_trans.length; l++) {
    				if (((FSATransition)q_trans[k]).getLabel().compareTo(((FSATransition)s_trans[l]).getLabel()) == 0) {
    					State s_ = s_trans[l].getToState();
    					sb = new StringBuffer();
                		sb.append(q_.getID());
                		sb.append("||");
                		sb.append(s_.getID());
                		sb.append("||");
                		sb.append(parity);
                		String q_s_ = sb.toString();
                		if (pstate.get(q_s_) == null) {
                			pstate.put(q_s_, pg.states.size());
                			pg.addState(pstate.get(q_s_), false, parity);
                		}
                		pg.addTransition(pstate.get(du_s), pstate.get(q_s_));
                		
                		Transition[] s__trans = aa.getTransitionsFromState(s_);
    					for (int m = 0; m < s__trans.length; m++) {
    						State s__ = s__trans[m].getToState();
    						sb = new StringBuffer();
                    		sb.append(q_.getID());
                    		sb.append("||");
                    		sb.append(s__.getID());
                    		sb.append("||du_q");
                    		sb.append("||");
                    		sb.append(parity);
                    		String du_q = sb.toString();
                    		if (pstate.get(du_q) == null) {
                    			pstate.put(du_q, pg.states.size());
                    			pg.addState(pstate.get(du_q), true, parity);
                    		}
                    		pg.addTransition(pstate.get(q_s_), pstate.get(du_q));
                    		
                    		Transition[] q__trans = aa.getTransitionsFromState(q_);
        					for (int n = 0; n < q__trans.length; n++) {
        						if (((FSATransition)s__trans[m]).getLabel().compareTo(((FSATransition)q__trans[n]).getLabel()) == 0) {
        							State q__ = q__trans[n].getToState();
        							sb = new StringBuffer();
            						sb.append(q__.getID());
            						sb.append("||");
            						sb.append(s__.getID());
            						sb.append("||");
            						// The key suffix and the priority are set separately. An
            						// accepting q'' with a non-accepting s'' gets suffix 0 and
            						// priority 1; an accepting s'' gets suffix 1 and priority 2;
            						// with neither accepting, both are the inherited priority.
            						// Checking each case shows that a given key always receives
            						// the same priority.
            						if (F.contains(q__) && !F.contains(s__)) {
        								sb.append(0);
        							}else if (F.contains(s__)){
        								sb.append(1);
        							}else if (!F.contains(q__) && !F.contains(s__)) {
        								sb.append(parity);
        							}
            						String q__s__ = sb.toString();
            						if (F.contains(q__) && !F.contains(s__)) {
        								par.put(q__s__, 1);
        							}else if (F.contains(s__)){
        								par.put(q__s__, 2);
        							}else if (!F.contains(q__) && !F.contains(s__)) {
        								par.put(q__s__, parity);
        							}
            						if (pstate.get(q__s__) == null) {
                            			pstate.put(q__s__, pg.states.size());
                            			pg.addState(pstate.get(q__s__), false, par.get(q__s__));
                            		}
                        			pg.addTransition(pstate.get(du_q), pstate.get(q__s__));
                        			// Starting vertices are already in map, so only new pair
                        			// copies are queued; this bounds the worklist by the number of
                        			// distinct keys.
                        			if (!map.containsKey(pstate.get(q__s__))) {
                        				unprocessed.add(q__s__);
                            			map.put(pstate.get(q__s__), new Pair<State, State>(q__, s__));
                        			}
        						}
        					}
    					}
    				}
    			}
        	}
        }
        
        // Dead ends get their cycles before solving, as in the forward game.
        pg.removeDead();
        Pair<Map<Integer, ArrayList<Integer>>, Integer> result = parityGameSolver(pg);
        
        Iterator<Integer> ps_it = pg.states.iterator();
        while(ps_it.hasNext()) {
        	int ps = ps_it.next();
        	// only the pairs of real states are read back
        	if (!initials.contains(ps)) {
        		continue;
        	}
        	if (result.getLeft().get(ps).get(0) != result.getRight()) {
        		FSim.add(map.get(ps));
        	}
        }
        
		return FSim;
	}
	
	/**
	 * Lifts progress measures: every vertex carries a vector rho, and each vertex taken from the
	 * worklist L has its best successor measure recomputed and raised by its own priority. Changes
	 * are passed on to predecessors until L is empty. Returns rho together with d, and a measure
	 * whose entries all equal d is the top value.
	 */
	private Pair<Map<Integer, ArrayList<Integer>>, Integer> parityGameSolver(parityGame pg){
		// d is one more than the highest priority in the game
        int d = pg.highestParity + 1;
        
        // B holds, per vertex, the best successor measure cut at that vertex's priority.
        Map<Integer, ArrayList<Integer>> B = new TreeMap<Integer, ArrayList<Integer>>();
        Map<Integer, ArrayList<Integer>> rho = new TreeMap<Integer, ArrayList<Integer>>(); 
        // C counts, per vertex, the successors currently attaining B; it is used only for states0
        // vertices.
        Map<Integer, Integer> C = new TreeMap<Integer, Integer>();
        
        Set<Integer> L = new TreeSet<Integer>();
        Iterator<Integer> st_it = pg.states.iterator();
        ArrayList<Integer> empty = new ArrayList<Integer>();
        // The vector length is d rounded down to an even number, so every odd priority up to
        // highestParity is a valid index: highest priority 1 gives d=2 and length 2, highest 2
        // gives d=3 and length 2, highest 3 gives d=4 and length 4.
        int bound = d % 2 == 1 ? d - 1: d;
        for (int i = 0; i < bound; i++) {
        	empty.add(0);
        }
        while (st_it.hasNext()) {
        	int st = st_it.next();
        	// post must hold an entry for every vertex here, which is why removeDead has to run
        	// before the solver.
        	C.put(st, pg.post.get(st).size());
        	ArrayList<Integer> emptyB = new ArrayList<Integer>();
        	emptyB.addAll(empty); 
        	B.put(st, emptyB);
        	ArrayList<Integer> emptyrho = new ArrayList<Integer>();
        	emptyrho.addAll(empty);
        	rho.put(st, emptyrho);
        	// Only odd-priority vertices start in the worklist; all others keep the zero vector
        	// until a successor's rise queues them.
        	if (pg.parity.get(st) % 2 == 1) {
        		L.add(st);
        	}
        }
        st_it = L.iterator();
        
        while(!L.isEmpty()) {
        	// Takes the smallest vertex number still in L.
        	int v = L.iterator().next();
        	L.remove(v);
        	// The old measure of v is kept to test below whether v was one of a predecessor's best
        	// successors.
        	ArrayList<Integer> t = rho.get(v);
        	ArrayList<Integer> bestNeighbor = null;
        	// A states0 vertex takes the least successor measure under compare, cut at its own
        	// priority; any other vertex takes the greatest.
        	if (pg.states0.contains(v)){
        		Iterator<Integer> post_it = pg.post.get(v).iterator();
        		while(post_it.hasNext()) {
        			int w = post_it.next();
        			if (bestNeighbor != null) {
        				bestNeighbor = compare(subscript(bestNeighbor, pg.parity.get(v), d), subscript(rho.get(w), pg.parity.get(v), d)) > 0 ? 
        						subscript(rho.get(w), pg.parity.get(v), d) : 
        							subscript(bestNeighbor, pg.parity.get(v), d);
        			}else {
        				bestNeighbor = subscript(rho.get(w), pg.parity.get(v), d);
        			}
        		}
        	}else {
        		Iterator<Integer> post_it = pg.post.get(v).iterator();
        		while(post_it.hasNext()) {
        			int w = post_it.next();
        			if (bestNeighbor != null) {
        				bestNeighbor = compare(subscript(bestNeighbor, pg.parity.get(v), d), subscript(rho.get(w), pg.parity.get(v), d)) < 0 ? subscript(rho.get(w), pg.parity.get(v), d) : subscript(bestNeighbor, pg.parity.get(v), d);
        			}else {
        				bestNeighbor = subscript(rho.get(w), pg.parity.get(v), d);
        			}
        		}
        	}
        	B.put(v, bestNeighbor);

			// Counts how many successors attain the chosen best, so that later rises can be
			// handled one at a time.
			Iterator<Integer> post_it = pg.post.get(v).iterator();
			int cnt = 0;
			while(post_it.hasNext()) {
				int w = post_it.next();
				if (compare(subscript(rho.get(w), pg.parity.get(v), d), bestNeighbor) == 0) {
					cnt++;
				}
			}
			C.put(v, cnt);
        	// The new measure is the best successor measure raised by v's own priority, and it
        	// saturates to top.
        	rho.put(v, increase(B.get(v), pg.parity.get(v), d));
        	if (pg.pre.get(v) != null) {
	        	Iterator<Integer> pre_it = pg.pre.get(v).iterator();
	            while(pre_it.hasNext()) {
	            	int w = pre_it.next();
	            	if (L.contains(w)) {
	            		continue;
	            	}
	            	// A predecessor w not already queued needs work only if the new rho(v), cut at
	            	// w's priority, now exceeds B(w).
	            	if (compare(subscript(rho.get(v), pg.parity.get(w), d), B.get(w)) > 0) {
		                if (pg.states0.contains(w)) {
		                	// only if (C(w) = 1) whether the old B.get(w) equals the new subscript is important
		                	if (compare(subscript(t, pg.parity.get(w), d), B.get(w)) == 0) {
		                		// If v was one of w's best successors and others remain, only the
		                		// count drops; the last one leaving queues w. If v was not among
		                		// w's best, w is queued directly.
		                		if (C.get(w) == 1) {
		                			L.add(w);
		                		}else if (C.get(w) > 1) {
		                			C.put(w, C.get(w) -1);
		                		}
		                	}else {
		                		L.add(w);
		                	}
		                }else {
		                	L.add(w);
		                }
	            	}
	            }
        	}
        }
		// Returns rho, not B; callers inspect the first entry of each measure.
		return new Pair<Map<Integer, ArrayList<Integer>>, Integer>(rho, d);
	}
	
    /**
     * raises the measure l1 for a state of priority v: an even priority only
     * cuts off the entries above v, an odd priority increments entry v
     * (saturating to maximal everywhere)
     */
    ArrayList<Integer> increase(ArrayList<Integer> l1, int v, int maximal) {
        // Top is absorbing: once the first entry equals maximal, the vector is returned unchanged.
        if (l1.get(0) == maximal)
            return l1;
        if (v % 2 == 0) {
            return subscript(l1, v, maximal);
        }else {
            ArrayList<Integer> t = new ArrayList<Integer>();
            // An increment at an odd index that would reach maximal saturates the whole vector to
            // top. Example with maximal 2 and priority 1: [0,0] → [0,1] → [2,2].
            if (l1.get(v) == maximal - 1) {
                for (int i = 0; i < l1.size(); i ++) {
                    t.add(maximal);
                }
                return t;
            }
            // The increment keeps only entry v, raised by one, and zeroes every other entry, lower
            // indices included.
            for (int i = 0; i < l1.size(); i++) {
                if (i != v)
                    t.add(0);
                else
                    t.add(l1.get(i)+1);
            }
            return t;
        }
    }
    
    /**
     * keeps the entries 0..v of l1 and sets the others to zero;
     * a measure whose first entry is maximal stays maximal everywhere
     */
    ArrayList<Integer> subscript(ArrayList<Integer> l1, int v, int maximal) {
        ArrayList<Integer> t = new ArrayList<Integer>();
        int i = 1;
        // Top stays top through a cut, so a vertex with a top successor still sees top.
        if (l1.get(0) == maximal) {
            for (i = 0; i < l1.size(); i ++) {
                t.add(maximal);
            }
            return t;
        }
        // Entries above index v are zeroed and the rest are copied. Example: [1,2,3,4] cut at 1
        // gives [1,2,0,0].
        for (i = 0; i < l1.size(); i ++) {
            if (i > v) {
                t.add(0);
                continue;
            }
            t.add(l1.get(i));
        }
        return t;
    }

    /**
     * lexicographical comparison starting from the last element
     */
    int compare(ArrayList<Integer> l1, ArrayList<Integer> l2) {
        assert l1.size() == l2.size();
        // The highest index is the most significant, so [5,0] compares below [0,1].
        for (int i = l1.size() - 1; i >= 0; i --) {
            if (l1.get(i) > l2.get(i))
                return 1;
            if (l1.get(i) < l2.get(i))
                return -1;
        }
        return 0;
    }
    
    /**
     * Computes a backward relation by building a reversed Büchi automaton and refining a forward
     * simulation on it. Each conjunction target gets an edge into an intermediate node keyed by
     * source, letter and the conjunction's other targets, and from there an edge to the source.
     * Pairs between real states are read back at the end.
     */
    private Set<Pair<State, State>> FastBSimRelAA(AlternatingAutomaton aa, Set<Pair<State, State>> FSim) {
		// One-to-one between states of the reversed automaton and real states of aa; the
		// intermediate nodes are kept out of it.
		OneToOneHashMap<State, State> map = new OneToOneHashMap<State, State>();
		// Key (source string followed by "||" and the letter, set of other targets) → shared
		// intermediate node; vmap_rev maps the node back to that key.
		Map<Pair<String, SortedSet<State>>, State> vmap = new TreeMap<Pair<String, SortedSet<State>>, State>(new PairedStringSortedSetComparator());
		Map<State, Pair<String, SortedSet<State>>> vmap_rev = new TreeMap<State, Pair<String, SortedSet<State>>>(new StateComparator());
		aa.completeTransitions();
        Set<State> F = new HashSet<State>(aa.getACC().getACC());
        Set<Pair<State, State>> BSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        State[] states = aa.getRealStates();
        List<String> alphabet = aa.getAllTransitionSymbolsAL();
        
        FiniteAutomaton buchi = new FiniteAutomaton();
        buchi.setAlphabetType(aa.getAlphabetType());
        buchi.setLabelType(aa.getLabelType());
        BuchiACC bacc = new BuchiACC(buchi);
        bacc.setACC(new Vector<State>());
        buchi.setACC(bacc);
        
        // the initial state of buchi stands for the initial state of aa
        State init = buchi.createState(new Point(0, 0));
        // init is mapped first, so the containsValue test below finds aa's initial state and
        // creates no second state for it.
        map.put(init, aa.getInitialState());
        buchi.setInitialState(init);
        
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < alphabet.size(); j++) {
            	if (!map.containsValue(states[i])) {
            		map.put(buchi.createState(new Point(0, 0)), states[i]);
            	}
            	// A reversed state is accepting exactly when its real state is; adding it once per
            	// letter is repeated work on the same state.
            	if (F.contains(states[i])) {
            		buchi.getACC().getACC().add(map.getKey(states[i]));
            	}
            	
            	// Each inner set is one conjunction for this state and letter; sorting it keeps
            	// neighbour sets comparable as keys.
            	Set<Set<State>> next = AAUtil.getNextStates(aa, states[i], alphabet.get(j));
            	Iterator<Set<State>> next_it = next.iterator();
            	while (next_it.hasNext()) {
            		SortedSet<State> nextStates = new TreeSet<State>(new StateComparator());
            		nextStates.addAll(next_it.next());
            		Iterator<State> nextStates_it = nextStates.iterator();
            		while (nextStates_it.hasNext()) {
            			State to = nextStates_it.next();
            			// The neighbours are the other targets of the same conjunction. Example:
            			// conjunction {x,y} from s on a gives x -a-> node(s,a,{y}) -a-> s and y
            			// -a-> node(s,a,{x}) -a-> s.
            			SortedSet<State> neighbors = new TreeSet<State>(new StateComparator());
            			neighbors.addAll(nextStates);
            			neighbors.remove(to);
            			// create the virtual if it is not encountered before,
            			// else reuse the existing virtual node.
            			State virtual;
            			
            			StringBuffer sb = new StringBuffer();
		            	sb.append(states[i].toString());
		            	sb.append("||");
		            	sb.append(alphabet.get(j));
		            	String id = sb.toString();
		            	
            			// Conjunctions of the same source and letter that leave the same neighbour
            			// set share one intermediate node.
            			if (vmap.containsKey(new Pair<String, SortedSet<State>>(id, neighbors))) {
            				virtual = vmap.get(new Pair<String, SortedSet<State>>(id, neighbors));
            			}else {
            				virtual = buchi.createState(new Point(0, 0));
            				vmap.put(new Pair<String, SortedSet<State>>(id, neighbors), virtual);
            				vmap_rev.put(virtual, new Pair<String, SortedSet<State>>(id, neighbors));
            			}
            			
            			if (!map.containsValue(to)) {
            				map.put(buchi.createState(new Point(0, 0)), to);
                    	}
            			// edges run backwards: from the target through the virtual node to the source
            			buchi.addTransition(new FSATransition(map.getKey(to), virtual, alphabet.get(j)));
            			buchi.addTransition(new FSATransition(virtual, map.getKey(states[i]), alphabet.get(j)));
            		}

            	}
            }
        }
        
        State[] buchiStates = buchi.getStates();
        Map<Pair<SortedSet<State>, SortedSet<State>>, Boolean> cache = new TreeMap<Pair<SortedSet<State>, SortedSet<State>>, Boolean>(new SortedSetPairComparator());
        Set<Pair<State, State>> BFSim = new TreeSet<Pair<State, State>>(new StatePairComparator());
        for (int i = 0; i < buchiStates.length; i++) {
        	for (int j = 0; j < buchiStates.length; j++) {
        		// The starting relation pairs real with real and node with node; mixed pairs never
        		// enter it.
        		if (map.containsKey(buchiStates[i]) && map.containsKey(buchiStates[j])) {
        			int initId = aa.getInitialState().getID();
        			// Same initial-state rule as BSimRelAA, by ID: the left side may stand for
        			// aa's initial state only if the right side does too.
        			if (map.getValue(buchiStates[i]).getID() != initId || 
                			map.getValue(buchiStates[j]).getID() == initId) {
        				BFSim.add(new Pair<State, State>(buchiStates[i], buchiStates[j]));
        			}
        		}else if (vmap_rev.containsKey(buchiStates[i]) && vmap_rev.containsKey(buchiStates[j])){
        			
        			// Node i may be related to node j when every neighbour of j is covered by some
        			// neighbour of i, with (neighbour of i, neighbour of j) in FSim; j with no
        			// neighbours is covered at once.
        			SortedSet<State> forall = vmap_rev.get(buchiStates[j]).getRight();
        			SortedSet<State> exists = vmap_rev.get(buchiStates[i]).getRight();
        			if (!cache.containsKey(new Pair<SortedSet<State>, SortedSet<State>>(forall, exists))) {
	        			// The scan stops at the first neighbour of j that nothing in i's set
	        			// covers.
	        			Iterator<State> forall_it = forall.iterator();
	        			boolean safe = true;
	        			while (forall_it.hasNext()) {
	        				State large = forall_it.next();
	        				// try to find a state to simulate this
	        				safe = false;
	        				Iterator<State> exists_it = exists.iterator();
	        				while (exists_it.hasNext()) {
	        					State small = exists_it.next();
	        					if (FSim.contains(new Pair<State, State>(small, large))){
    								safe = true;
									break;
    							}
	        				}
	        				// the large state in forall set can not be simulated by any states in exists set
	        				if (!safe) break;
	        			}
	        			if (safe) {
	        				BFSim.add(new Pair<State, State>(buchiStates[i], buchiStates[j]));
	        			}
        			}else if (cache.get(new Pair<SortedSet<State>, SortedSet<State>>(forall, exists))){
        				BFSim.add(new Pair<State, State>(buchiStates[i], buchiStates[j]));
        			}
        		}
        	}
        }
        
        // The forward refinement runs on the reversed edges, so the real-state pairs it keeps form
        // the backward relation.
        BFSim = FastSimRelNBW(buchi, BFSim);
        // process back
        Iterator<Pair<State, State>> BFSim_it = BFSim.iterator();
        while (BFSim_it.hasNext()) {
        	Pair<State, State> pr = BFSim_it.next();
        	// Only pairs of real states are translated back; pairs of intermediate nodes are
        	// discarded.
        	if (map.containsKey(pr.getLeft()) && map.containsKey(pr.getRight())) {
        		BSim.add(new Pair<State, State>(map.getValue(pr.getLeft()), map.getValue(pr.getRight())));
        	}
        }
        return BSim;
    }

}
