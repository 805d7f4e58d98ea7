package goal.file.xml;

import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAnd;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.QPTLOr;
import goal.logic.qptl.util.QPTLUtil;
import goal.util.HashSet;

import java.awt.Point;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.ParseException;
import welvomex.file.xml.AbstractTransducer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a MoDeLLa "buechi" document into a FiniteAutomaton. If any state label contains a
 * disjunction, state labels are moved onto transitions. Otherwise they stay on states.
 */
public class MoDeLLaTransducer extends AbstractTransducer {

	/** Map from MoDeLLa IDs to states. */
	private HashMap<String, State> map = new HashMap<String, State>();

	/** Type of label. */
	private Automaton.LabelType type = Automaton.LabelType.ONSTATE;

	/**
	 * Combine two sets of splitted labels.
	 */
	private Set<Set<String>> combine(Set<Set<String>> set1, Set<Set<String>> set2)
	{
		// An empty or null operand is treated as the identity, not as an empty product. Callers
		// rely on this: an AND starts from an empty accumulator, and a subformula that yields
		// nothing is skipped. Example: {{a},{b}} with {{c}} gives {{a,c},{b,c}}.
		if (set2 == null || set2.size()==0)
			return set1;
		if (set1 == null || set1.size()==0)
			return set2;
		Set<Set<String>> ret = new HashSet<Set<String>>();
		Iterator<Set<String>> itr1 = set1.iterator();
		while (itr1.hasNext())
		{
			Set<String> label1 = itr1.next();
			Iterator<Set<String>> itr2 = set2.iterator();
			while (itr2.hasNext())
			{
				Set<String> label2 = itr2.next();
				Set<String> set = new HashSet<String>();
				set.addAll(label1);
				set.addAll(label2);
				ret.add(set);
			}
		}
		return ret;
	}

	/** Split the transition label to set of sets of multiple labels. */
	@SuppressWarnings("unchecked")
	private Set<Set<String>> splitTransitionLabel(QPTL f)
	{
		// Works on negation normal form, so a negation wraps only an atom. The result reads as a
		// disjunction (outer set) of conjunctions of literals (inner sets).
		Set<Set<String>> ret = new HashSet<Set<String>>();
		if (f instanceof QPTLAnd)
		{
			QPTLAnd g = (QPTLAnd)f;
			Iterator<QPTL> subfs = g.getSubformulae().iterator();
			while (subfs.hasNext())
			{
				Set<Set<String>> set = splitTransitionLabel(subfs.next());
				ret = combine(ret, set);
			}
			return ret;
		}
		if (f instanceof QPTLOr)
		{
			QPTLOr g = (QPTLOr)f;
			Iterator<QPTL> subfs = g.getSubformulae().iterator();
			while (subfs.hasNext())
			{
				Set<Set<String>> set = splitTransitionLabel(subfs.next());
				ret.addAll(set);
			}
			return ret;
		}
		if (f instanceof QPTLNegation)
		{
			Set<String> set = new HashSet<String>();
			String literal = "~"+((QPTLNegation)f).getSubFormula().toString();
			set.add(literal);
			ret.add(set);
		}
		else if (f instanceof QPTLAtomic)
		{
			Set<String> set = new HashSet<String>();
			String literal = ((QPTLAtomic)f).getProposition().toString();
			set.add(literal);
			ret.add(set);
		}
		return ret;
	}

	/** Split a transition label to multiple labels. */
	private String[] splitTransitionLabel(String label)
	{
		String[] ret = null;
		// Example: "a /\ (b \/ ~c)" gives the labels "a b" and "a ~c". Literal order inside a
		// label follows HashSet iteration and is not fixed.
		QPTL f = QPTLUtil.parse(null, label).getNegationNormalForm();
		Set<Set<String>> labels = splitTransitionLabel(f);
		ret = new String[labels.size()];
		Iterator<Set<String>> itr = labels.iterator();
		int index = 0;
		while (itr.hasNext())
		{
			String l = "";
			Iterator<String> literals = itr.next().iterator();
			while (literals.hasNext())
			{
				l = l + literals.next() + " ";
			}
			ret[index++] = l.trim();
		}
		return ret;
	}

	/** Process state label. */
	private String processStateLabel(String label)
	{
		// Example: "(a /\ b)" becomes "a , b".
		return label.replaceAll("/\\\\", ",").replaceAll("\\(", "").replaceAll("\\)", "");
	}

	/** Create state. */
	private void createState(FiniteAutomaton automaton, Node id, Node label, boolean init)
	{
		// the position of the state is no meaning.
		Point p = new Point(0, 0);

		// create a state
		State state = automaton.createState(p, getID(id));

		// set the state label
		String l = label.getNodeValue().replaceAll("TRUE", "True");
		// One "\/" in any vertex label switches the whole automaton to transition labels. All
		// vertices must be read before edges are built, because createTransition consults this
		// setting.
		if (l.contains("\\/"))
			type = Automaton.LabelType.ONTRANSITION;
		state.setLabel(l);

		// set the states as initial states.
		if (init)
			automaton.addInitialState(state);

		// mapping states to IDs.
		map.put(id.getNodeValue(), state);
	}

	/** Create transition. */
	private void createTransition(FiniteAutomaton automaton, Node from, Node to)
	{
		// get states from IDs.
		State f = map.get(from.getNodeValue());
		State t = map.get(to.getNodeValue());

		// create transition
		createTransition(automaton, f, t);
	}

	/** Create transition. */
	private void createTransition(FiniteAutomaton automaton, State from, State to)
	{
		// For transition labels, each edge takes the label of its target state and gets one
		// transition per disjunct.
		if (type == Automaton.LabelType.ONTRANSITION)
		{
			// split multiple labels
			String[] labels = splitTransitionLabel(to.getLabel());

			// create transition(s).
			for (int i=0; i<labels.length; i++)
			{
				FSATransition tr = new FSATransition(from, to, labels[i].trim());
				automaton.addTransition(tr);
			}
		}
		else
		{
			FSATransition tr = new FSATransition(from, to, "");
			automaton.addTransition(tr);
		}
	}

	/** Set the generalized Buchi accepting condition. */
	private void setAcc(FiniteAutomaton automaton, Vector<Vector<String>> states)
	{
		Vector<Vector<State>> acc = new Vector<Vector<State>>();

		// acc has states (a0 a1 ... an)
		if (!states.isEmpty())
		{
			for (int i=0; i<states.size(); i++)
			{
				Vector<State> F = new Vector<State>();
				for (int j=0; j<states.get(i).size(); j++)
				{
					State s = map.get(states.get(i).get(j).trim());
					F.add(s);
				}
				acc.add(F);
			}
		}
		// no fair set given, i.e., all states are accepting.
		else
		{
			State[] sts = automaton.getStates();
			Vector<State> F = new Vector<State>();
			F.addAll(Arrays.asList(sts));
			acc.add(F);
		}
		GBAACC gbaacc = new GBAACC(automaton);
		gbaacc.setACC(acc);
		automaton.setACC(gbaacc);
	}

	/** Get ID of the node. */
	private int getID(Node node)
	{
		// Drops the first character of the id and parses the rest as an int, e.g. "v3" gives 3.
		// The rest must be numeric.
		return Integer.valueOf(node.getNodeValue().substring(1));
	}



	@Override
	public Serializable fromDOM(Document document) throws ParseException
	{
		// create an automaton
		FiniteAutomaton automaton = new FiniteAutomaton();

		// get the root element, buechi
		Element root = document.getDocumentElement();
		if (!root.getNodeName().equals("buechi"))
			throw new ParseException("Unrecognizable MoDeLLa file");

		// get nodes
		NodeList nodes = root.getChildNodes();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// "#text" admits whitespace between elements. Any other node, including an XML
			// comment, rejects the file.
			if (!node.getNodeName().equals("#text") &&
					!node.getNodeName().equals("vertex") &&
					!node.getNodeName().equals("edge") &&
					!node.getNodeName().equals("fairset"))
				throw new ParseException("Unrecognizable MoDeLLa file");
		}

		// parse nodes
		// 1. create states
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// get vertexes
			if (node.getNodeName().equals("vertex"))
			{
				NamedNodeMap attr = node.getAttributes();

				// get the state information
				Node id = attr.getNamedItem("id");
				Node label = attr.getNamedItem("label");
				boolean init = attr.getNamedItem("initial") != null;

				// create the state
				createState(automaton, id, label, init);
			}
		}
		// 2. create transitions
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// get edges
			if (node.getNodeName().equals("edge"))
			{
				NamedNodeMap attr = node.getAttributes();

				// get the transition information
				Node from = attr.getNamedItem("from");
				Node to = attr.getNamedItem("to");

				// create the transition
				createTransition(automaton, from, to);
			}
		}
		// 3. create accepting condition
		Vector<Vector<String>> acc = new Vector<Vector<String>>();
		for (int i=0; i<nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			// get fair sets
			if (node.getNodeName().equals("fairset"))
			{
				NamedNodeMap attr = node.getAttributes();

				// get the fair set information
				Node fairset = attr.getNamedItem("set");

				// create the state set F.
				Vector<String> F = new Vector<String>();
				// Ids are separated by single spaces. setAcc trims each one before lookup.
				String[] states = fairset.getNodeValue().trim().split(" ");
				for (int j=0; j<states.length; j++) F.add(states[j]);
				acc.add(F);
			}
		}

		// Initial states have no incoming edge to carry their label. A fresh unlabeled initial
		// state gets one edge into each of them, labeled by that state's own label.
		// createTransition must run before the label is cleared, since it reads the target's
		// label.
		if (type == Automaton.LabelType.ONTRANSITION)
		{
			// replace all transitions of initial states.
			Iterator<State> itr = map.values().iterator();
			// create an initial state.
			State init = automaton.createState(new Point(0, 0));
			while (itr.hasNext())
			{
				State s = itr.next();
				if (automaton.getInitialStates().contains(s))
				{
					createTransition(automaton, init, s);
					automaton.removeInitialState(s);
				}
				// set all states labels empty
				s.setLabel("");
			}
			// set the initial state
			automaton.addInitialState(init);
		}
		else
		{
			// process state labels that contains conjunctions
			State[] states = automaton.getStates();
			for (int i=0; i<states.length; i++)
			{
				State state = states[i];
				state.setLabel(processStateLabel(state.getLabel()));
			}
		}

		// set the accepting condition.
		setAcc(automaton, acc);

		// set the label on
		automaton.setLabelType(type);

		return automaton;
	}

	@Override
	public String getType()
	{
		return "modella";
	}

	@Override
	public void setType(String type)
	{
	}

	@Override
	public Document toDOM(Serializable structure)
	{
		return null;
	}
}
