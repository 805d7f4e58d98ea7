/*
 * Builds a Büchi automaton from one whose acceptance set holds states. Each state gets a layer-0
 * and a layer-1 copy, and each transition is placed by whether its target is accepting. Layer-1
 * copies of non-accepting targets become accepting, and the result is pruned of unreachable and
 * dead states and renumbered.
 */
package goal.automata.fsa.omega.complement.dbw;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;

import java.awt.Point;
import java.util.Hashtable;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class DBWConverter {


	public static FiniteAutomaton DBWcomplement(FiniteAutomaton oa) {
		FiniteAutomaton cbw = new FiniteAutomaton();
		cbw.setAlphabetType(oa.getAlphabetType());

		// Copies are looked up by state name plus layer, so state names must be distinct.
		Hashtable<String, State> ss = new Hashtable<String, State>();

		State[] sts = oa.getStates();
		for (int i = 0; i < sts.length; i++) {
			for (int j = 0; j < 2; j++) {
				State ns = cbw.createState( new Point( 50, 50 ) );
				ns.setLabel(sts[i].getName() + "-" + j );
				ss.put(sts[i].getName() + "-" + j, ns);
			}
		}

		// Both copies of the initial state are initial.
		cbw.addInitialState(ss.get(oa.getInitialState().getName() + "-"
				+ 0));
		cbw.addInitialState(ss.get(oa.getInitialState().getName() + "-"
				+ 1));

		ACC acc = new BuchiACC(cbw);

		for (int i = 0; i < sts.length; i++) {
			Transition[] tran = oa.getTransitionsToState(sts[i]);
			for (int j = 0; j < tran.length; j++) {
				FSATransition ft = (FSATransition) tran[j];
				cbw.addTransition(new FSATransition(ss.get(ft.getFromState()
						.getName() + "-" + 0), ss.get(ft.getToState().getName()
						+ "-" + 0), ft.getLabel()));
				// A transition into a non-accepting state is also copied inside layer 1, and its
				// layer-1 target is marked accepting once; a transition into an accepting state
				// instead runs from the layer-0 source to the layer-1 target.
				if (!oa.getACC().getACC().contains(sts[i])) {
					cbw.addTransition(new FSATransition(ss.get(ft
							.getFromState().getName()
							+ "-" + 1), ss.get(ft.getToState().getName() + "-"
							+ 1), ft.getLabel()));
					if (!acc.getACC().contains(ss.get(ft.getToState().getName() + "-" + 1))){
						acc.getACC().add(ss.get(ft.getToState().getName() + "-" + 1));
					}
				} else {
					cbw.addTransition(new FSATransition(ss.get(ft
							.getFromState().getName()
							+ "-" + 0), ss.get(ft.getToState().getName() + "-"
							+ 1), ft.getLabel()));
				}
			}
		}

		cbw.setACC( acc );
		StateReducer.removeUnReachable( cbw );
		StateReducer.removeDead( cbw );
		cbw.statesReorder();

		return cbw;
	}

}
