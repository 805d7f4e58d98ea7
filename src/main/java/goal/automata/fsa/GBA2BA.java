/*
 * Builds one state of a Buchi automaton from a state of a generalized Buchi automaton. The new
 * state takes the lowest free id in the target automaton, copies the source position, records the
 * source state and index through setProductInfo, and is added to the target before its label is
 * set.
 */
package goal.automata.fsa;

import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.parser.TokenMgrError;
import goal.util.Debug;

import java.awt.Point;
import java.util.StringTokenizer;

import welvomex.automata.State;

/**
 * Helper for creating the states of a Buchi automaton built from a
 * generalized Buchi automaton.
 * 
 */

public class GBA2BA {


	private static final Debug debug = Debug.AUTOMATA;
	
	
   
    /**
     * Creates a new state with the first free id in the given automaton,
     * derived from the given state and index, and adds it there.
     * 
     * @return state added to automaton
     */
    public static StateGLB2B createStateGLB2B(State GLBstate, int index, boolean labelOnState, FiniteAutomaton oa) {
    	int i = 0;
        Point pt = new Point(GLBstate.getPoint());

		while (oa.getStateWithID(i) != null) {
			i++;
		}
		StateGLB2B state = new StateGLB2B(i, pt, oa);
		state.setProductInfo(GLBstate, index);
		oa.addState(state);
		if (GLBstate.getLabel() != null) {
			if (labelOnState) {
				String label = "";
				// The source label is split on commas. A piece containing "X_" is skipped before
				// parsing, a piece that fails to parse leaves qptl null and is dropped, and a
				// parsed piece is kept only when it is an atom or a negated atom.
				StringTokenizer st = new StringTokenizer(GLBstate.getLabel(), ",");
				if (!GLBstate.getLabel().equalsIgnoreCase("True")) {
					boolean isFirst = true;
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						if (token.contains("X_")) {
							continue;
						}
						QPTL qptl = null;
						QPTLParser parser = new QPTLParser(token);

						try {
							qptl = parser.qptl();
							debug.println("OmegaAutomaton", "Parsed QPTL formula is " + qptl.toString());
						} catch (ParseException e1) {
							e1.printStackTrace();
						} catch (TokenMgrError e1) {
							e1.printStackTrace();
						}
						if (qptl instanceof QPTLAtomic) {
							if (isFirst) {
								isFirst = false;
							} else {
								label += ",";
							}
							label += qptl.toString();
						} else {
							if(qptl instanceof QPTLNegation && ((QPTLNegation)qptl).getSubFormula() instanceof QPTLAtomic) {
								if (isFirst) {
									isFirst = false;
								} else {
									label += ",";
								}
								label += qptl.toString();
								
							}
						}
					}
					label.trim();
				} else {
					label = "True";
				}

				state.setLabel(label);
			} else {
				// Without state labels the state is named from the source id and index, so source
				// id 5 with index 2 gives "q5,2".
				state.setLabel("q" + GLBstate.getID() + "," + index);
			}
		} else {
			state.setLabel(null);
		}
		return state;
	}

}
