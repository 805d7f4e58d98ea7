package goal.automata.fsa.omega.complement.piterman;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welvomex.automata.State;

/**
 * Ordering uses the name only; equals is not overridden, so nodes with the same name compare as 0
 * yet are not equal.
 */
public class TreeNode implements Comparable<TreeNode> {
	
	protected int name;
	protected List<State> label;
	protected List<TreeNode> olderSiblings;
	protected List<TreeNode> children;
	protected TreeNode parent = null; //this field should automatically be set, not by hand
	
	public TreeNode(int name) {
		this.name = name;
		label = new ArrayList<State>();
		olderSiblings = new ArrayList<TreeNode>();
		children = new ArrayList<TreeNode>(); //in this way we can have a list of empty children, useful for the implementation of piterman's algorithm 
	}

	public List<TreeNode> getSiblings() {
		// A root gets a fresh empty list. Any other node gets its parent's live children list,
		// which includes this node, and changes to it change the tree.
		if (parent == null) return new ArrayList<TreeNode>();
		else return parent.children;
	}

	public String toString() {
		// The result has the form name-{labels}; for example, node 3 labelled q1 and q0 gives
		// "3-{q0q1}". Sorting makes the result independent of insertion order.
		String featureString = "";
		featureString += name;
		
		List<String> labelingString = new ArrayList<String>(); //copy of this.label with only names instead of states
		for (int i=0; i<label.size(); i++) labelingString.add(label.get(i).getName());
		Collections.sort(labelingString); //we need to sort them alphabetically to avoid randomness
		
		featureString += "-" + "{";
		for (int i=0; i<labelingString.size(); i++)  {
			featureString += labelingString.get(i);
		}
		featureString += "}";
		return featureString;
	}
	
	/**
	 * only compare the name
	 * when two nodes have the same name, they are the same
	 */
	public int compareTo(TreeNode tgt) {
		return this.name - tgt.name;
	}	
	
}
