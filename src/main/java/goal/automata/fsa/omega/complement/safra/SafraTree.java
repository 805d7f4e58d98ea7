/*
 * Maintains a tree whose nodes are labelled with lists of states of a Büchi automaton, and
 * rewrites it one input symbol at a time. The constructor starts from a single root holding the
 * initial state. GenerateChildren, MoveForward, HorizontalMerge, RemoveEmptyNodes and
 * VerticalMerge each rewrite labels or shape, and getFeatureString encodes the result as a string.
 * MoveForward works on a copy and returns it, so the steps after it must be called on the returned
 * tree. Node names come from a naming controller: new nodes take one, and RemoveEmptyNodes and
 * VerticalMerge hand names back through releaseName.
 */
package goal.automata.fsa.omega.complement.safra;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Stack;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class SafraTree {
	TreeNode root;
	/**
	 * Hands out and takes back node names; the constructor sizes it at twice the automaton's state
	 * count.
	 */
	private NodeNamingController naming;
	private FiniteAutomaton omega;
	/**
	 * Throws unless OmegaUtil reports a Büchi automaton; otherwise the tree is one root labelled
	 * with the initial state.
	 */
	public SafraTree(FiniteAutomaton omega) throws SafraTreeConstructionException{
		if(OmegaUtil.isBA(omega)){
			this.naming = new NodeNamingController(2*omega.getStates().length);
			this.root=new TreeNode(naming.getName());
			this.omega=omega;
			root.label.add(omega.getInitialState());
		}else{
			throw new SafraTreeConstructionException("Incorrect automata type: the input should be a B\u00fcchi automaton.");
		}
	}
	/**
	 * Clears the mark that VerticalMerge sets, on every node.
	 */
	public void UnMarkAll(){
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
			}
			curNode.marked=false;
		}
		return;
	}
	/**
	 * For every node whose label holds accepting states, appends a new child labelled with exactly
	 * those states, in label order.
	 */
	public void GenerateChildren() throws SafraTreeConstructionException{
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
			}
			ArrayList<State> childLabel = new ArrayList<State> ();
			for(int i=0;i<curNode.label.size();i++){
				if(omega.getACC().getACC().contains(curNode.label.get(i))){
					childLabel.add(curNode.label.get(i));
				}
			}
			// Existing children were pushed before the new child is appended, so a child created
			// in this pass is never visited and gets no child of its own. It becomes the youngest
			// sibling, with all current children as older siblings.
			if(!childLabel.isEmpty()){
				TreeNode newNode = new TreeNode(naming.getName());
				newNode.label=childLabel;
				newNode.olderSiblings.addAll(curNode.children);
				newNode.parent=curNode;
				curNode.children.add(newNode);
			}
		}
	}
	/**
	 * Leaves this tree untouched: the copy gets every node's label replaced by its successors
	 * under the symbol, and the copy is returned.
	 */
	public SafraTree MoveForward(String alphabet) throws SafraTreeConstructionException{
		if(!omega.getAllTransitionSymbolsAL().contains(alphabet)){
			throw new SafraTreeConstructionException("Incorrect input alphabet: not a legal alphabet of the source B\u00fcchi automaton.");
		}else{
			Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
			SafraTree newTree=copyTree();
			DFSStack.push(newTree.root);
			while(!DFSStack.empty()){
				TreeNode curNode=DFSStack.pop();
				for(int i=0;i<curNode.children.size();i++){
					DFSStack.push(curNode.children.get(i));
				}
				curNode.label=getNextStates(curNode.label,alphabet);
			}
			return newTree;
		}
	}
	/**
	 * Removes from each node, and from its whole subtree, every label state that any older sibling
	 * also holds, then checks the result.
	 */
	public void HorizontalMerge() throws SafraTreeConstructionException{
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
			}
			ArrayList<State> duplicateLabelingStates = new ArrayList<State> ();
			for(int i=0;i<curNode.label.size();i++){
				for(int j=0;j<curNode.olderSiblings.size();j++){
					if(curNode.olderSiblings.get(j).label.contains(curNode.label.get(i))){
						duplicateLabelingStates.add(curNode.label.get(i));
						break;
					}
				}
			}
			Stack<TreeNode> DFSStack2 = new Stack<TreeNode> ();
			DFSStack2.push(curNode);
			while(!DFSStack2.empty()){
				TreeNode curNode2=DFSStack2.pop();
				for(int i=0;i<curNode2.children.size();i++){
					DFSStack2.push(curNode2.children.get(i));
				}
				for(int i=0;i<duplicateLabelingStates.size();i++){
					curNode2.label.remove(duplicateLabelingStates.get(i));
				}
			}
		}
		// Checks that each child's label lies within its parent's and that the children's label
		// sizes add up to no more than the parent's; for example a parent {a,b} with children
		// {a,b} and {b} sums to 3 and throws.
		DFSStack.clear();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			int childrenLabelSize=0;
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
				childrenLabelSize+=curNode.children.get(i).label.size();
				if(!curNode.label.containsAll(curNode.children.get(i).label)){
					throw new SafraTreeConstructionException("Errors in the horizontal merge: the label of a node does not contain some label of its children");
				}
			}
			if(curNode.label.size()<childrenLabelSize){
				throw new SafraTreeConstructionException("Errors in the horizontal merge: some children have the same labelling state");
			}
		}
	}
	/**
	 * Drops every non-root node with an empty label, unlinking it from its parent and its
	 * siblings' older-sibling lists and releasing its name; an empty root stays but loses its
	 * children.
	 */
	public void RemoveEmptyNodes() throws SafraTreeConstructionException{
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			if(curNode.label.isEmpty()){
				if(curNode.parent!=null){
					ArrayList<TreeNode> siblings = curNode.getSiblings();
					for(int i=0;i<siblings.size();i++){
						siblings.get(i).olderSiblings.remove(curNode);
					}
					curNode.parent.children.remove(curNode);
					naming.releaseName(curNode.name);
				}else{
					curNode.children.clear();
				}
				for(int i=0;i<curNode.children.size();i++){
					if(!curNode.children.get(i).label.isEmpty()){
						throw new SafraTreeConstructionException("Errors in the removal of empty nodes: some children of an empty node are not empty");
					}
				}
			}
			// A dropped node keeps its own children list, so they are still visited here and,
			// being empty, are dropped and release their names too.
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
			}
		}
	}
	/**
	 * Collapses a node when its non-empty label size equals the sum of its children's; with
	 * children being disjoint subsets, that means they cover the label. All descendant names are
	 * released, the node is marked and not descended into.
	 */
	public void VerticalMerge() throws SafraTreeConstructionException{
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			int childrenLabelSize=0;
			for(int i=0;i<curNode.children.size();i++){
				childrenLabelSize+=curNode.children.get(i).label.size();
			}
			// Example: node {a,b} with children {a} and {b} gives 2 == 2, so both children go and
			// the node is marked.
			if(curNode.label.size()==childrenLabelSize&&curNode.label.size()!=0){
				for(int i=0;i<curNode.children.size();i++){
					Stack<TreeNode> DFSStack2 = new Stack<TreeNode> ();
					DFSStack2.push(curNode.children.get(i));
					while(!DFSStack2.empty()){
						TreeNode curNode2=DFSStack2.pop();
						for(int j=0;j<curNode2.children.size();j++){
							DFSStack2.push(curNode2.children.get(j));
						}
						naming.releaseName(curNode2.name);
					}
				}
				curNode.marked=true;
				curNode.children.clear();
			}else{
				for(int i=0;i<curNode.children.size();i++){
					DFSStack.push(curNode.children.get(i));
				}
			}
		}
	}
	/**
	 * Each visited node adds "!" if marked, its own string, then its children's strings in braces.
	 * A root 1 labelled {q0} with child 2 labelled {q1} gives "1-{q0}{2-{q1}}2-{q1}{}".
	 */
	public String getFeatureString() throws SafraTreeConstructionException{
		String featureString = "";
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			if(curNode.marked){
				featureString+="!";
			}
			featureString+=curNode.toString();
			// Sorts the live children list by name, so this call reorders the tree itself.
			Collections.sort(curNode.children);
			featureString+="{";
			for(int i=0;i<curNode.children.size();i++){
				featureString+=curNode.children.get(i).toString();
				DFSStack.push(curNode.children.get(i));
			}
			featureString+="}";
		}
		return featureString;
	}
	//private methods
	private SafraTree copyTree() throws SafraTreeConstructionException{
		SafraTree newTree=new SafraTree(omega);
		newTree.naming=this.naming.copyController();
		// TreeNode does not override equals or hashCode, so this map matches original nodes by
		// identity.
		HashMap<TreeNode,TreeNode> nodesMap=new HashMap<TreeNode,TreeNode>();
		Stack<TreeNode> DFSStack = new Stack<TreeNode> ();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
			}
			TreeNode newNode=new TreeNode(curNode.name);
			newNode.label.addAll(curNode.label);
			nodesMap.put(curNode, newNode);
		}
		DFSStack.clear();
		DFSStack.push(root);
		while(!DFSStack.empty()){
			TreeNode curNode=DFSStack.pop();
			for(int i=0;i<curNode.children.size();i++){
				DFSStack.push(curNode.children.get(i));
			}
			if(curNode.parent!=null){
				nodesMap.get(curNode).parent=nodesMap.get(curNode.parent);
			}else{
				nodesMap.get(curNode).parent=null;
			}
			for(int i=0;i<curNode.children.size();i++){
				nodesMap.get(curNode).children.add(nodesMap.get(curNode.children.get(i)));
			}
			for(int i=0;i<curNode.olderSiblings.size();i++){
				nodesMap.get(curNode).olderSiblings.add(nodesMap.get(curNode.olderSiblings.get(i)));
			}
		}
		newTree.root=nodesMap.get(root);
		return newTree;
	}
	/**
	 * Collects, in first-found order, each target of a transition whose label equals the symbol.
	 * With q0 -a-> q1 and q1 -a-> q1, states [q0,q1] under "a" give [q1].
	 */
	private ArrayList<State> getNextStates(ArrayList<State> curStates, String alphabet) throws SafraTreeConstructionException{
		if(!omega.getAllTransitionSymbolsAL().contains(alphabet)){
			throw new SafraTreeConstructionException("Incorrect input alphabet: not a legal alphabet of the source B\u00fcchi automaton.");
		}else{
			ArrayList<State> nextStates = new ArrayList<State> ();
			for(int i=0;i<curStates.size();i++){
				Transition[] trans = omega.getTransitionsFromState(curStates.get(i));
				for(int j=0;j<trans.length;j++){
					// The symbol is compared literally against the whole
					// transition label.
					if(((FSATransition) trans[j]).getLabel().equals(alphabet)){
						// Skips targets already collected, so several sources reaching one state
						// add it once.
						if(!nextStates.contains(((FSATransition) trans[j]).getToState())){
							nextStates.add(((FSATransition) trans[j]).getToState());
						}
					}
				}
			}
			return nextStates;
		}
	}
}
