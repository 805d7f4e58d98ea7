/*
 * Turns a JDS, held as an FDS, into a generalized Büchi automaton whose labels sit on states. The
 * constructor copies the FDS's initial states, states and final-state sets, and seeds the alphabet
 * with the formula's free propositions. It then runs buildAutomaton before setACC. That order is
 * needed because setACC looks up automaton states by the IDs that buildAutomaton gave them. getGBA
 * returns the finished automaton.
 */
package goal.translate.temporaltester;

import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Translate from JDS to GBA, in fact JDS is GBA, so it is easy to translate
 * 
 */
public class JDS2GBA {
	private static final Debug debug = Debug.TRANSLATION;
	
	private FDS jds;  //JDS

	private Set initJDSStates;//Set<FDSState>

	private Set jdsStates = new HashSet(); // Set<FDSState>

	private Set jdsTransitions = new HashSet(); // Set<FDSTransition>

	private Set transitions = new HashSet(); // Set<Transition>

	/**
	 * Each element is one acceptance set of FDS states, and setACC converts each into a vector of
	 * automaton states.
	 */
	private Set jdsFinalStateSet = new HashSet();//Set<HashSet<FDSState>>

	private FiniteAutomaton omega;

	public JDS2GBA(FDS jds) {
		this.jds = jds;
		this.initJDSStates = jds.getInitialStates();
		this.jdsStates = jds.getStates();
		this.jdsTransitions = jds.getTransitions();
		this.jdsFinalStateSet = jds.getFinalStateSet();
		
		omega = new FiniteAutomaton();
		omega.setLabelType(Automaton.LabelType.ONSTATE);

		// The alphabet comes from the formula's free propositions, not from the state labels.
		Iterator<Proposition> props = jds.getFormula().getFreeVariables().iterator();
		while (props.hasNext()) {
			Proposition prop = props.next();
			omega.expandAlphabetSet(prop.toString());
		}
		initialize();
	}

	private void initialize() {
		// Build the automaton
		buildAutomaton();

		// Set ACC
		setACC();
		debug.println("JDS2GBA", "InitialStates after set ACC:" + omega.getInitialStates().toString());
	}

	public FiniteAutomaton getGBA() {
		return omega;
	}

	private void buildAutomaton() {
		// Create a state for each JDS state, labelled with the JDS state's label,
		// connect states that have a JDS transition and mark the initial states

		Object[] s = jdsStates.toArray();

		for (int i = 0; i < s.length; i++) {
			FDSState fdsFromState = (FDSState) s[i];
			State fromState;
			// States are created lazily under the FDS state's ID. A state first met as a target is
			// therefore reused here as a source rather than created twice.
			if (omega.getStateWithID(fdsFromState.getID()) != null) {
				fromState = omega.getStateWithID(fdsFromState.getID());
			} else {
				fromState = omega.createState(new Point(), fdsFromState.getID());
				Set labelSet = new HashSet();
				labelSet.addAll(fdsFromState.getLabel());
				// The label is the label set's string form with its first and last characters cut
				// off, so a form like "[p, q]" becomes "p, q".
				fromState.setLabel(labelSet.toString().substring(1, labelSet.toString().length() - 1));
			}
			// Every ordered pair is checked, a state with itself included, so self-loops are kept.
			// For n states this makes n squared transition lookups.
			for (int j = 0; j < s.length; j++) {
				FDSState fdsToState = (FDSState) s[j];
				State toState;
				if (omega.getStateWithID(fdsToState.getID()) != null) {
					toState = omega.getStateWithID(fdsToState.getID());
				} else {
					toState = omega.createState(new Point(), fdsToState.getID());
					Set labelSet = new HashSet();
					labelSet.addAll(fdsToState.getLabel());
					toState.setLabel(labelSet.toString().substring(1, labelSet.toString().length() - 1));
				}
				// if there is a transition from the state to another one,
				// add it into the GBA
				if (jds.getTransitionFromStateToState(fdsFromState, fdsToState) != null) {
					// Transitions carry an empty label because the letters live on the states.
					Transition t = new FSATransition(fromState, toState, "");
					omega.addTransition(t);
				}
			}

		}
		Iterator iterator = initJDSStates.iterator();
		while (iterator.hasNext()) {
			FDSState fState = (FDSState) iterator.next();
			State initState = omega.getStateWithID(fState.getID());
			omega.setInitialState(initState);
		}
		omega.simplifyTransitions();
	}

	private Vector setOfStatesToVector(Set s) {
		Iterator it = s.iterator();
		Vector vector = new Vector();
		while (it.hasNext()) {
			Set innerSet = (HashSet) it.next();
			Iterator innerIt = innerSet.iterator();
			Vector innerVector = new Vector();
			while (innerIt.hasNext()) {
				State state = omega.getStateWithID(((FDSState) innerIt.next()).getID());
				innerVector.add(state);
			}
			vector.add(innerVector);
		}
		return vector;
	}

	/**
	 * If the JDS has no acceptance sets, one set holding all states is used, so every infinite run
	 * is accepting. Otherwise each FDS set becomes one acceptance set.
	 */
	private void setACC() {
		Vector v = setOfStatesToVector(jdsFinalStateSet);
		if (v.isEmpty()) {
			Vector innerV = new Vector();
			State[] states = omega.getStates();
			for (int i = 0; i < states.length; i++) {
				innerV.add(states[i]);
			}
			v.add(innerV);
		}
		GBAACC gba = new GBAACC(omega);
		gba.setACC(v);
		omega.setACC(gba);
	}
}
