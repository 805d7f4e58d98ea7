/*
 * Builds a 12-state automaton with every state at the origin and pins state 0 at (300, 400). It
 * runs the GEM layout with state 0 as the only fixed state and reads the states' points
 * afterwards. State 0 must not have moved, and no two states may lie within 40 of each other.
 */
package welvomex.automata.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.fsa.FSATransition;

class GEMLayoutAlgorithmTest {

	@Test
	void spreadsTheStatesApartAndKeepsFixedOnes() {
		WELVOMEXAutomaton a = new WELVOMEXAutomaton();
		State[] s = new State[12];
		for (int i = 0; i < s.length; i++)
			s[i] = a.createState(new Point(0, 0));
		for (int i = 0; i < s.length; i++) {
			// Each state i gets a p edge to i+1 and a ~p edge to i+5, both mod 12. For example,
			// state 9 links to 10 and 2.
			a.addTransition(new FSATransition(s[i], s[(i + 1) % s.length], "p"));
			a.addTransition(new FSATransition(s[i], s[(i + 5) % s.length], "~p"));
		}
		s[0].getPoint().setLocation(300, 400);
		AutomatonGraph g = new AutomatonGraph(a);
		new GEMLayoutAlgorithm().layout(g, Collections.singleton(s[0]));
		// The assertions read the states' own points only after this call.
		g.moveAutomatonStates();
		assertEquals(new Point(300, 400), s[0].getPoint());
		for (int i = 0; i < s.length; i++)
			for (int j = i + 1; j < s.length; j++)
				assertTrue(s[i].getPoint().distance(s[j].getPoint()) > 40, i + " and " + j + " overlap");
	}
}
