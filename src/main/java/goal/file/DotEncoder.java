/*
 * Exports Büchi automata as Graphviz dot text and also serves as the file-chooser filter for
 * ".dot" files. canEncode admits only a FiniteAutomaton that OmegaUtil.isBA accepts. encode first
 * creates one node per state, each recorded in map, and then one edge per transition, looking up
 * both endpoints in that map. Nodes must therefore exist before edges, and the finished Graph
 * prints itself to the file.
 */
package goal.file;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.file.dot.Attribute;
import goal.file.dot.Edge;
import goal.file.dot.Graph;
import goal.file.dot.Node;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.Encoder;

public class DotEncoder extends javax.swing.filechooser.FileFilter implements Encoder {
	public static final String SUFFIX = ".dot";
	
	/**
	 * Maps each state to its dot node; createEdge relies on it, and it is never cleared between
	 * encode calls.
	 */
	private Map<State, Node> map = new HashMap<State, Node>();
	
	public DotEncoder() {}
	
	public boolean canEncode(Serializable structure) {
		boolean ret = false;
		if (structure instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) structure;
			ret = OmegaUtil.isBA(o);
		}
		return ret;
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	public File encode(Serializable structure, File file, Map parameters) {
		FileWriter writer = null;
		try {
			// When the structure is not encodable, nothing is written and the file is still
			// returned.
			if (canEncode(structure)) {
				writer = new FileWriter(file);
				FiniteAutomaton o = (FiniteAutomaton) structure;
				Vector<State> acc = o.getACC().getACC();
				Graph g = new Graph("OmegaAutomaton");				
				// Lays the graph out from left to right.
				g.setAttribute(Attribute.RANKDIR, "LR");
				State[] states = o.getStates();
				for (int i = 0; i < states.length; i++) {
					State s = states[i];
					boolean initial = o.getInitialStates().contains(s);
					boolean accepting = acc.contains(s);
					g.addNode(createNode(s, initial, accepting));
				}
				Transition[] trans = o.getTransitions();
				for (int i = 0; i < trans.length; i++) {
					g.addEdge(createEdge(trans[i]));
				}
				g.print(writer);
				writer.close();
				return file;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	@SuppressWarnings("deprecation")
	private Node createNode(State s, boolean initial, boolean accepting) {
		Node n = new Node(s.getName());
		n.setAttribute(Attribute.STYLE, "filled");	
		n.setAttribute(Attribute.COLOR, "black");	
		// Initial states are drawn as double circles and accepting states get the darker fill, so
		// a state that is both comes out as a yellow4 double circle.
		if (initial)
			n.setAttribute(Attribute.SHAPE, "doublecircle");
		else
			n.setAttribute(Attribute.SHAPE, "circle");
		if (accepting)
			n.setAttribute(Attribute.FILLCOLOR, "yellow4");
		else
			n.setAttribute(Attribute.FILLCOLOR, "khaki1");
		map.put(s, n);
		return n;
	}
	
	@SuppressWarnings("deprecation")
	private Edge createEdge(Transition tran) {
		// FSA transitions are labelled with their symbol label; any other transition falls back to
		// its description.
		String label = (tran instanceof FSATransition) ?
				((FSATransition) tran).getLabel() : tran.getDescription();
		Edge e = new Edge(map.get(tran.getFromState()), map.get(tran.getToState()));
		e.setAttribute(Attribute.LABEL, label);
		return e;
	}

	public String proposeFilename(String filename, Serializable structure) {
		// The suffix check ignores case: "a.DOT" is kept, while "a" becomes "a.dot".
		if (!filename.toLowerCase().endsWith(SUFFIX))
			return filename + SUFFIX;
		return filename;
	}

	public boolean accept(File f) {
		return (f.isDirectory() || f.getName().toLowerCase().endsWith(SUFFIX));
	}

	public String getDescription() {
		return "Dot file (" + SUFFIX + ")";
	}

	public FileFilter getFileFilter() {
		return this;
	}

}
