/*
 * Builds a generalized Büchi automaton with labels on states for an LTL formula that may contain
 * past operators, using an on-the-fly tableau. Each state is a set of subformulas produced by
 * getCover, and getLabelOnStateGBA expands unprocessed states by covering their next-obligations
 * into successor states. When a state carries previous or before obligations, backTrack tests each
 * predecessor: one that fails loses its edge, the pair is recorded as a conflict, and covers of
 * the predecessor extended with the past obligations take its place and inherit its incoming
 * edges. duplicateMap makes later edges into a replaced state also reach its replacements. The
 * field instance is read by getCover, backTrack and setACC, so it must be set before
 * getLabelOnStateGBA is called.
 */
package goal.translate.extendedonthefly;

import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUntil;
import goal.logic.qptl.util.QPTLUtil;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public abstract class ExtendedOnTheFlyGBABuilderOld {

	private static final Debug debug = Debug.TRANSLATION;

	/**
	 * Supplies the contradiction, redundancy, storage and satisfaction tests; it is not assigned
	 * in this class.
	 */
	protected ExtendedOnTheFly instance;

	protected LTL ltl;

	/**
	 * States whose successors are still to be computed; the main loop removes each one as it
	 * processes it.
	 */
	private Set<Set<LTL>> setU = new HashSet<Set<LTL>>();

	/**
	 * Kept in step with stateToLTLMap: createState is the only place either map gains an entry.
	 */
	private Map<Set<LTL>, State> LTLToStateMap = new HashMap<Set<LTL>, State>();

	private Map<State, Set<LTL>> stateToLTLMap = new HashMap<State, Set<LTL>>();

	/**
	 * Candidate initial states; backTrack and the end of getLabelOnStateGBA both remove entries.
	 */
	private Set<Set<LTL>> setI = new HashSet<Set<LTL>>();

	// From conflict state to current state, e.g. there is no transition from
	// conflict state to current state, although the two states are adjacent.
	// We need this map. Because we could revisit the conflict state in the
	// backtracking routine.
	private Map<State, Set<State>> conflicts = new HashMap<State, Set<State>>();

	/**
	 * States waiting for expansion in the next round, gathered here because setU is being iterated
	 * while they appear.
	 */
	Set<Set<LTL>> toBeSetU = new HashSet<Set<LTL>>();

	/**
	 * Maps a state's label set to the other covers that replaced it during backtracking, so
	 * addTransition can forward new edges to them.
	 */
	private Map<Set<LTL>, Set<Set<LTL>>> duplicateMap = new HashMap<Set<LTL>, Set<Set<LTL>>>();

	Set<Set<LTL>> toBackTrackSet = new HashSet<Set<LTL>>();

	/**
	 * Filled by addTransition while toBackTrackSet is being drained, then merged into it by the
	 * inner loop of getLabelOnStateGBA.
	 */
	Set<Set<LTL>> toBeBackTrackSet = new HashSet<Set<LTL>>();

	FiniteAutomaton omega = new FiniteAutomaton();

	public ExtendedOnTheFlyGBABuilderOld(LTL ltl) {
		// The formula is put in negation normal form before preprocessing, and only the
		// preprocessed result is stored.
		ltl = ltl.getNegationNormalForm();
		this.ltl = ExtendedOnTheFlyUtil.preprocessFormula(ltl);
		debug.println("ExtendedOnTheFlyGBABuilderOld", "Formula after preprocessing: " + this.ltl.toString());
		// Labels live on states, which is why every transition is created with an empty label.
		omega.setLabelType(Automaton.LabelType.ONSTATE);
	}

	/**
	 * Works on a copy because the recursive getCover removes formulas from its toCover argument.
	 */
	private Set<Set<LTL>> getCover(Set<LTL> A) {
		Set<LTL> toCover = new HashSet<LTL>();
		toCover.addAll(A);
		Set<Set<LTL>> temp = getCover(toCover, new HashSet<LTL>(), new HashSet<LTL>(), new HashSet<Set<LTL>>());
		return temp;
	}

	/**
	 * Removes one formula mu from toCover and acts on its kind: a contradiction drops the branch,
	 * a redundant formula is skipped, an elementary one is kept, and composite ones are unfolded
	 * or split into branches. Each branch whose toCover empties adds its current set to cover. For
	 * example, if p and q are elementary and no test fires, covering {p ∨ q} yields current∪{p}
	 * and current∪{q}, plus p ∨ q itself if hasToBeStored kept it.
	 */
	private Set<Set<LTL>> getCover(Set<LTL> toCover, Set<LTL> current, Set<LTL> covered, Set<Set<LTL>> cover) {
		if (toCover.isEmpty()) {
			cover.add(current);
			return cover;
		} else {
			Iterator<LTL> itr = toCover.iterator();
			LTL mu = itr.next();
			debug.println("ExtendedOnTheFlyGBABuilderOld", "mu: " + mu.toString());
			itr.remove();
			covered.add(mu);
			if (instance.hasToBeStored(mu)) {
				current.add(mu);
			}

			// Returning cover unchanged discards this branch, along with everything gathered in
			// current.
			if (instance.isContradiction(mu, toCover, current, covered)) {
				return cover;
			}

			if (instance.isRedundant(mu, toCover, current, covered)) {
				// do nothing means dropping mu.
				return getCover(toCover, current, covered, cover);
			}

			if (ExtendedOnTheFlyUtil.isElementary(mu)) {
				current.add(mu);
				return getCover(toCover, current, covered, cover);
			}

			// Each disjunct gets its own copies of current and covered, so no branch sees
			// another's additions; a disjunct already in current is not queued again.
			if (mu instanceof LTLOr) {
				Iterator<LTL> muItr = ((LTLOr) mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					HashSet<LTL> newCurrent = new HashSet<LTL>();
					HashSet<LTL> newCovered = new HashSet<LTL>();
					// duplicate
					newCurrent.addAll(current);
					newCovered.addAll(covered);
					Set<LTL> t = new HashSet<LTL>();
					t.add(muItr.next());
					t.removeAll(current);
					Set<LTL> newToCover = new HashSet<LTL>();
					newToCover.addAll(toCover);
					newToCover.addAll(t);
					cover.addAll(getCover(newToCover, newCurrent, newCovered, new HashSet<Set<LTL>>()));
					t.clear();
				}
				return cover;
			}

			// A conjunction does not branch, so its parts are added to the shared toCover in
			// place.
			if (mu instanceof LTLAnd) {
				Set<LTL> t = new HashSet<LTL>();
				Iterator<LTL> muItr = ((LTLAnd) mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					t.add(muItr.next());
				}

				t.removeAll(current);
				toCover.addAll(t);
				return getCover(toCover, current, covered, cover);
			}

			if (mu instanceof LTLEquivalence) {
				toCover.add(new LTLImplication(((LTLEquivalence) mu).getLeftSubFormula(), ((LTLEquivalence) mu)
					.getRightSubFormula()));
				toCover.add(new LTLImplication(((LTLEquivalence) mu).getRightSubFormula(), ((LTLEquivalence) mu)
					.getLeftSubFormula()));
				return getCover(toCover, current, covered, cover);
			}

			if (mu instanceof LTLAlways) {
				toCover.add(((LTLAlways) mu).getSubFormula());
				// G φ unfolds as φ together with X G φ, which the successor states must then
				// cover.
				toCover.add(new LTLNext(mu));
				return getCover(toCover, current, covered, cover);
			}

			if (mu instanceof LTLSofar) {
				toCover.add(((LTLSofar) mu).getSubFormula());
				// Unfolded like always, but the obligation on itself is pushed to the past through
				// a before formula.
				toCover.add(new LTLBefore(mu));
				return getCover(toCover, current, covered, cover);
			}

			// Remaining cases split into two alternatives via alphaOne and alphaTwo.
			HashSet<LTL> toCover1 = (HashSet<LTL>) ((HashSet<LTL>) (toCover)).clone();
			HashSet<LTL> current1 = (HashSet<LTL>) ((HashSet<LTL>) (current)).clone();
			HashSet<LTL> covered1 = (HashSet<LTL>) ((HashSet<LTL>) (covered)).clone();
			HashSet<LTL> toCover2 = (HashSet<LTL>) ((HashSet<LTL>) (toCover)).clone();
			HashSet<LTL> current2 = (HashSet<LTL>) ((HashSet<LTL>) (current)).clone();
			HashSet<LTL> covered2 = (HashSet<LTL>) ((HashSet<LTL>) (covered)).clone();

			Set<LTL> t1 = ExtendedOnTheFlyUtil.alphaOne(mu);

			t1.removeAll(current);
			toCover1.addAll(t1);

			Set<LTL> t2 = ExtendedOnTheFlyUtil.alphaTwo(mu);
			t2.removeAll(current);
			toCover2.addAll(t2);

			// The second alternative runs first and fills cover, and the first alternative then
			// adds its sets to that same set.
			return getCover(toCover1, current1, covered1, getCover(toCover2, current2, covered2, cover));
		}
	}

	/**
	 * Stores the covers of p' other than p itself, so p never maps to itself; the result is merged
	 * with any earlier entry for p.
	 */
	private void putDuplicateMap(Set<LTL> p, Set<Set<LTL>> coverOfPPrime) {
		Set<Set<LTL>> coverOfPPrimeMinusP = (Set<Set<LTL>>) ((HashSet<Set<LTL>>) coverOfPPrime).clone();
		coverOfPPrimeMinusP.remove(p);
		if (!coverOfPPrimeMinusP.isEmpty()) {
			if (duplicateMap.containsKey(p)) {
				duplicateMap.get(p).addAll(coverOfPPrimeMinusP);
			} else {
				duplicateMap.put(p, coverOfPPrimeMinusP);
			}
		}
	}

	private void addConflict(State s, State t) {
		if (conflicts.containsKey(s)) {
			conflicts.get(s).add(t);
		} else {
			Set<State> set = new HashSet<State>();
			set.add(t);
			conflicts.put(s, set);
		}
	}

	/**
	 * Used by addTransition so that an edge removed by backTrack is never added again.
	 */
	private boolean isConflict(State s, State t) {
		boolean ret = false;
		if (conflicts.containsKey(s)) {
			ret = conflicts.get(s).contains(t);
		}
		return ret;
	}

	/**
	 * prev collects the formulas a predecessor must satisfy for s's previous and before
	 * obligations. Each predecessor p that fails them is cut off from s and replaced by the covers
	 * of p plus those formulas. Every replacement gets an edge to s, keeps p's initial status and
	 * p's other incoming edges, and is then itself backtracked.
	 */
	private void backTrack(Set<LTL> s) {
		Set<LTL> prev = ExtendedOnTheFlyUtil.getPreviousLTLMinusPrevious(s);
		Set<LTL> before = ExtendedOnTheFlyUtil.getBeforeLTLMinusBefore(s);
		if (prev.isEmpty() && before.isEmpty()) {
			return;
		}

		// Only previous obligations remove s from the initial candidates; before obligations alone
		// leave it there.
		if (!prev.isEmpty()) {
			// Because we are back track to previous time, s can't be a start
			// state.
			if (setI.contains(s)) {
				setI.remove(s);
			}
		}

		prev.addAll(before);

		Set<Set<LTL>> statesToS = new HashSet<Set<LTL>>();

		Transition[] trans = omega.getTransitionsToState(LTLToStateMap.get(s));

		for (int i = 0; i < trans.length; i++) {
			statesToS.add(stateToLTLMap.get(trans[i].getFromState()));
		}

		Iterator<Set<LTL>> itrState = statesToS.iterator();

		while (itrState.hasNext()) {
			Set<LTL> p = itrState.next();

			if (!instance.isSatisfy(p, prev)) {
				addConflict(LTLToStateMap.get(p), LTLToStateMap.get(s));

				Transition[] toRemoveTrans = omega.getTransitionsFromStateToState(LTLToStateMap.get(p), LTLToStateMap
					.get(s));
				for (int i = 0; i < toRemoveTrans.length; i++) {
					omega.removeTransition(toRemoveTrans[i]);
				}

				// A cloned copy is extended, so p's own set, which is a map key, is left
				// unchanged.
				Set<LTL> pPrime = duplicate(p);
				pPrime.addAll(prev);
				Set<Set<LTL>> coverOfPPrime = getCover(pPrime);
				Iterator<Set<LTL>> itrCoverOfPPrime = coverOfPPrime.iterator();
				while (itrCoverOfPPrime.hasNext()) {
					Set<LTL> r = (Set<LTL>) itrCoverOfPPrime.next();
					// Create a new state first if r does not exist.
					if (!LTLToStateMap.containsKey(r)) {
						createState(r);
					}
					addTransition(LTLToStateMap.get(r), LTLToStateMap.get(s));
					if (setI.contains(p)) {
						setI.add(r);
					}
					debug.println("ExtendedOnTheFlyGBABuilderOld", "From " + r.toString() + " to " + s.toString());
					copyTransFromOldPrevState(p, r);
				}
				// Recorded only after the edges above, so those addTransition calls are not
				// forwarded to the new covers.
				putDuplicateMap(p, coverOfPPrime);
				itrCoverOfPPrime = coverOfPPrime.iterator();
				while (itrCoverOfPPrime.hasNext()) {
					Set<LTL> r = (Set<LTL>) itrCoverOfPPrime.next();
					backTrack(r);
					// Removes all of r's outgoing edges, including the edge to s added above, and
					// queues r so that its successors are computed again.
					backForwardTrack(r);
				}
			}
		}
	}

	// Function for creating a new automaton node
	private void createState(Set<LTL> s) {

		Set<LTL> r = new HashSet<LTL>();
		r.addAll(s);
		r.remove(LTL.TRUE);
		// The empty set of LTL labels are shown as "T"
		if (r.isEmpty()) {
			r.add(LTL.TRUE);
		}

		// The state is placed at the origin; no layout is computed here.
		State stateR = omega.createState(new Point());

		// The label is the set's text with its enclosing brackets removed, but the maps use the
		// unfiltered set s as the key.
		stateR.setLabel(r.toString().substring(1, r.toString().length() - 1));
		LTLToStateMap.put(s, stateR);
		stateToLTLMap.put(stateR, s);
	}

	/**
	 * Gives r every incoming edge of p except p's self-loop, so r can be reached wherever p could.
	 */
	private void copyTransFromOldPrevState(Set<LTL> p, Set<LTL> r) {
		debug.println("ExtendedOnTheFlyGBABuilderOld", "p: " + p.toString());
		debug.println("ExtendedOnTheFlyGBABuilderOld", "r: " + r.toString());
		Set<Set<LTL>> statesToP = new HashSet<Set<LTL>>();
		Transition[] transToP = omega.getTransitionsToState(LTLToStateMap.get(p));
		debug.println("ExtendedOnTheFlyGBABuilderOld", "States to P: ");
		for (int i = 0; i < transToP.length; i++) {
			statesToP.add(stateToLTLMap.get(transToP[i].getFromState()));
			debug.println("ExtendedOnTheFlyGBABuilderOld", stateToLTLMap.get(transToP[i].getFromState()).toString()
				+ " ");
		}
		debug.println("ExtendedOnTheFlyGBABuilderOld", "");

		Iterator<Set<LTL>> itrStateToP = statesToP.iterator();

		while (itrStateToP.hasNext()) {
			Set<LTL> toP = itrStateToP.next();
			if (!toP.equals(p))
				addTransition(LTLToStateMap.get(toP), LTLToStateMap.get(r));
		}
	}

	private void removeTransitions(Set<LTL> s) {
		State state = LTLToStateMap.get(s);
		Transition[] trans = omega.getTransitionsFromState(state);
		for (int i = 0; i < trans.length; i++) {
			omega.removeTransition(trans[i]);
		}
	}

	private void backForwardTrack(Set<LTL> s) {
		removeTransitions(s);
		toBeSetU.add(s);
	}

	private Set<LTL> duplicate(Set<LTL> p) {
		Set<LTL> result = new HashSet<LTL>();
		Iterator<LTL> itr = p.iterator();
		while (itr.hasNext()) {
			// because we are in NNF, so no need to be so complicated to get
			// the copy.
			result.add((LTL) (itr.next().clone()));
		}

		return result;
	}

	/**
	 * Seeds the automaton with the covers of the formula, all of them initial. It then expands
	 * states round by round until a round creates no new state, draining backtracking work after
	 * each state. Finally it fixes the initial states and the acceptance sets.
	 */
	public FiniteAutomaton getLabelOnStateGBA() {

		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(ltl);
		Set<Set<LTL>> cover = getCover(phiSet);

		Iterator<Set<LTL>> itr = cover.iterator();

		while (itr.hasNext()) {
			Set<LTL> setOfLTL = itr.next();
			createState(setOfLTL);
			setU.add(setOfLTL);
			setI.add(setOfLTL);
		}

		do {
			setU.addAll(toBeSetU);
			toBeSetU.clear();

			Iterator<Set<LTL>> uItr = setU.iterator();

			while (uItr.hasNext()) {
				Set<LTL> s = uItr.next();
				uItr.remove();
				backTrack(s);

				// The next-obligations of s, stripped of their X, are what every successor must
				// cover.
				Set<LTL> nextLTL = ExtendedOnTheFlyUtil.getNextLTL(s);
				Set<LTL> nextLTLMinusNext = new HashSet<LTL>();

				Iterator<LTL> nextLTLItr = nextLTL.iterator();
				while (nextLTLItr.hasNext()) {
					nextLTLMinusNext.add(((LTLNext) (nextLTLItr.next())).getSubFormula());
				}

				Set<Set<LTL>> nextCover = getCover(nextLTLMinusNext);

				Iterator<Set<LTL>> nextItr = nextCover.iterator();

				while (nextItr.hasNext()) {
					Set<LTL> r = nextItr.next();
					if (LTLToStateMap.containsKey(r)) {
						addTransition(LTLToStateMap.get(s), LTLToStateMap.get(r));
						debug.println("ExtendedOnTheFlyGBABuilderOld", "From " + s.toString() + " to " + r.toString());
						// A new edge into an existing state with past obligations means the new
						// predecessor s must be checked, so that state is queued for backtracking.
						if (ExtendedOnTheFlyUtil.getPreviousLTL(r).isEmpty()
							&& ExtendedOnTheFlyUtil.getBeforeLTL(r).isEmpty()) {
							// do nothing
						} else {
							toBackTrackSet.add(r);
							debug.println("ExtendedOnTheFlyGBABuilderOld", "needToBackTrack.add: " + r.toString());
						}
					} else {
						// A state created here is backtracked later, when it is itself expanded
						// from setU.
						createState(r);
						addTransition(LTLToStateMap.get(s), LTLToStateMap.get(r));
						debug.println("ExtendedOnTheFlyGBABuilderOld", "From " + s.toString() + " to " + r.toString());
						toBeSetU.add(r);
					}
				}

				// Repeats because backtracking can add edges whose targets land in
				// toBeBackTrackSet.
				do {
					toBackTrackSet.addAll(toBeBackTrackSet);
					toBeBackTrackSet.clear();
					Iterator<Set<LTL>> itrBackSet = toBackTrackSet.iterator();
					while (itrBackSet.hasNext()) {
						backTrack(itrBackSet.next());
						itrBackSet.remove();
					}
				} while (!toBeBackTrackSet.isEmpty());

			}
		} while (!toBeSetU.isEmpty());

		Iterator<Set<LTL>> itrI = setI.iterator();
		while (itrI.hasNext()) {
			Set<LTL> initLTL = itrI.next();
			// Only states with no previous obligations may be initial, since the first position
			// has no predecessor; the others leave setI.
			if ((QPTLUtil.getPreviousLTL(initLTL).isEmpty())) {
				State init = LTLToStateMap.get(initLTL);
				omega.setInitialState(init);
			} else {
				itrI.remove();
			}
		}
		setACC(omega, LTLToStateMap);
		omega.simplifyTransitions();
		return omega;
	}

	@SuppressWarnings("unchecked")
	private void setACC(FiniteAutomaton omega, Map<Set<LTL>, State> mapQ) {

		Vector outer = new Vector();
		Set<Set<LTL>> keySet = mapQ.keySet();
		Set<LTL> fairLTLSet = QPTLUtil.getFairnessLTL(ltl);

		Iterator<LTL> fairItr = fairLTLSet.iterator();
		while (fairItr.hasNext()) {
			LTL f = fairItr.next();
			Vector inner = new Vector();
			Iterator<Set<LTL>> keySetItr = keySet.iterator();
			while (keySetItr.hasNext()) {
				Set<LTL> s = keySetItr.next();
				if (f instanceof LTLUntil) {
					if ((!instance.isSatisfy(s, f))
						|| (instance.isSatisfy(s, ((LTLUntil) f).getRightSubFormula()))) {
						inner.add(mapQ.get(s));
					}
				} else if (f instanceof LTLSometime) {
					if ((!instance.isSatisfy(s, f))
						|| (instance.isSatisfy(s, ((LTLSometime) f).getSubFormula()))) {
						inner.add(mapQ.get(s));
					}
				} else if (f instanceof LTLAlways) {
					if ((instance.isSatisfy(s, f))
						|| (!instance.isSatisfy(s, ((LTLAlways) f).getSubFormula()))) {
						inner.add(mapQ.get(s));
					}
				} else if (f instanceof LTLRelease) {
					LTLRelease r = (LTLRelease) f;
					if (r.getLeftSubFormula().equals(LTL.FALSE)) {
						if (instance.isSatisfy(s, r)
							|| (!instance.isSatisfy(s, r.getRightSubFormula()))) {
							inner.add(mapQ.get(s));
						}
					}
				} else {
					debug.println("ExtendedOnTheFlyGBABuilderOld",
						"Something wrong in OnTheFlyGBABuilder.generateAcceptACC()"); //$NON-NLS-1$
				}
			}
			// An empty acceptance set is kept for the handled obligation kinds, so no run is
			// accepting; for any other formula an empty set is dropped.
			if (!inner.isEmpty() || f instanceof LTLUntil || f instanceof LTLSometime || f instanceof LTLAlways
				|| (f instanceof LTLRelease && ((LTLRelease) f).getLeftSubFormula().equals(LTL.FALSE))) {
				outer.add(inner);
			}
		}

		// With no fairness formulas, a single set of all states makes every infinite run
		// accepting.
		if (outer.isEmpty()) {
			Vector inner = new Vector();
			State[] states = omega.getStates();

			for (int i = 0; i < states.length; i++) {
				inner.add(states[i]);
			}
			outer.add(inner);
		}

		GBAACC gba = new GBAACC(omega);
		gba.setACC(outer);

		omega.setACC(gba);

	}

	/**
	 * Adds the edge unless it was recorded as a conflict. It then also links from to each
	 * replacement of to that it is not yet linked to, calling itself so that chains of
	 * replacements are followed. Replacements with past obligations are queued for backtracking.
	 */
	private void addTransition(State from, State to) {
		if (!isConflict(from, to)) {
			omega.addTransition(new FSATransition(from, to, "")); //$NON-NLS-1$
		}

		// duplicate the following transitions to the to state.
		if (duplicateMap.containsKey(stateToLTLMap.get(to))) {
			Set<Set<LTL>> needToDuplicate = duplicateMap.get(stateToLTLMap.get(to));
			Iterator<Set<LTL>> itr = needToDuplicate.iterator();
			while (itr.hasNext()) {
				Set<LTL> toLTL = itr.next();

				if (omega.getTransitionsFromStateToState(from, LTLToStateMap.get(toLTL)).length == 0) {
					addTransition(from, LTLToStateMap.get(toLTL));
					if (ExtendedOnTheFlyUtil.getPreviousLTL(toLTL).isEmpty()
						&& ExtendedOnTheFlyUtil.getBeforeLTL(toLTL).isEmpty()) {
						// do nothing
					} else {
						toBeBackTrackSet.add(toLTL);
					}
				}
			}
		}
	}
}
