package goal.file.xml;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.game.GState;
import goal.game.Game;

import java.awt.Color;
import java.awt.Point;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.xml.AbstractTransducer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the states, transitions, initial states and alphabet of an automaton in GFF.
 * The root element "structure" names the automaton type ("fa", "omega", "game", "afa" or "aa"),
 * where labels are ("label-on") and the format version. Files without a version are older ones:
 * version 1 if the file's comment dates them before the first format change, else version 2.
 */
public abstract class AutomatonTransducer extends AbstractTransducer {

	public static enum GffVer { v1, v2, v3 }

	/** The format version written by toDOM. */
	public static final String CURRENT_VERSION = "3";

	/** The root attribute holding the automaton type. */
	public static final String TYPE_NAME = "type";

	/** The type of alternating automata with connector (virtual) states. */
	public static final String AA_NAME = "aa";

	/** The root attribute holding the style of an alternating automaton. */
	public static final String STYLE_NAME = "style";

	public static final String LABEL_ON_STATE = "state";
	public static final String LABEL_ON_TRANSITION = "transition";

	private static final String COMMENT_PREFIX = "GFF created with GOAL ";

	/** The version of the document read last. */
	protected GffVer gv = GffVer.v3;

	/** Creates the automaton for a document of an unknown type. */
	protected abstract Automaton createEmptyAutomaton(Document document);

	/**
	 * Returns the type name written for the structure, or null if it is not an automaton.
	 */
	public static String typeOf(Serializable structure) {
		if (structure instanceof Game) {
			if (((Game) structure).getType() == Game.GraphicType.alternating_automaton)
				return ReadGFFVer2.ALTER_NAME;
			return ReadGFFVer2.GAME_NAME;
		}
		if (structure instanceof AlternatingAutomaton)
			return AA_NAME;
		if (structure instanceof Automaton)
			return ReadGFFVer2.FINITE_NAME;
		return null;
	}

	@Override
	public Serializable fromDOM(Document document) {
		Element root = document.getDocumentElement();
		String type = root.getAttribute(TYPE_NAME);
		Automaton automaton;
		// The readers compare the type by identity, so they get their own constants.
		String readType = ReadGFFVer2.FINITE_NAME;
		if (type.equals(ReadGFFVer2.GAME_NAME)) {
			automaton = new Game(Game.GraphicType.game);
			readType = ReadGFFVer2.GAME_NAME;
		} else if (type.equals(ReadGFFVer2.ALTER_NAME)) {
			automaton = new Game(Game.GraphicType.alternating_automaton);
			readType = ReadGFFVer2.ALTER_NAME;
		} else if (type.equals(AA_NAME)) {
			AlternatingAutomaton.GraphicStyle style = AlternatingAutomaton.GraphicStyle.DNF;
			if (root.getAttribute(STYLE_NAME).equals(AlternatingAutomaton.GraphicStyle.CNF.toString()))
				style = AlternatingAutomaton.GraphicStyle.CNF;
			automaton = new AlternatingAutomaton(style);
		} else if (type.equals(ReadGFFVer2.OMEGA_NAME)) {
			automaton = new FiniteAutomaton();
			readType = ReadGFFVer2.OMEGA_NAME;
		} else if (type.equals(ReadGFFVer2.FINITE_NAME) || type.equals("")) {
			automaton = new FiniteAutomaton();
		} else {
			automaton = createEmptyAutomaton(document);
		}

		Automaton.LabelType labelType = Automaton.LabelType.ONTRANSITION;
		if (root.getAttribute(ReadGFFVer2.LABEL_ON_NAME).equals(LABEL_ON_STATE))
			labelType = Automaton.LabelType.ONSTATE;
		automaton.setLabelType(labelType);
		readAlphabet(root, automaton);

		gv = readVersion(document);
		if (gv == GffVer.v1) {
			ReadGFFVer1.setType(readType);
			ReadGFFVer1.setLabelType(labelType);
			Map i2s = ReadGFFVer1.readStates(document, automaton, null);
			ReadGFFVer1.readTransitions(document, automaton, i2s);
		} else {
			ReadGFFVer2.setType(readType);
			ReadGFFVer2.setLabelType(labelType);
			Map i2s = ReadGFFVer2.ReadStates(document, automaton, null);
			ReadGFFVer2.ReadTransitions(document, automaton, i2s);
		}

		// Edges leaving a connector state carry no label.
		if (automaton instanceof AlternatingAutomaton) {
			for (Transition t : automaton.getTransitions()) {
				if (((AAState) t.getFromState()).getStateType() == AAState.StateType.Virtual)
					((FSATransition) t).no_Label = true;
			}
		}
		return automaton;
	}

	/**
	 * Reads the alphabet type and symbols; without an alphabet element both stay as they are.
	 */
	private void readAlphabet(Element root, Automaton automaton) {
		NodeList alphabets = root.getElementsByTagName(ReadGFFVer2.ALPHABET_NAME);
		if (alphabets.getLength() == 0)
			return;
		Element alphabet = (Element) alphabets.item(0);
		if (alphabet.getAttribute(ReadGFFVer2.ALPHABET_TYPE_NAME).equals(ReadGFFVer2.CLASSICAL_NAME))
			automaton.setAlphabetType(AlphabetType.CLASSICAL);
		else
			automaton.setAlphabetType(AlphabetType.PROPOSITIONAL);
		NodeList symbols = alphabet.getElementsByTagName(ReadGFFVer2.SYMBOL_NAME);
		for (int i = 0; i < symbols.getLength(); i++) {
			String symbol = containedText(symbols.item(i));
			if (symbol != null)
				automaton.expandAlphabetSet(symbol.trim());
		}
	}

	/**
	 * A version attribute means the current format. Without one, the date in the top comment
	 * tells version 1 (before the first change) from version 2; no date means version 2.
	 */
	private GffVer readVersion(Document document) {
		if (!document.getDocumentElement().getAttribute(ReadGFFVer2.VERSION_NAME).equals(""))
			return GffVer.v3;
		NodeList nodes = document.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.COMMENT_NODE) {
				String text = node.getNodeValue().trim();
				if (text.startsWith(COMMENT_PREFIX)) {
					String date = text.substring(COMMENT_PREFIX.length());
					if (date.compareTo(ReadGFFVer2.FIRST_CHANGE_DATE) < 0)
						return GffVer.v1;
				}
				break;
			}
		}
		return GffVer.v2;
	}

	@Override
	public Document toDOM(Serializable structure) {
		Automaton automaton = (Automaton) structure;
		Document doc = newEmptyDocument();

		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put(TYPE_NAME, typeOf(automaton));
		attributes.put(ReadGFFVer2.LABEL_ON_NAME,
				automaton.getLabelType() == Automaton.LabelType.ONSTATE ? LABEL_ON_STATE : LABEL_ON_TRANSITION);
		attributes.put(ReadGFFVer2.VERSION_NAME, CURRENT_VERSION);
		if (automaton instanceof AlternatingAutomaton)
			attributes.put(STYLE_NAME, ((AlternatingAutomaton) automaton).getStyle().toString());
		Element struct = createElement(doc, ReadGFFVer2.STRUCTURE_NAME, attributes, null);
		doc.appendChild(struct);

		Map<String, String> alphabetType = new HashMap<String, String>();
		alphabetType.put(ReadGFFVer2.ALPHABET_TYPE_NAME,
				automaton.getAlphabetType() == AlphabetType.CLASSICAL ? ReadGFFVer2.CLASSICAL_NAME : ReadGFFVer2.PROPOSITIONAL_NAME);
		Element alphabet = createElement(doc, ReadGFFVer2.ALPHABET_NAME, alphabetType, null);
		for (String symbol : new TreeSet<String>(automaton.getAlphabets()))
			alphabet.appendChild(createElement(doc, ReadGFFVer2.SYMBOL_NAME, null, symbol));
		struct.appendChild(alphabet);

		Element stateSet = createElement(doc, ReadGFFVer2.STATE_SET_NAME, null, null);
		State[] states = automaton.getStates();
		Arrays.sort(states, new Comparator<State>() {
			public int compare(State a, State b) {
				return Integer.compare(a.getID(), b.getID());
			}
		});
		for (State state : states)
			stateSet.appendChild(createStateElement(doc, automaton, state));
		struct.appendChild(stateSet);

		Element transitionSet = createElement(doc, ReadGFFVer2.TRANSITION_SET_NAME, null, null);
		Transition[] transitions = automaton.getTransitions();
		Arrays.sort(transitions, new Comparator<Transition>() {
			public int compare(Transition a, Transition b) {
				return Integer.compare(a.getID(), b.getID());
			}
		});
		for (Transition transition : transitions)
			transitionSet.appendChild(createTransitionElement(doc, transition));
		struct.appendChild(transitionSet);
		return doc;
	}

	/**
	 * Initial states are flagged on the state, since the initial state set holds only one state
	 * when labels are on transitions. Acceptance is not written here.
	 */
	protected Element createStateElement(Document doc, Automaton automaton, State state) {
		Map<String, String> id = new HashMap<String, String>();
		id.put(ReadGFFVer2.STATE_ID_NAME, Integer.toString(state.getID()));
		Element element = createElement(doc, ReadGFFVer2.STATE_NAME, id, null);
		if (state.getName() != null)
			element.appendChild(createElement(doc, ReadGFFVer2.STATE_NAME_NAME, null, state.getName()));
		if (state.getLabel() != null && !state.getLabel().equals(""))
			element.appendChild(createElement(doc, ReadGFFVer2.STATE_LABEL_NAME, null, state.getLabel()));
		Point p = state.getPoint();
		if (p != null) {
			element.appendChild(createElement(doc, ReadGFFVer2.STATE_X_COORD_NAME, null, Integer.toString(p.x)));
			element.appendChild(createElement(doc, ReadGFFVer2.STATE_Y_COORD_NAME, null, Integer.toString(p.y)));
		}
		if (automaton.getInitialStates().contains(state))
			element.appendChild(createElement(doc, ReadGFFVer2.STATE_INITIAL_NAME, null, null));
		String color = state.getProperty("STATE_COLOR");
		if (color != null)
			element.appendChild(createElement(doc, ReadGFFVer2.COLOR_NAME, null,
					new Color(Integer.parseInt(color)).toString()));
		if (state instanceof GState && ((GState) state).getPlayer() == GState.Player.P1)
			element.appendChild(createElement(doc, ReadGFFVer2.PLAYER_NAME, null, GState.Player.P1.name()));
		return element;
	}

	protected Element createTransitionElement(Document doc, Transition transition) {
		Map<String, String> id = new HashMap<String, String>();
		id.put(ReadGFFVer2.TRANSITION_ID_NAME, Integer.toString(transition.getID()));
		Element element = createElement(doc, ReadGFFVer2.TRANSITION_NAME, id, null);
		element.appendChild(createElement(doc, ReadGFFVer2.TRANSITION_FROM_NAME, null,
				Integer.toString(transition.getFromState().getID())));
		element.appendChild(createElement(doc, ReadGFFVer2.TRANSITION_TO_NAME, null,
				Integer.toString(transition.getToState().getID())));
		if (transition instanceof FSATransition)
			element.appendChild(createElement(doc, ReadGFFVer2.TRANSITION_READ_NAME, null,
					((FSATransition) transition).getLabel()));
		return element;
	}

}
