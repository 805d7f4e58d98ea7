package goal.file;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.file.xml.ReadGFFVer3;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.ParseException;
import welvomex.file.XMLCodec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads automata in GOAL File Format 2.x. The root element carries the automaton type, where
 * labels are ("label-on": "state" or "transition") and, for subclasses, attributes of their
 * own. Below it: an "alphabet" element (attribute "type": "propositional" or "classical") with
 * "symbol" children; "State" elements with the state id in attribute "sid" and the built-in
 * children "name", "label", "x", "y", an "initial" flag and "Properties" holding further state
 * properties; "transition" elements with "from", "to" (state ids) and "read" (the label); the
 * acceptance condition "acc" and the "description" as in GFF.
 */
public abstract class AutomatonCodec extends XMLCodec {

	public static final String ATTRIB_LABEL_ON = "label-on";
	public static final String TAG_ALPHABET = "alphabet";
	public static final String TAG_SYMBOL = "symbol";
	public static final String TAG_STATE = "State";
	public static final String TAG_PROPERTIES = "Properties";
	public static final String TAG_INITIAL = "initial";
	public static final String TAG_TRANSITION = "transition";
	public static final String TAG_DESCRIPTION = "description";

	/** Lowercased names of the state children read into the state itself. */
	protected final Set<String> STATE_BUILTIN = new HashSet<String>(Arrays.asList("name", "label", "x", "y"));

	/** Names of the root attributes with a meaning of their own. */
	protected final Set<String> AUTOMATON_BUILTIN = new HashSet<String>(Arrays.asList(ATTRIB_TYPE, ATTRIB_LABEL_ON));

	/**
	 * Maps a state id written in the file to the id of the state created for it.
	 */
	protected abstract int translateStateID(int id);

	/**
	 * Creates the empty automaton with the label position and alphabet type of the document.
	 */
	protected abstract Automaton createAutomaton(Document doc) throws ParseException;

	protected Automaton.LabelType getLabelPosition(Document doc) throws ParseException {
		String on = getRoot(doc).getAttribute(ATTRIB_LABEL_ON);
		if (on.equalsIgnoreCase("state"))
			return Automaton.LabelType.ONSTATE;
		else if (on.equalsIgnoreCase("transition"))
			return Automaton.LabelType.ONTRANSITION;
		throw new ParseException("Undefined label position: " + on);
	}

	protected AlphabetType getAlphabetType(Document doc) throws ParseException {
		List<Element> alphabets = elementsOfNodeList(getRoot(doc).getElementsByTagName(TAG_ALPHABET));
		String type = alphabets.isEmpty() ? "" : alphabets.get(0).getAttribute(ATTRIB_TYPE);
		if (type.equalsIgnoreCase("propositional"))
			return AlphabetType.PROPOSITIONAL;
		else if (type.equalsIgnoreCase("classical"))
			return AlphabetType.CLASSICAL;
		throw new ParseException("Undefined alphabet type: " + type);
	}

	/**
	 * Builds a state from its element without adding it to the automaton. Built-in children
	 * other than name, label and position are kept as properties under their element name.
	 */
	public State decodeState(Element e, Automaton aut) throws ParseException {
		int id;
		try {
			id = Integer.parseInt(e.getAttribute("sid").trim());
		} catch (NumberFormatException ex) {
			throw new ParseException("A state has no numeric sid: \"" + e.getAttribute("sid") + "\"");
		}
		State state = new State(id, new Point(0, 0), aut);
		List<Element> properties = new ArrayList<Element>();
		for (Element child : elementsOfNodeList(e.getChildNodes())) {
			String name = child.getNodeName();
			String value = child.getTextContent().trim();
			if (name.equalsIgnoreCase(TAG_PROPERTIES)) {
				properties.add(child);
			} else if (STATE_BUILTIN.contains(name.toLowerCase())) {
				if (name.equalsIgnoreCase("name"))
					state.setName(value);
				else if (name.equalsIgnoreCase("label"))
					state.setLabel(value);
				else if (name.equalsIgnoreCase("x"))
					state.getPoint().x = parseCoordinate(value, id);
				else if (name.equalsIgnoreCase("y"))
					state.getPoint().y = parseCoordinate(value, id);
				else
					state.setProperty(name, value);
			}
		}
		for (Element prop : properties)
			decodeProperties(prop, state, STATE_BUILTIN);
		return state;
	}

	private int parseCoordinate(String value, int id) throws ParseException {
		try {
			return (int) Math.round(Double.parseDouble(value));
		} catch (NumberFormatException e) {
			throw new ParseException("The coordinate " + value + " of state " + id + " is not a number.");
		}
	}

	/**
	 * Stores each child of a Properties element as a state property, leaving out built-in names.
	 */
	protected void decodeProperties(Element properties, State state, Set<String> builtin) {
		for (Element child : elementsOfNodeList(properties.getChildNodes())) {
			String name = child.getNodeName();
			if (!builtin.contains(name.toLowerCase()))
				state.setProperty(name, child.getTextContent().trim());
		}
	}

	@Override
	protected Serializable decode(Document doc) throws ParseException {
		Automaton aut = createAutomaton(doc);
		Element root = getRoot(doc);

		List<Element> alphabets = elementsOfNodeList(root.getElementsByTagName(TAG_ALPHABET));
		if (!alphabets.isEmpty()) {
			for (Element symbol : elementsOfNodeList(alphabets.get(0).getElementsByTagName(TAG_SYMBOL)))
				aut.expandAlphabetSet(symbol.getTextContent().trim());
		}

		List<Element> elements = elementsOfNodeList(root.getElementsByTagName("*"));
		for (Element e : elements) {
			String name = e.getNodeName();
			if (!name.equalsIgnoreCase(TAG_STATE) && !name.equalsIgnoreCase(AltAutomatonCodec.TAG_CONNECTOR))
				continue;
			State state = decodeState(e, aut);
			if (aut.getStateWithID(state.getID()) != state) {
				if (aut.getStateWithID(state.getID()) != null)
					throw new ParseException("The state ID " + state.getID() + " appears twice.");
				aut.addState(state);
			}
			for (Element child : elementsOfNodeList(e.getChildNodes())) {
				if (child.getNodeName().equalsIgnoreCase(TAG_INITIAL))
					aut.addInitialState(state);
			}
		}

		for (Element e : elements) {
			if (!e.getNodeName().equalsIgnoreCase(TAG_TRANSITION))
				continue;
			State from = null, to = null;
			String label = "";
			for (Element child : elementsOfNodeList(e.getChildNodes())) {
				String name = child.getNodeName();
				String value = child.getTextContent().trim();
				if (name.equalsIgnoreCase("from"))
					from = stateOfID(aut, value);
				else if (name.equalsIgnoreCase("to"))
					to = stateOfID(aut, value);
				else if (name.equalsIgnoreCase("read"))
					label = value;
			}
			if (from == null || to == null)
				throw new ParseException("A transition needs a from and a to state.");
			Transition t = new FSATransition(from, to, label);
			aut.addTransition(t);
		}

		ReadGFFVer3.readACC(doc, aut);
		List<Element> descriptions = elementsOfNodeList(root.getElementsByTagName(TAG_DESCRIPTION));
		if (!descriptions.isEmpty())
			aut.setDescription(descriptions.get(0).getTextContent());
		return aut;
	}

	private State stateOfID(Automaton aut, String value) throws ParseException {
		State s;
		try {
			s = aut.getStateWithID(translateStateID(Integer.parseInt(value)));
		} catch (NumberFormatException e) {
			throw new ParseException("A transition names the state \"" + value + "\".");
		}
		if (s == null)
			throw new ParseException("A transition names the non-existent state " + value + ".");
		return s;
	}

}
