/*
 * Reads an XML graph of numbered nodes, whose children mark initial states, accepting states and
 * transitions, into a FiniteAutomaton with labels on transitions and a Buchi acceptance condition.
 * fromDOM first creates every state from the root's nodes count, keyed by decimal index in the
 * shared map. It then resolves each id and to attribute through that map, and finally merges
 * parallel transitions.
 */
package goal.file.xml;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;

import java.awt.Point;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.ParseException;
import welvomex.file.xml.AbstractTransducer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LTL2BuchiTransducer extends AbstractTransducer {

	/**
	 * Maps a string index to its state. createStates fills it and createTransition and setInitial
	 * read it, so ids in the file must match the decimal index exactly, for example "2" and not
	 * "02".
	 */
	private HashMap<String, State> map = new HashMap<String, State>();

	/**
	 * Create "num" states numbered from 0, all at the same position
	 * 
	 * @param automaton
	 *            The invoking FSA
	 * @param num
	 *            the number of states to create
	 */
	private void createStates(FiniteAutomaton automaton, int num) {
		// Coordenada inicial
		Point position = new Point(0, 0);
		for (int i = 0; i < num; i++) {
			State state = automaton.createState(position, i);
			map.put(String.valueOf(i), state);
		}
	}
	
	private void createTransition(FiniteAutomaton automaton, String from, String to, String label) {
		// Guard syntax is rewritten so that & becomes a space and ! becomes ~; for example, "a&!b"
		// becomes "a !b" and then "a ~b".
		label = label.replaceAll("&", " ");
		label = label.replaceAll("!", "~");
		State fromState = (State) map.get(from);
		State toState = (State) map.get(to);
		FSATransition tran = new FSATransition(fromState, toState, label);
		automaton.addTransition(tran);
	}
	
	private void setInitial(FiniteAutomaton automaton, String id) {
		State state = map.get(id);
		automaton.addInitialState(state);
	}

	@Override
	public Serializable fromDOM(Document document) throws ParseException {
		FiniteAutomaton automaton = new FiniteAutomaton();
		Vector<State> acc = new Vector<State>();
		
		Element root = document.getDocumentElement();
		
		if(!root.getNodeName().equals("graph"))
			throw new ParseException("Unrecognizable LTL2Buchi file");
		int num_of_states = Integer.valueOf(root.getAttribute("nodes"));
		createStates(automaton, num_of_states);
		
		NodeList nodes = root.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Children named node, type and ac are all handled the same way; text nodes such as
			// whitespace are skipped, and any other child rejects the file.
			if(node.getNodeName().equals("node") || node.getNodeName().equals("type") || node.getNodeName().equals("ac")) {
				Node id = node.getAttributes().getNamedItem("id");
				NodeList childs = node.getChildNodes();
				for(int j = 0; j < childs.getLength(); j++) {
					Node child = childs.item(j);
					Node succ = null;
					if(child.getNodeName().equals("init")) {
						setInitial(automaton, id.getTextContent());
					} else if(child.getNodeName().equals("accepting")) {
						acc.add(map.get(id.getTextContent()));
					} else if(child.getNodeName().equals("transition")) {
						succ = child.getAttributes().getNamedItem("to");
						String labelText = "";
						NodeList labels = child.getChildNodes();
						// If a transition has several guard children, the last one sets the label;
						// if it has none, the label is empty.
						for(int k=0; k<labels.getLength(); k++) {
							Node label = labels.item(k);
							if(label.getNodeName().equals("guard")) {
								labelText = label.getTextContent();
							}
						}
						createTransition(automaton, id.getTextContent(),succ.getTextContent(), labelText);
					} 
				}
			} else {
				if(!node.getNodeName().equals("#text")) {
					throw new ParseException("Unrecognizable LTL2Buchi file");
				}
			}
		}
		// The accepting states collected above become the Buchi condition, which is attached
		// before the transitions are merged.
		automaton.setLabelType(Automaton.LabelType.ONTRANSITION);
		BuchiACC buchi = new BuchiACC(automaton);
		buchi.setACC(acc);
		automaton.setACC(buchi);
		// Merge transitions from the same state to the same state.
		automaton.simplifyTransitions();
		
		return automaton;
	}

	@Override
	public String getType() {
		return "";
	}

	@Override
	public void setType(String type) {
	}

	@Override
	public Document toDOM(Serializable structure) {
		return null;
	}

}
