package goal.automata.fsa;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.StateSet;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.parser.TokenMgrError;
import goal.util.BinaryMap;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;

/**
 * This is the automaton class which is responsible for adding, removing and
 * managing transitions, and managing states. 
 * 
 */

public class FiniteAutomaton extends Automaton {

	/**
	 * Automatic generated ID.
	 */
	private static final long serialVersionUID = 4949083861040990155L;
	private static final Debug debug = Debug.AUTOMATA;
	
    /**
     * Clones this automaton.
     * 
     * @return copy of this automaton
     */
    public FiniteAutomaton clone() {
    	// Passing null leaves the choice of target automaton to the superclass copy.
    	return copy(null);
    }
    
    /**
     * Copies this finite automaton and transitions/states throughout.
     * 
     * @param tar
     *            automaton to copy transitions/states to
     * @return the copied automaton
     */
    public FiniteAutomaton copy(Automaton tar) {
    	// The cast throws ClassCastException if the superclass copy returns another Automaton
    	// type.
    	FiniteAutomaton fa = (FiniteAutomaton) super.copy(tar);
    	return fa;
    }
   
    /**
     * Creates a new state with the first free id, derived from the given state
     * and index, and adds it to this automaton.
     * 
     * @return state added to automaton
     */
    public StateGLB2B createStateGLB2B(State GLBstate, int index, boolean labelOnState) {
    	int i = 0;
        Point pt = new Point(GLBstate.getPoint());

		// Scans ids upward from 0, so the state takes the lowest unused id. For example, with ids
		// 0, 1 and 3 in use it gets 2.
		while (getStateWithID(i) != null) {
			i++;
		}
		StateGLB2B state = new StateGLB2B(i, pt,  this);
		state.setProductInfo(GLBstate, index);
		addState(state);
		if (GLBstate.getLabel() != null) {
			if (labelOnState) {
				String label = "";
				StringTokenizer st = new StringTokenizer(GLBstate.getLabel(), ",");
				// A source label equal to "True" in any case is kept as "True" and is not parsed.
				if (!GLBstate.getLabel().equalsIgnoreCase("True")) {
					boolean isFirst = true;
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						// Tokens containing "X_" never reach the label.
						if (token.contains("X_")) {
							continue;
						}
						QPTL qptl = null;
						QPTLParser parser = new QPTLParser(token);

						// A token that fails to parse leaves qptl null. Null fails both instanceof
						// checks below, so the token is dropped.
						try {
							qptl = parser.qptl();
							debug.println("FiniteAutomaton", "Parsed QPTL formula is " + qptl.toString());
						} catch (ParseException e1) {
							e1.printStackTrace();
						} catch (TokenMgrError e1) {
							e1.printStackTrace();
						}
						// Only atomic propositions and negated atomic propositions are kept.
						// isFirst puts commas only between kept tokens, so three tokens whose
						// middle one is dropped yield two entries joined by one comma.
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
				// Without labels on states, the label names the source id and index. For example,
				// id 3 with index 1 gives "q3,1".
				state.setLabel("q" + GLBstate.getID() + "," + index);
			}
		} else {
			// A null source label stays null on the new state.
			state.setLabel(null);
		}
		return state;
	}

	/**
	 * Same as the two-state form, with the index set afterwards.
	 */
	public IntersectedState createIntersectedState(State q1, State q2, short index) {
		IntersectedState state = createIntersectedState(q1, q2);
		state.setIndex(index);
		return state;
	}

	/**
	 * Pairs q1 as track 1 with q2 as track 2 under the lowest unused id, at q1's position. Each
	 * part of the label is the state's label, or its name when the label is null.
	 */
	public IntersectedState createIntersectedState(State q1, State q2) {
		int i;
		for (i = 0; getStateWithID(i) != null; i++);
		Point pt = new Point(q1.getPoint());

		IntersectedState state = new IntersectedState(i, pt,  this);
		state.setState(q1, (short) 1);
		state.setState(q2, (short) 2);
		addState(state);
		String label = "";
		if (q1.getLabel() == null) {
			label += q1.getName() + ",";
		} else {
			label += q1.getLabel() + ",";
		}
		if (q2.getLabel() == null) {
			label += q2.getName();
		} else {
			label += q2.getLabel();
		}
		state.setLabel(label);
		return state;
	}

	public State createDeterministicState(Vector<State> q) {
		// The id is the lowest unused id. For example, with ids 0, 1 and 3 in use the new id is 2.
		int i;
		for (i = 0; getStateWithID(i) != null; i++);
		Point pt = null;
		// An empty q places the state at the origin and gives it an empty label.
		if (q.isEmpty()) {	
			pt = new Point();
		} else {
			pt = new Point(q.firstElement().getPoint());
		}	
		State state = new State(i, pt,  this);
		this.addState(state);
		String label = "";
		for (i = 0; i < q.size(); i++) {
			if (q.get(i).getLabel() == null) {
				label += q.get(i).getName() + ",";
			} else {
				label += q.get(i).getLabel() + ",";
			}
		}

		if (label != "") {
			// Removes the trailing comma the loop appends after every entry.
			label = label.substring(0, label.length() - 1);
		}
		state.setLabel(label);
		return state;

	}

	/**
	 * Builds the input word read along the given path.
	 * 
	 * @param path
	 *            states of the path, the last one repeating an earlier state
	 *            for non-classic automata
	 * @param fa
	 *            automaton the path runs in
	 * @return the input word, with the looping part in braces
	 */
	public static String getInputFromPath(List<State> path, FiniteAutomaton fa) {
		// A null path yields an empty word. The path must otherwise be non-empty, or path.get
		// below fails.
		if(path == null)
			return "";
		ArrayList<String> input = new ArrayList<String>();
		for (int i = 0; i < path.size() - 1; i++) {
			// Only the first transition between consecutive states is used. At least one must
			// exist, or trans[0] fails.
			Transition[] trans = fa.getTransitionsFromStateToState(path.get(i),
					path.get(i + 1));

			if (fa.getAlphabetType() == AlphabetType.PROPOSITIONAL) {
				input.add("(" + trans[0].getDescription() + ")");
			} else {
				input.add(trans[0].getDescription());
			}

		}
		// The first occurrence of the last state marks where the loop starts. For example, path
		// p,q,r,q gives index 1: the first input is the prefix and the other two form the loop.
		int index = path.indexOf(path.get(path.size() - 1));
		String example = "";

		// prefix before the loop
		for (int i = 0; i < index; i++) {
			example += input.get(i);
		}
		
		// For classic automata only the prefix is returned and the loop part is omitted.
		if(!OmegaUtil.isClassic(fa)) {
			example+= "{ ";
			for(int i = index; i < input.size(); i++) {
				example += input.get(i);
			}
			example += " }";
		}
		return example.toString();
	}
	

	public void expandAlphabet(HashSet<String> alphabets){
		
		for(String al : alphabets){
			expandAlphabetSet(al);
		}
		
	}
	

    /**
     * Keys are state and symbol. With labels on states the only symbol key is "". Otherwise every
     * state gets an entry for every symbol, including empty successor sets.
     */
    public BinaryMap<State, String, StateSet> dumpSuccessorMap() {
    	
    	BinaryMap<State, String, StateSet> map = new BinaryMap<State, String, StateSet>();
    	if (this.getLabelType() == LabelType.ONSTATE) {
    		for (State state : this.getStates()) {
    			StateSet succs = new StateSet();
    			succs.addAll(this.getSuccessors(state));
        		map.put(state, "", succs);
            }
        } else {
        	for (State state : this.getStates()) {
        		for (String symbol : this.getAllTransitionSymbolsAL()) {
        			StateSet succs = new StateSet();
    				succs.addAll(this.getSuccessors(state, symbol));
    				map.put(state, symbol, succs);
    			}
    		}   
        }
        return map;
    }
    
   

}
