package goal.file.xml;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.StreettACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.util.Pair;

import java.awt.Point;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.DataException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ReadGFFVer1 {


	/**
	 * Reads only the first acc element, and does nothing if there is none. States must already be
	 * in aut's id map, because ids are resolved through it. An unrecognised type leaves the
	 * automaton's acceptance condition unset.
	 */
	protected static void readACC(Document document, FiniteAutomaton aut)
	{
		NodeList accNodes = document.getDocumentElement().
		getElementsByTagName(ACC_NAME);
		if (accNodes.getLength() == 0)
			return;

		Element accele = (Element)accNodes.item(0);
		String acctype = accele.getAttribute(ACC_TYPE_NAME);
		// DOM getAttribute returns "" for a missing attribute, so the older attribute name is
		// tried next.
		if (acctype.equals(""))
		{
			acctype = accele.getAttribute(OLD_ACC_TYPE_NAME);
		}
		Vector F = new Vector();
		Map<Integer, State> i2s = aut.getID2StateMap();

		if (acctype.equals(BUCHI_NAME))
		{
			// getElementsByTagName searches all descendants, so every stateID anywhere under acc
			// goes into the one Buchi set.
			NodeList statesNodes = accele.getElementsByTagName(ACC_STATEID_NAME);
			F = getStateSet(statesNodes, i2s);
			BuchiACC buchi = new BuchiACC(aut);
			buchi.setACC(F);
			aut.setACC(buchi);
		}
		else if (acctype.equals(GLBUCHI_NAME) || acctype.equals(NEW_GLBUCHI_NAME))
		{
			NodeList setNodes = accele.getElementsByTagName(ACC_STATESET_NAME);
			for (int i = 0; i < setNodes.getLength(); i++)
			{
				Element stateSet = (Element)setNodes.item(i);
				NodeList statesNodes = stateSet.getElementsByTagName(ACC_STATEID_NAME);

				Vector Fi = getStateSet(statesNodes, i2s);

				F.add(Fi);
			}
			GBAACC gba = new GBAACC(aut);
			gba.setACC(F);
			aut.setACC(gba);


		}
		else if (acctype.equals(MULLER_NAME))
		{
			NodeList setNodes = accele.getElementsByTagName(ACC_STATESET_NAME);
			for (int i = 0; i < setNodes.getLength(); i++)
			{
				Element stateSet = (Element)setNodes.item(i);
				NodeList statesNodes = stateSet.getElementsByTagName(ACC_STATEID_NAME);

				Vector Fi = getStateSet(statesNodes, i2s);

				F.add(Fi);
			}
			MullerACC muller = new MullerACC(aut);
			muller.setACC(F);
			aut.setACC(muller);

		}
		else if (acctype.equals(PARITY_NAME))
		{
			NodeList setNodes = accele.getElementsByTagName(ACC_STATESET_NAME);
			for (int i = 0; i < setNodes.getLength(); i++)
			{
				Element stateSet = (Element)setNodes.item(i);
				NodeList statesNodes = stateSet.getElementsByTagName(ACC_STATEID_NAME);

				Vector Fi = getStateSet(statesNodes, i2s);

				F.add(Fi);
			}
			ParityACC parity = new ParityACC(aut);
			parity.setACC(F);
			aut.setACC(parity);
		}
		else if (acctype.equals(RABIN_NAME))
		{
			NodeList pairSetNodes = accele.getElementsByTagName(ACC_PAIR_NAME);
			HashMap i2e = getID2ElementMap(pairSetNodes);

			// Pairs are looked up by id 0 to count-1, so they enter F in id order, not document
			// order. Each pair needs an E and an F child, and only the first of each is used.
			for (int i = 0; i < pairSetNodes.getLength(); i++)
			{
				Element accPair = (Element)i2e.get(new Integer(i));
				NodeList ENodes = accPair.getElementsByTagName(PAIR_E_NAME);
				NodeList statesENodes = ((Element)ENodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
				Vector Ei = getStateSet(statesENodes, i2s);

				NodeList FNodes = accPair.getElementsByTagName(PAIR_F_NAME);
				NodeList statesFNodes = ((Element)FNodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
				Vector Fi = getStateSet(statesFNodes, i2s);

				// Pair order is (E, F).
				Pair Pi = new Pair(Ei, Fi);
				F.add(Pi);
			}

			RabinACC rabin = new RabinACC(aut);
			rabin.setACC(F);
			aut.setACC(rabin);
		}
		else if (acctype.equals(STREETT_NAME))
		{
			NodeList pairSetNodes = accele.getElementsByTagName(ACC_PAIR_NAME);
			HashMap i2e = getID2ElementMap(pairSetNodes);

			for (int i = 0; i < pairSetNodes.getLength(); i++)
			{
				Element accPair = (Element)i2e.get(new Integer(i));
				NodeList ENodes = accPair.getElementsByTagName(PAIR_E_NAME);
				NodeList statesENodes = ((Element)ENodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
				Vector Ei = getStateSet(statesENodes, i2s);

				NodeList FNodes = accPair.getElementsByTagName(PAIR_F_NAME);
				NodeList statesFNodes = ((Element)FNodes.item(0)).getElementsByTagName(ACC_STATEID_NAME);
				Vector Fi = getStateSet(statesFNodes, i2s);

				Pair Pi = new Pair(Ei, Fi);
				F.add(Pi);
			}

			StreettACC streett = new StreettACC(aut);
			streett.setACC(F);
			aut.setACC(streett);
		}
	}



	/**
	 * Each stateID element's first child must be a text node holding an integer id.
	 */
	private static Vector getStateSet(NodeList statesNodes, Map<Integer, State> i2s)
	{
		Vector F = new Vector();
		for (int i = 0; i < statesNodes.getLength(); i++)
		{
			Element stateid = (Element)statesNodes.item(i);
			String idstr = ((Text)(stateid.getFirstChild())).getData();
			State sti = i2s.get(Integer.valueOf(idstr));
			F.add(sti);
		}
		return F;
	}

	/**
	 * Pair ids must parse as integers for the Integer cast. A repeated id throws DataException.
	 */
	private static HashMap getID2ElementMap(NodeList eList)
	{
		HashMap i2e = new HashMap();
		for (int i = 0; i < eList.getLength(); i++)
		{
			Element ei = (Element)eList.item(i);
			Integer id = (Integer)parseID(ei.getAttribute(ACC_PAIR_ID_NAME));
			if (i2e.containsKey(id))
				throw new DataException("There are two the same ID");
			i2e.put(id, ei);
		}
		return i2e;
	}

	protected static Map readStates(Document document, WELVOMEXAutomaton automaton,
			Set locatedStates)
	{

		Map i2s = new HashMap();
		NodeList stateNodes = document.getDocumentElement().
		getElementsByTagName(STATE_NAME);
		// sort the nodes by ID
		Map i2sn = new TreeMap(new Comparator()
		{
			@Override
			public int compare(Object left, Object right)
			{
				// any non-ints always go to the right
				if (left instanceof Integer && !(right instanceof Integer))
					return -1;
				// if they're both ints, compare them
				if (left instanceof Integer)
				{
					return ((Integer)left).intValue() - ((Integer)right).intValue();
				}
				// if only right is an int, return --before-- ints
				if (right instanceof Integer)
					return 1;
				// otherwise just use Comparable
				return ((Comparable)left).compareTo(right);
			}
		});
		for (int i = 0; i < stateNodes.getLength(); i++)
		{
			Node stateNode = stateNodes.item(i);
			if (stateNode.getNodeType() == Node.ELEMENT_NODE)
			{
				String idString = ((Element)stateNode).getAttribute(STATE_ID_NAME);
				if (idString == null || idString.equals(""))
					throw new DataException("State without id attribute " + "encountered!");
				Object id = parseID(idString);
				if (i2sn.put(id, stateNode) != null)
					throw new DataException("The state ID " + id + " appears twice!");
			}
		}

		for (Iterator it = i2sn.keySet().iterator(); it.hasNext();)
		{
			Object id = it.next();
			Element stateNode = (Element)i2sn.get(id);
			Map e2t = elementsToText(stateNode);

			Point p = new Point();

			boolean hasLocation = true;


			double x = 0, y = 0;
			// A missing x or y element yields null, so parsing throws NullPointerException. The
			// state is then marked unlocated, and the missing coordinate stays 0. Text that is
			// present but not a number throws DataException instead.
			try
			{
				x = Double.parseDouble((String)e2t.get(STATE_X_COORD_NAME));
			} catch (NullPointerException nfe)
			{
				hasLocation = false;
			} catch (NumberFormatException nfe)
			{
				throw new DataException("The x coordinate " + e2t.get(STATE_X_COORD_NAME) + " " + ("could not be read for state " + id + "."));
			}
			try
			{
				y = Double.parseDouble((e2t.get(STATE_Y_COORD_NAME).toString()));
			} catch (NullPointerException nfe)
			{
				hasLocation = false;
			} catch (NumberFormatException nfe)
			{
				throw new DataException("The y coordinate " + e2t.get(STATE_Y_COORD_NAME) + " " + ("could not be read for state " + id + "."));
			}
			p.setLocation(x, y);



			// Only integer ids can become states here.
			State state = automaton.createState(p, ((Integer)id).intValue());
			if (hasLocation && locatedStates != null)
				locatedStates.add(state);
			i2s.put(id, state);
			if (e2t.containsKey(STATE_NAME_NAME))
			{
				state.setName((String)e2t.get(STATE_NAME_NAME));
			}
			if (e2t.containsKey(STATE_LABEL_NAME))
			{
				state.setLabel((String)e2t.get(STATE_LABEL_NAME));
			}
			// The final and initial flags are tested by presence, so an empty element such as
			// <final/> counts.
			if (e2t.containsKey(STATE_FINAL_NAME))
			{
				automaton.addFinalState(state);
			}
			if (e2t.containsKey(STATE_INITIAL_NAME))
			{
				// With several initial elements, all are added as initial states. setInitialState
				// keeps the last one.
				automaton.setInitialState(state);
				automaton.addInitialState(state);
			}
		}
		return i2s;

	}

	protected static Transition createTransition(State from, State to, Node node, Map e2t)
	{
		//node is unused but might as well leave it in here
		String read = (String)e2t.get(TRANSITION_READ_NAME);
		// A missing read element gives an empty transition label.
		if (read == null)
			read = "";
		return new FSATransition(from, to, read);
	}

	protected static void readTransitions(Document document, WELVOMEXAutomaton automaton,
			Map id2state)
	{
		NodeList tNodes = document.getDocumentElement().
		getElementsByTagName(TRANSITION_NAME);
		for (int i = 0; i < tNodes.getLength(); i++)
		{
			Node tNode = tNodes.item(i);
			Map e2t = elementsToText(tNode);
			String fromName = (String)e2t.get(TRANSITION_FROM_NAME);
			if (fromName == null)
				throw new DataException("A transition has no from state!");
			Object id = parseID(fromName);
			State from = (State)id2state.get(id);
			if (from == null)
			{
				throw new DataException("A transition is defined from" + " non-existent state " + id + "!");
			}
			String toName = (String)e2t.get(TRANSITION_TO_NAME);
			if (toName == null)
				throw new DataException("A transition has no to state!");
			id = parseID(toName);
			State to = (State)id2state.get(id);
			if (to == null)
			{
				throw new DataException("A transition is defined to " + "non-existent state " + id + "!");
			}
			Transition transition = createTransition(from, to, tNode, e2t);
			if (automaton instanceof FiniteAutomaton)
				((FiniteAutomaton)automaton).addTransition(transition);
			else
				automaton.addAutomatonTransition(transition);
		}
	}

	/**
	 * Example: "12" gives Integer 12, "q1" stays the String "q1". Callers look up maps with the
	 * returned object, so ids of either kind must match how the map was keyed.
	 */
	protected static Object parseID(String string)
	{
		try
		{
			int num = Integer.parseInt(string);
			return new Integer(num);
		} catch (NumberFormatException nfe)
		{
			return string;
		}
	}

	/**
	 * Only direct child elements are read. A repeated tag overwrites the earlier value. An element
	 * with no text maps to null, but its key is still present.
	 */
	protected static Map elementsToText(Node node)
	{
		NodeList children = node.getChildNodes();
		Map e2t = new HashMap();
		// map elements to text values
		for (int i = 0; i < children.getLength(); i++)
		{
			Node c = children.item(i);
			if (c.getNodeType() == Node.ELEMENT_NODE)
			{
				String elementName = ((Element)c).getTagName();
				String text = containedText(c);
				e2t.put(elementName, text);
			}
		}
		return e2t;
	}

	/**
	 * Returns the first direct text child only, or null when there is none.
	 */
	protected static String containedText(Node node)
	{
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node c = children.item(i);
			if (c.getNodeType() == Node.TEXT_NODE)
			{
				return ((Text)c).getData();
			}
		}
		return null;
	}

	/**
	 * Returns the automaton type that this transducer transforms to and from
	 * DOM's.
	 * 
	 * @return the type of automaton this transducer accepts
	 */
	protected static String getType()
	{
		return type;
	}

	/**
	 * Sets the automaton type of all Automata generated by this Transducer
	 * 
	 * @param typeName
	 *            the name of the automaton type
	 */
	public static void setType(String typeName)
	{
		type = typeName;
	}


	/** Set the label type. */
	public static void setLabelType(Automaton.LabelType labelTypeValue)
	{
		labelType = labelTypeValue;
	}

	/** The type of automaton made by this transducer. */
	private static String type = "omega";

	public static final String ALPHABET_NAME = "alphabet";

	public static final String ALPHABET_TYPE_NAME = "type";


	public static final String SYMBOL_NAME = "symbol";

	/** The name of state set element */
	public static final String STATE_SET_NAME = "stateSet";

	/** Transition set name */
	public static final String TRANSITION_SET_NAME = "transitionSet";

	/** Initial state set name */
	public static final String INITIAL_STATE_SET_NAME = "initialStateSet";

	public static final String PROPOSITIONAL_NAME = "propositional";

	public static final String CLASSICAL_NAME = "classical";

	public static final String STATEID_NAME = "stateID";

	public static final String TRANSITION_ID_NAME = "id";

	/** The automaton element's attribute name. */
	public static final String VERSION_NAME = "version";

	/** The first change date of GFF. */
	public static final String FIRST_CHANGE_DATE = "2007-06-01.";

	/** The name of automaton structure element. */
	public static final String STRUCTURE_NAME = "structure";


	/** The automaton attribute name. */
	public static final String LABEL_ON_NAME = "label-on";	// on-state, on-transition

	/** The name of player element. */
	public static final String PLAYER_NAME = "player";

	/** The name of color element. */
	public static final String COLOR_NAME = "color";

	/** The name of the state element. */
	public static final String STATE_NAME = "state";
	
	/** The state's id attribute name. */
	public static final String STATE_ID_NAME = "id";

	/** The state's x coordinate element name. */
	public static final String STATE_X_COORD_NAME = "x";

	/**
	 * The state's y coordinate element's name.
	 */
	public static final String STATE_Y_COORD_NAME = "y";

	/** The state's label element name. */
	public static final String STATE_LABEL_NAME = "label";

	/** The state's name element name. */
	public static final String STATE_NAME_NAME = "name";

	/** The state's final element name. */
	public static final String STATE_FINAL_NAME = "final";

	/** The state's initial element name. */
	public static final String STATE_INITIAL_NAME = "initial";

	/** The name of the transition element. */
	public static final String TRANSITION_NAME = "transition";

	/** The transition's from element name. */
	public static final String TRANSITION_FROM_NAME = "from";

	/** The transition's to element name. */
	public static final String TRANSITION_TO_NAME = "to";

	/** The transition's read element name. */
	public static final String TRANSITION_READ_NAME = "read";

	/** The label type. */
	private static Automaton.LabelType labelType;



	/** The name of the acceptance condistion element. */
	public static final String ACC_NAME = "acc";

	/** The name of the acceptance type attribute. */
	public static final String ACC_TYPE_NAME = "type";

	/** The name of the acceptance type attribute in old version. */
	public static final String OLD_ACC_TYPE_NAME = "accType";

	/** The name of the buchi condition. */
	public static final String BUCHI_NAME = "buchi";
	/** The name of the generalized buchi condition. */
	public static final String GLBUCHI_NAME = "glbuchi";
	/** The name of the muller condition. */
	public static final String MULLER_NAME = "muller";
	/** The name of the rabin condition. */
	public static final String RABIN_NAME = "rabin";
	/** The name of the streett condition. */
	public static final String STREETT_NAME = "streett";

	/** The name of the parity conddition. */
	public static final String PARITY_NAME = "parity";

	/** The name of the state id element of the acceptance condition. */
	public static final String ACC_STATEID_NAME = "stateID";

	/** The name of the state set element of the acceptance condition. */
	public static final String ACC_STATESET_NAME = "stateSet";

	public static final String NEW_ACC_STATESET_NAME = "accSet";
	/** The name of the F element of the acceptance condition. */
	public static final String ACC_STATESET_F_NAME = "F";

	/** The name of the E element of the acceptance condition. */
	public static final String ACC_STATESET_E_NAME = "E";

	/** The name of the description element. */
	public static final String DSP_NAME = "description";
	
	public static final String NEW_GLBUCHI_NAME = "generalized buchi";
	
	/** The name of the acceptance pair element. */
	public static final String ACC_PAIR_NAME = "accPair";
	
	/** The id attribute name of the acceptance pair element. */
	public static final String ACC_PAIR_ID_NAME = "id";
	
	public static final String PAIR_F_NAME = "F";
	public static final String PAIR_E_NAME = "E";

}
