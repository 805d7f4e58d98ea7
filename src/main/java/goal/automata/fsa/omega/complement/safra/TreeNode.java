/*
 * Holds one tree node: a numeric name, a list of states, parent, children and older-sibling links,
 * and a mark flag.
 */
package goal.automata.fsa.omega.complement.safra;

import java.util.ArrayList;
import java.util.Collections;

import welvomex.automata.State;

/*
 * The tree node objects that make up the Safra's tree (used in the complementation procedure).
 */
public class TreeNode implements Comparable<TreeNode> {
	int name;
	ArrayList<State> label;
	ArrayList<TreeNode> olderSiblings;
	ArrayList<TreeNode> children;
	boolean marked=false;
	TreeNode parent=null;
	public TreeNode(int name){
		this.name=name;
		label = new ArrayList<State> ();
		olderSiblings = new ArrayList<TreeNode> ();
		children = new ArrayList<TreeNode> ();
	}
	/**
	 * Returns the parent's live children list, which includes this node, so changes to it change
	 * the tree; a root gets a fresh empty list.
	 */
	public ArrayList<TreeNode> getSiblings(){
		if(parent==null){
			return new ArrayList<TreeNode>();
		}else{
			return parent.children;
		}
	}
	/**
	 * Name, then sorted state names joined without separator: name 3 with q1,q0 gives "3-{q0q1}".
	 */
	public String toString(){
		String featureString = "";
		
		featureString+=name;
		ArrayList<String> labelingString = new ArrayList<String> ();
		for(int i=0;i<label.size();i++){
			labelingString.add(label.get(i).getName());
		}
		Collections.sort(labelingString);
		featureString+="-{";
		for(int i=0;i<labelingString.size();i++){
			featureString+=labelingString.get(i);
		}
		featureString+="}";
		return featureString;
	}
	/**
	 * Orders nodes by ascending name.
	 */
	public int compareTo(TreeNode tgt){
		return this.name-tgt.name;
	}
}
