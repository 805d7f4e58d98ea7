/*
 * Rebuilds an automaton's acceptance condition from a version 3 document, once its states and
 * transitions have been read. readACC chooses the acceptance class from the acc element's type and
 * collects the content in one of three shapes: a flat vector of objects, a vector of such vectors,
 * or a vector of Pairs. It then installs the result on the automaton. State ids resolve directly
 * through the automaton's id map, while transition ids first go through transitionsByFileID.
 */
package goal.file.xml;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.CoBuchiACC;
import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.ReachabilityACC;
import goal.automata.StreettACC;
import goal.automata.TBuchiACC;
import goal.automata.TGBAACC;
import goal.automata.TMullerACC;
import goal.automata.TParityACC;
import goal.automata.TRabinACC;
import goal.automata.TStreettACC;
import goal.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.DataException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the acceptance condition of version 3 files, in the shapes FATransducer writes: sets are
 * "accSet" elements, pairs are "accPair" elements taken in document order, and the transition
 * based conditions refer to the ids of the file's transition elements.
 */
public class ReadGFFVer3 {

	/**
	 * Reads only the first acc element; without one, or with an unknown type, the automaton's
	 * acceptance condition is left as it is.
	 */
	public static void readACC(Document d, Automaton a) {
		// This searches the whole document, so an acc element found anywhere counts.
		NodeList accs = d.getDocumentElement().getElementsByTagName(FATransducer.ACC_NAME);
		if (accs.getLength() == 0)
			return;
		Element ele = (Element) accs.item(0);
		String type = ele.getAttribute(FATransducer.ACC_TYPE_NAME);
		// If the type attribute is absent or empty, the older attribute name is read instead.
		if (type.equals(""))
			type = ele.getAttribute(FATransducer.OLD_ACC_TYPE_NAME);

		// Copying into an Integer-to-Object map lets states and transitions share the lookup
		// helpers below.
		Map<Integer, Object> states = new HashMap<Integer, Object>(a.getID2StateMap());
		Map<Integer, Object> transitions = null;
		// The transition map is built only for types beginning with "transition "; for any other
		// type it stays null.
		if (type.startsWith("transition "))
			transitions = transitionsByFileID(d, a);

		ACC acc;
		Vector F;
		if (type.equals(FATransducer.CLASSIC_NAME)) {
			acc = new ClassicACC(a);
			F = getElements(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.BUCHI_NAME)) {
			acc = new BuchiACC(a);
			F = getElements(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.COBUCHI_NAME)) {
			acc = new CoBuchiACC(a);
			F = getElements(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.REACHABILITY_NAME)) {
			acc = new ReachabilityACC(a);
			F = getElements(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.GBUCHI_NAME) || type.equals(FATransducer.GLBUCHI_NAME)) {
			acc = new GBAACC(a);
			F = getSets(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.MULLER_NAME)) {
			acc = new MullerACC(a);
			F = getSets(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.PARITY_NAME)) {
			acc = new ParityACC(a);
			F = getSets(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.RABIN_NAME)) {
			acc = new RabinACC(a);
			F = getPairs(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.STREETT_NAME)) {
			acc = new StreettACC(a);
			F = getPairs(ele, FATransducer.ACC_STATEID_NAME, states);
		} else if (type.equals(FATransducer.TBUCHI_NAME)) {
			acc = new TBuchiACC(a);
			F = getElements(ele, FATransducer.ACC_TRANSITIONID_NAME, transitions);
		} else if (type.equals(FATransducer.TGBUCHI_NAME)) {
			acc = new TGBAACC(a);
			F = getSets(ele, FATransducer.ACC_TRANSITIONID_NAME, transitions);
		} else if (type.equals(FATransducer.TMULLER_NAME)) {
			acc = new TMullerACC(a);
			F = getSets(ele, FATransducer.ACC_TRANSITIONID_NAME, transitions);
		} else if (type.equals(FATransducer.TPARITY_NAME)) {
			acc = new TParityACC(a);
			F = getSets(ele, FATransducer.ACC_TRANSITIONID_NAME, transitions);
		} else if (type.equals(FATransducer.TRABIN_NAME)) {
			acc = new TRabinACC(a);
			F = getPairs(ele, FATransducer.ACC_TRANSITIONID_NAME, transitions);
		} else if (type.equals(FATransducer.TSTREETT_NAME)) {
			acc = new TStreettACC(a);
			F = getPairs(ele, FATransducer.ACC_TRANSITIONID_NAME, transitions);
		} else {
			// For an unknown type the method returns before setACC, so the automaton keeps its
			// current condition.
			return;
		}
		// The collected content goes into the condition before the condition is attached to the
		// automaton.
		acc.setACC(F);
		a.setACC(acc);
	}

	/**
	 * The objects named by the id elements (stateID or transitionID) below the element.
	 */
	private static Vector getElements(Element parent, String idName, Map<Integer, Object> i2o) {
		Vector set = new Vector();
		// Ids are gathered from all descendants, not only direct children. For a flat set this
		// takes every id under the acc element.
		NodeList ids = parent.getElementsByTagName(idName);
		for (int i = 0; i < ids.getLength(); i++) {
			// Text that is not a number throws NumberFormatException. A repeated id is added
			// twice.
			Integer id = Integer.valueOf(ids.item(i).getTextContent().trim());
			Object o = i2o.get(id);
			// Any id missing from the map is rejected. This includes transition ids that
			// transitionsByFileID could not match.
			if (o == null)
				throw new DataException("The acceptance condition names the unknown ID " + id + ".");
			set.add(o);
		}
		return set;
	}

	/** One vector per accSet child, in document order. */
	private static Vector getSets(Element acc, String idName, Map<Integer, Object> i2o) {
		Vector F = new Vector();
		// Unlike getElements, this looks only at direct accSet children and keeps their document
		// order.
		for (Element set : childElements(acc, FATransducer.ACC_SET_NAME))
			F.add(getElements(set, idName, i2o));
		return F;
	}

	/** One pair per accPair child, in document order, each from its E and F children. */
	private static Vector getPairs(Element acc, String idName, Map<Integer, Object> i2o) {
		Vector pairs = new Vector();
		for (Element pair : childElements(acc, FATransducer.ACC_PAIR_NAME)) {
			List<Element> eSets = childElements(pair, FATransducer.PAIR_E_NAME);
			List<Element> fSets = childElements(pair, FATransducer.PAIR_F_NAME);
			// Only the first E and the first F child of each pair are read. Any further ones are
			// ignored.
			if (eSets.isEmpty() || fSets.isEmpty())
				throw new DataException("An acceptance pair needs an E and an F set.");
			// Each Pair holds the E set first and the F set second.
			pairs.add(new Pair(getElements(eSets.get(0), idName, i2o), getElements(fSets.get(0), idName, i2o)));
		}
		return pairs;
	}

	private static List<Element> childElements(Element parent, String name) {
		List<Element> elements = new java.util.ArrayList<Element>();
		// Walking the direct children skips text and comment nodes, and also skips same-named
		// elements nested deeper.
		for (Node c = parent.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equals(name))
				elements.add((Element) c);
		}
		return elements;
	}

	/**
	 * Transitions get new IDs when read, so the file's transition ids are matched to the
	 * automaton's transitions by their end states and label.
	 */
	private static Map<Integer, Object> transitionsByFileID(Document d, Automaton a) {
		Map<Integer, Object> i2t = new HashMap<Integer, Object>();
		Map<Integer, State> i2s = a.getID2StateMap();
		// Every transition element in the document is matched, not only those the acc element
		// mentions.
		NodeList tNodes = d.getDocumentElement().getElementsByTagName(ReadGFFVer2.TRANSITION_NAME);
		for (int i = 0; i < tNodes.getLength(); i++) {
			Element tNode = (Element) tNodes.item(i);
			Map e2t = ReadGFFVer2.elementsToText(tNode);
			// The from and to elements must be present and numeric. The ids go through the
			// automaton's own id map, so they must already have been read into it.
			State from = i2s.get(Integer.valueOf(((String) e2t.get(ReadGFFVer2.TRANSITION_FROM_NAME)).trim()));
			State to = i2s.get(Integer.valueOf(((String) e2t.get(ReadGFFVer2.TRANSITION_TO_NAME)).trim()));
			String read = (String) e2t.get(ReadGFFVer2.TRANSITION_READ_NAME);
			// Building a throwaway FSATransition puts the file's label into the same form as the
			// stored labels. A missing read element counts as an empty label.
			String label = new FSATransition(from, to, read == null ? "" : read).getLabel();
			for (Transition t : a.getTransitionsFromStateToState(from, to)) {
				// The first match wins. For example, if the file's transition 7 goes from state 0
				// to state 1 reading "a", it maps to the first 0→1 transition labelled "a",
				// whatever new id that transition has. Two parallel transitions with the same
				// label both map to that first one. Transitions that are not FSATransitions match
				// on their end states alone.
				if (!(t instanceof FSATransition) || ((FSATransition) t).getLabel().equals(label)) {
					i2t.put(Integer.valueOf(tNode.getAttribute(ReadGFFVer2.TRANSITION_ID_NAME)), t);
					break;
				}
			}
		}
		// A file id with no matching transition is left out of the map, so getElements later
		// rejects it with DataException.
		return i2t;
	}

}
