/*
 * Decodes XML documents into alternating automata, building on the AutomatonCodec base class.
 * Connector elements become virtual states that get fresh IDs, and the XML-to-real ID pairs are
 * kept in sid_map for translateStateID. Every other state element is decoded by the base class and
 * then rebuilt as a real AAState with the same ID. createAutomaton reads the root's style
 * attribute before it builds the automaton, because the constructor needs the style.
 */
package goal.file;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;

import java.awt.Point;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import welvomex.automata.State;
import welvomex.file.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AltAutomatonCodec extends AutomatonCodec {
	
	public static final String TYPE_NAME = "AlternatingAutomaton";
	public static final String TAG_CONNECTOR = "Connector";
	public static final String ATTRIB_ALT_STYLE = "style";
	
	/**
	 * Keys are the sid attribute values read from the XML and values are the IDs that createState
	 * assigns; entries stay for the life of the codec instance.
	 */
	private Map<Integer, Integer> sid_map = new HashMap<Integer, Integer>();

	public AltAutomatonCodec() {
		// Puts the style attribute in the base class's set of built-in automaton attributes.
		AUTOMATON_BUILTIN.add(ATTRIB_ALT_STYLE);
		
	}
	
	@Override
	protected int translateStateID(int id) {
		// IDs with no entry pass through unchanged, e.g. with the map {7→12}, 7 yields 12 and 3
		// yields 3.
		if (sid_map.containsKey(id)) {
			return sid_map.get(id);
		} else {
			return id;
		}
	}

	@Override
	public String getType() {
		return TYPE_NAME;
	}
	
	@Override
	public State decodeState(Element e, Automaton aut) throws ParseException {
		if (!(aut instanceof AlternatingAutomaton)) 
			throw new ParseException("The input is not an alternating automaton.");
		
		AlternatingAutomaton aa = (AlternatingAutomaton) aut;
		State state = null;
		
		// check Connector
		if (e.getNodeName().equalsIgnoreCase(TAG_CONNECTOR)) {
			// A missing or non-numeric sid makes parseInt throw NumberFormatException, not
			// ParseException.
			int xml_id = Integer.parseInt(e.getAttribute("sid"));
			
			state = aa.createState(new Point(0, 0), AAState.StateType.Virtual);
			int real_id = state.getID();
			
			// store the id mapping, it will be used in the transition decoding step
			sid_map.put(xml_id, real_id);
			
			Set<Element> properties = new HashSet<Element>();
			for (Element child : elementsOfNodeList(e.getChildNodes())) {
				String name = child.getNodeName();
				// Child names are matched in lower case against STATE_BUILTIN but stored under
				// their original spelling.
				if (STATE_BUILTIN.contains(name.toLowerCase())) {
					String value = child.getTextContent().trim();
					state.setProperty(name, value);
				} else if (name.equalsIgnoreCase("Properties")) {
					// make sure this Properties node is processed after other nodes
					properties.add(child);
				}
			}
			
			// process Properties nodes at the last step
			for (Element prop : properties) {
				decodeProperties(prop, state, STATE_BUILTIN);
			}
			
			return state;
		} else {
			// normal state
			State s = super.decodeState(e, aut);
			// Keeping the parsed ID lets transitions refer to real states without any mapping;
			// only the label, name, point and three display properties are copied over from the
			// parsed state.
			state = new AAState(s.getID(), new Point(0, 0), aa, AAState.StateType.Real);
			state.setLabel(s.getLabel());
			state.setName(s.getName());
			state.setPoint(s.getPoint());
			state.setProperty("STATE_COLOR", s.getProperty("STATE_COLOR"));
			state.setProperty("INIT_ORIENTATION", s.getProperty("INIT_ORIENTATION"));
			state.setProperty("SELFLOOP_ORIENTATION", s.getProperty("SELFLOOP_ORIENTATION"));
			return state;
		}
	}
	
	protected AlternatingAutomaton.GraphicStyle getAltStyle(Document doc) throws ParseException {
		Element root = getRoot(doc);
		String style = root.getAttribute(ATTRIB_ALT_STYLE);
		// The match ignores case; any other value, including an absent attribute, aborts decoding
		// with ParseException.
		if (style.equalsIgnoreCase(AlternatingAutomaton.GraphicStyle.CNF.toString()))
			return AlternatingAutomaton.GraphicStyle.CNF;
		else if (style.equalsIgnoreCase(AlternatingAutomaton.GraphicStyle.DNF.toString()))
			return AlternatingAutomaton.GraphicStyle.DNF;
		else
			throw new ParseException("Undefined alternating style: " + style);
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws ParseException {
		Automaton.LabelType lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		AlternatingAutomaton.GraphicStyle style = getAltStyle(doc);
		AlternatingAutomaton aut = new AlternatingAutomaton(style);
		aut.setLabelType(lpos);
		aut.setAlphabetType(atype);
		return aut;
	}

}
