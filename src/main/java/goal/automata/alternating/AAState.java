package goal.automata.alternating;

import java.awt.Point;

import welvomex.automata.State;
import welvomex.automata.WELVOMEXAutomaton;

/**
 * A state of an alternating automaton. Real states are ordinary states; a Virtual state stands
 * for the conjunction of the targets of its outgoing edges.
 */
public class AAState extends State {
	private static final long serialVersionUID = 3322147460711806409L;

	public enum StateType { Real, Virtual }

	private final StateType type;

	public AAState(int id, Point point, WELVOMEXAutomaton automaton, StateType type) {
		super(id, point, automaton);
		this.type = type;
	}

	public StateType getStateType() {
		return type;
	}
}
