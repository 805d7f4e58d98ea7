package goal.automata.fsa;

import java.awt.Point;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;

/**
 * This is the state class for an intersected state of a finite automaton. It
 * holds one state for each of the two tracks and an index.
 * 
 * 
 */
public class IntersectedState extends State {

	/**
	 * Generated ID
	 */
	private static final long serialVersionUID = -8239315800113437241L;
	/**
	 * Stays 1 unless setIndex is called.
	 */
	short index = 1;
	State q1 = null, q2 = null;

	/**
	 * Creates a state with the specified id and point.
	 * 
	 * @param id
	 *            state id
	 * @param point
	 *            state point
	 */
	public IntersectedState(int id, Point point, WELVOMEXAutomaton automaton) {
		super(id, point, automaton);
	}

	/**
	 * Returns the index of this state.
	 * 
	 * @return state's index
	 */
	public short getIndex() {
		return index;
	}

	/**
	 * Sets the index of this state.
	 * 
	 * @param which
	 *            state's index
	 */
	public void setIndex(short which) {
		this.index = which;
	}

	/**
	 * Returns the corresponding state on a specified track.
	 * 
	 * @param whichTrack
	 *            intersectedTrack (1 or 2)
	 * @return matching state or null if not found
	 */
	public State getState(int whichTrack) {
		if (whichTrack == 1)
			return q1;
		// Tracks other than 1 and 2 yield null.
		if (whichTrack == 2)
			return q2;
		return null;
	}

	/**
	 * Sets the corresponding state on a specified track.
	 * 
	 * @param q
	 *            state to set
	 * @param which
	 *            intersectedTrack (1 or 2)
	 */
	public void setState(State q, short which) {
		if (which == 1) {
			q1 = q;
		} else if (which == 2) {
			q2 = q;
		}
	}

	/**
	 * Returns the names of both track states followed by the index.
	 * 
	 * @return label
	 */
	public String getLabel() {
		// Fails with NullPointerException if either track is unset. A label stored through
		// setLabel is not what this returns.
		return q1.getName() + ", " + q2.getName() + ", " + index;
	}
	
	public String[] getLabels() {
		return new String[] { getLabel() };
	}

}
