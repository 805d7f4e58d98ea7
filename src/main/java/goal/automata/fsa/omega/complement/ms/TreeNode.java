/*
 * A node of the labelled tree holds a numeric name, a list of states as its label, a color of G, Y
 * or R, and links to its parent and two children. Children and siblings are rebuilt from these
 * links on each call, left before right. toString renders the node as a piece of the tree's
 * feature string.
 */
package goal.automata.fsa.omega.complement.ms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import welvomex.automata.State;

public class TreeNode implements Comparable<TreeNode>{

	//The node name is numeric 
	protected int name;
	
	//The node label is a list of states  
	protected List<State> label;
	
	//The nodes color
	protected enum Color {G,Y,R}
	
	//The happy data structure of a TreeNode
	protected TreeNode leftChild = null;
	protected TreeNode rightChild = null;
	protected TreeNode parent = null;

	//All nodes are spawn as a NON_ACC node and changed if other wise
	protected Color color;
	
	public TreeNode(int name, Color color) {
		this.name = name;
		this.label = new ArrayList<State>();
		
		// A null color falls back to R, so every node has a color.
		if (color != null)
		    this.color = color;
		else
		    this.color = Color.R;  //Red
	}
	
	public List<TreeNode> getSiblings(){
		if (parent == null)
			return new ArrayList<TreeNode>();
		
		List<TreeNode> siblings = new ArrayList<TreeNode>();
		
		if(parent.leftChild != null)
			siblings.add(parent.leftChild);
		if(parent.rightChild != null)
			siblings.add(parent.rightChild);
		
		return siblings;
	}
	
	/**
	 * Returns the siblings to the left of this node. A root, a left child or an only child gets an
	 * empty list, because siblings.get(0) is then this node. A right child with a left sibling
	 * gets a list holding just that sibling.
	 */
	public List<TreeNode> getoldSiblings(){
		if (parent == null)
			return new ArrayList<TreeNode>();
		
		List<TreeNode> siblings = getSiblings();
		
		if (equals(siblings.get(0)))
			return new ArrayList<TreeNode>();
		
		siblings.remove(this);
		
		return siblings;
	}

		
	@Override
	public String toString() {
		
		String featureString ="";
		
		featureString += name;
		
		List<String> labelingString = new ArrayList<String>();
		for (int i=0; i<label.size(); i++)
			labelingString.add(label.get(i).getName());
		
		// Sorting makes equal state sets render the same whatever their list order. For example,
		// [q2,q1] and [q1,q2] both give {q1q2}.
		Collections.sort(labelingString);
		
		featureString += "-{";

		for (int i=0; i<labelingString.size(); i++) {
			featureString += labelingString.get(i);
		}
		
		featureString += "}";
		
		if (color.equals(Color.G))
			featureString += "-g";
		else if (color.equals(Color.Y))
			featureString += "-y";
		else 
			featureString += "-r";
		return featureString;
	}
	

	@Override
	public int compareTo(TreeNode tgt) {
		
	  return name - tgt.name;
	}
	
	/**
	 * Clears the child link that holds tgt, compared by identity. A node that is not a child
	 * leaves both links unchanged.
	 */
	public void remove(TreeNode tgt) {
		
		if (leftChild != null && leftChild.equals(tgt)) 
			leftChild = null;
		else if (rightChild != null && rightChild.equals(tgt))
			rightChild = null;
		
	}

	public List<TreeNode> getChildren() {
		List<TreeNode> chd = new ArrayList<TreeNode>();
		
		if (leftChild != null)
			chd.add(leftChild);
		
		if (rightChild != null)
			chd.add(rightChild);
		
		return chd;
	}
	


}
