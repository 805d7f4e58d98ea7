package goal.automata.fsa;

import java.awt.Point;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;

/**
 * A state that carries an integer goal value.
 * 
 */
public class GLB2BState extends State {

	private static final long serialVersionUID = 8853428784863406306L;

	/**
	 * Stays 0 until setGoal is called.
	 */
	int goal = 0;

	/**
	 * Creates a state with the specified id and point.
	 * 
	 * @param id
	 *            state id
	 * @param point
	 *            state point
	 */
	public GLB2BState(int id, Point point, WELVOMEXAutomaton automaton) {
		super(id, point, automaton);
	}

	public void setGoal(int newGoal) {
		goal = newGoal;
	}

	public int getGoal() {
		return goal;
	}

}
