package goal.automata.fsa.omega.util;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.game.GState;
import goal.game.Game;
import goal.util.HashSet;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * A translation from NBW (Nondeterministic Buchi Automata) to UCW (Universal
 * co-Buchi Automata).
 * 	 
 */

public class NBW2UCW {

	// Due to NBW is a special case of AA, so we directly return Game object for them.
	public static Game translate(FiniteAutomaton aut) {
		Game g = new Game(Game.GraphicType.alternating_automaton);
		g.setAlphabetType(aut.getAlphabetType());
		// Modifies the given automaton in place; it is not copied.
		aut.completeTransitions();

		Hashtable<State, GState> hsg = new Hashtable<State, GState>();
		// Each distinct successor set gets exactly one intermediate state. That state is reused by
		// every source state and symbol with the same set.
		Hashtable<Set<State>, GState> hss = new Hashtable<Set<State>, GState>();
		// Copy states into the new graph
		State[] sts = aut.getStates();
		for (int i = 0; i < sts.length; i++) {
			// Copies keep the original position and ID, so hsg maps each original state to its
			// copy.
			State gs = g.createState(sts[i].getPoint(), sts[i].getID());
			hsg.put(sts[i], (GState) gs);
		}

		// Set initial state for the new graph
		Iterator<State> itr = aut.getInitialStates().iterator();
		while (itr.hasNext()) {
			g.addInitialState(hsg.get(itr.next()));
		}

		// Set accepting state for the new graph
		itr = aut.getACC().getACC().iterator();
		ACC bacc = new BuchiACC(g);
		Vector<State> ver = ((ACC) bacc).getACC();
		while (itr.hasNext()) {
			ver.add(hsg.get(itr.next()));
		}		
		g.setACC(bacc);

		// Add Transition to the new graph
		List<String> alp = aut.getAllTransitionSymbolsAL();
		for (int i = 0; i < sts.length; i++) {
			Transition[] tran = aut.getTransitionsFromState(sts[i]);
			Iterator<String> itra = alp.iterator();
			while (itra.hasNext()) {
				String symbol = itra.next();

				Set<State> ss = new HashSet<State>();
				for (int j = 0; j < tran.length; j++) {
					if (((FSATransition) tran[j]).getLabel().equals(symbol)) {
						ss.add(tran[j].getToState());
					}
				}

				// With two or more successors, the edge goes through an intermediate P1 state with
				// unlabeled edges to each successor. One successor gets a direct edge, and none
				// gets no edge.
				if (ss.size() > 1) {
					if(hss.containsKey(ss)){
						State mid = hss.get(ss);
						g.addTransition(new FSATransition(hsg.get(sts[i]), mid, symbol));						
					}else{
						// Casting Math.random() to int always gives 0, so every intermediate state
						// sits at (0, 0).
						State mid = g.createState(new Point((int) Math.random(), (int) Math.random()),
								GState.Player.P1);
						hss.put(ss, (GState) mid);
						((GState) mid).no_Label = true;
						g.addState((GState) mid);
						g.addTransition(new FSATransition(hsg.get(sts[i]), mid, symbol));
						Iterator<State> itss = ss.iterator();
						while (itss.hasNext()) {
							FSATransition fsat = new FSATransition(mid, hsg.get(itss.next()), "");
							fsat.no_Label = true;
							g.addTransition(fsat);
						}
					}
				} else if (ss.size() == 1) {
					g.addTransition(
							new FSATransition(hsg.get(sts[i]), hsg.get(ss.iterator().next()), symbol));
				}
			}
		}

		return g;
	}

}
