package welvomex.automata;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A state of an automaton. A state knows the automaton it was made for, but it is only part of
 * that automaton once it has been added with addState (createState does both).
 */
public class State implements Serializable {
	private static final long serialVersionUID = -3178253720421046520L;

	private int id;
	private Point point;
	private WELVOMEXAutomaton automaton;
	/** Name given with setName, or null to use "q" followed by the ID. */
	private String name = null;
	private String label = null;
	private Map<String, String> properties = new HashMap<String, String>();

	public State(int id, Point point, WELVOMEXAutomaton automaton) {
		this.id = id;
		this.point = point;
		this.automaton = automaton;
	}

	/**
	 * The state is placed at the origin.
	 */
	public State(int id, WELVOMEXAutomaton automaton) {
		this(id, new Point(), automaton);
	}

	public int getID() {
		return id;
	}

	/**
	 * Changes the ID. The owning automaton is told, so getStateWithID finds the state under its
	 * new ID.
	 */
	public void setID(int id) {
		this.id = id;
		if (automaton != null) {
			automaton.stateIDChanged();
		}
	}

	/**
	 * Returns the name set with setName, or "q" followed by the ID, e.g. "q3". The derived name
	 * follows the ID, so renumbering keeps names unique.
	 */
	public String getName() {
		return name != null ? name : "q" + id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The label as a one-element array, or an empty array when there is no label.
	 */
	public String[] getLabels() {
		return label == null ? new String[0] : new String[] { label };
	}

	/**
	 * Returns the point itself, not a copy, so changes to it move the state.
	 */
	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * A null value clears the property.
	 */
	public void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	Map<String, String> propertyMap() {
		return properties;
	}

	public WELVOMEXAutomaton getAutomaton() {
		return automaton;
	}

	/**
	 * Name, position and label, e.g. "q1 at (50,0) label: p". The name keeps the strings of
	 * distinct states of one automaton apart.
	 */
	public String toString() {
		String at = point == null ? "" : " at (" + point.x + "," + point.y + ")";
		return getName() + at + " label: " + label;
	}
}
