package goal.automata.fsa.omega.complement.ms;

import goal.automata.fsa.FiniteAutomaton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * 
 * Labelled binary tree used as a state of the deterministic Rabin automaton
 * 
 */
public class MSBinaryTree {

	
	// A list of leaf nodes for generating children  
	private List<TreeNode> leafNodes;
	
	private TreeNode root;
	
	// The Buchi automaton need to be complemented
	private FiniteAutomaton omega;
	
	// For generating the node numbering
	private NodeNamingController naming;
	
	
	/*
	 * Return the root of the tree
	 */
	public TreeNode getRoot() {	
		return root;
	}
	
	/*
	 * Constructor 
	 * @param Buchi automaton 
	 * 
	 * @throws AllNamesUsedException
	 */
	public MSBinaryTree (FiniteAutomaton oa) throws AllNamesUsedException {
		omega = oa;
		// The pool has four slots per Buchi state. Node names are slot + 1, so 3 states give 12
		// slots and names 1..12.
		naming = new NodeNamingController(omega.getStates().length*4);
		
		leafNodes = new ArrayList<TreeNode>();
		
		// Initialize the first node with label initial state in omega
		root = new TreeNode(naming.getName()+1, TreeNode.Color.R);
		root.label.add(oa.getInitialState());
		leafNodes.add(root);
	}
	
	/**
	 * 
	 * Change all accepting node's color from green to yellow  
	 */
	public void ChangeCollor() {
		
		// Before the next step, green nodes are turned yellow. A green node seen after a step was
		// therefore made green during that step.
		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		DFSStack.add(root);

		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			if (curNode.color.equals(TreeNode.Color.G)) {
				curNode.color = TreeNode.Color.Y;
			}
		}

	}
	
	
	/**
	 * 
	 * Build a copy of the tree whose node labels are moved forward by the given symbol
	 * 
	 * @param alphabet the symbol used to move forward
	 * 
	 * @return the moved copy of the tree
	 * 
	 * @throws AllNamesUsedException
	 */
	public MSBinaryTree MoveForward(String alphabet) throws AllNamesUsedException {
		
		// This works on a copy so that curTree stays unchanged for the remaining symbols of the
		// loop in NB2DR.
		MSBinaryTree newTree = copy();
		
		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		DFSStack.add(newTree.root);
		
		while(!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			
			curNode.label = getNextStates(curNode.label,alphabet);
		}
		
		return newTree;
	}
	
	/**
	 * 
	 * Collect the nodes without children below the current leaf list
	 * 
	 * @return the leaf nodes
	 */
	public List<TreeNode> getLeaf() {
		
		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		List<TreeNode> le = new ArrayList<>();
		// The search starts from the listed leaves, not from the root. Nodes that lie below no
		// entry of leafNodes are never found.
		DFSStack.addAll(leafNodes);
		
		while(!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			if (curNode.getChildren().size() == 0) {
				le.add(curNode);
			}
			else
				DFSStack.addAll(curNode.getChildren());
		}
			
		return le;
	}
	
	/**
	 * 
	 * Generate the children of each leaf: accepting states go to a green
	 * left child, the other states to a red right child
	 * 
	 * @throws AllNamesUsedException
	 */
	public void GenerateChildren() throws AllNamesUsedException{
		

		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		// The stack holds the leaves as they were at the start, so children created in this call
		// are not expanded again.
		DFSStack.addAll(leafNodes);

		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			List<State> finalChild = new ArrayList<State>();
			List<State> nonfinalChild = new ArrayList<State>();

			for (int i = 0; i < curNode.label.size(); i++) {
				// States in the accepting set go to a new green left child and all others to a red
				// right child. The node keeps its own label.
				if (omega.getACC().getACC().contains(curNode.label.get(i))) {
					finalChild.add(curNode.label.get(i));
				} else if (curNode.label.get(i) != null)
					nonfinalChild.add(curNode.label.get(i));
			}

			if (!finalChild.isEmpty()) {
				// A leaf that gets any child leaves leafNodes. The second remove is a no-op.
				leafNodes.remove(curNode);
				TreeNode newNode = new TreeNode(naming.getName() + 1, TreeNode.Color.G);
				newNode.label = finalChild;
				newNode.parent = curNode;

				curNode.leftChild = newNode;
				leafNodes.add(newNode);
			}

			if (!nonfinalChild.isEmpty()) {
				leafNodes.remove(curNode);

				TreeNode newNode = new TreeNode(naming.getName() + 1, TreeNode.Color.R);
				newNode.label = nonfinalChild;
				newNode.parent = curNode;

				curNode.rightChild = newNode;
				leafNodes.add(newNode);

			}

		}

	}
	
	/**
	 * 
	 *  Leftmost merging 
	 */
	public void LeftmostMerge() {
		
		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		DFSStack.push(root);
		
		while(!DFSStack.empty()) {
			
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());

						
			ArrayList<State> duplicateLabelingStates = new ArrayList<State>();
					
			for (int i=0; i<curNode.label.size(); i++) {
				// Only a right child has an older sibling. A state already held by the left
				// sibling is removed from this node and from its whole subtree, so each state
				// stays in the leftmost node only.
				for (int j=0; j<curNode.getoldSiblings().size(); j++) {
					if (curNode.getoldSiblings().get(j).label.contains(curNode.label.get(i))) {
						duplicateLabelingStates.add(curNode.label.get(i));
						break;
					}
				}
			}
			
			if (!duplicateLabelingStates.isEmpty()) {
				
					Stack<TreeNode> DFSStack2 = new Stack <TreeNode> ();
					DFSStack2.push(curNode);


					while(!DFSStack2.empty()) {
						
						TreeNode curNode2 = DFSStack2.pop();
						DFSStack2.addAll(curNode2.getChildren());

						// This can leave nodes with empty labels. RemoveEmptyNodes runs next and
						// cleans them up.
						curNode2.label.removeAll(duplicateLabelingStates);
					}
			} 
		}
				
	}
	
	
	/**
	 * Remove the empty nodes 
	 * 
	 * 
	 */
	public void RemoveEmptyNodes() throws AllNamesUsedException {
		
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
	
		DFSStack.push(root);
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();

			if (curNode.label.isEmpty()) {
				if (curNode.parent != null) {
					TreeNode parent = curNode.parent;
					parent.remove(curNode);
					// An empty non-root node is unlinked and its slot is freed. If its parent has
					// no children left, the parent becomes a leaf again.
					naming.releaseName(curNode.name - 1);
					leafNodes.remove(curNode);

					if (parent.getChildren().size() == 0) {
						leafNodes.add(parent);
					}
				} else {
					// An empty root collapses the whole tree to the root alone, and the naming is
					// reset so that only the root's slot stays used.
					curNode.leftChild = null;
					curNode.rightChild = null;

					leafNodes.clear();
					leafNodes.add(curNode);
					naming.init();
					naming.set(curNode.name - 1);
					DFSStack.clear();
				}

			}

			DFSStack.addAll(curNode.getChildren());
		}

	}
	
	
	/**
	 * Check if all children of a node have empty labels
	 * 
	 * @param curNode the node to check
	 * 
	 */
	private boolean isLeaf(TreeNode curNode) {
	
		// This also returns true for a node with no children, and for one whose children all have
		// empty labels.
		for(int i=0;i<curNode.getChildren().size();i++) {
			if (!curNode.getChildren().get(i).label.isEmpty())
				return false;
		}
		
		return true;
	}
	
	/**
	 * Merge every node having a single child with that child
	 */
	public void SingleChildMerge() throws AllNamesUsedException {
		
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(root);

		while (!DFSStack.empty()) {

			TreeNode curNode = DFSStack.pop();

			// A node with exactly one child absorbs it. The node becomes green if that child is
			// green or yellow.
			if (curNode.getChildren().size() == 1) {
				TreeNode tgt = curNode.getChildren().get(0);

				if (!tgt.color.equals(TreeNode.Color.R)) 
					curNode.color = TreeNode.Color.G;

				if (leafNodes.contains(tgt)) {
					leafNodes.remove(tgt);
					leafNodes.add(curNode);
					naming.releaseName(tgt.name - 1);
					curNode.remove(tgt);
				} else {
					// The node adopts its grandchildren and is pushed again, because it may now
					// have a single child once more.
					curNode.leftChild = tgt.leftChild;

					if (tgt.leftChild != null)
						tgt.leftChild.parent = curNode;

					curNode.rightChild = tgt.rightChild;
					if (tgt.rightChild != null)
						tgt.rightChild.parent = curNode;
					
					naming.releaseName(tgt.name - 1);
			

					DFSStack.push(curNode);

				}

			}

			else {
				DFSStack.addAll(curNode.getChildren());
			}

		}
		
		// leafNodes may hold merged or detached nodes at this point, so it is rebuilt from the
		// tree.
		leafNodes.clear();
		leafNodes.add(root);
		setLeafNode(getLeaf());
	}
		


	
	/**
	 * 
	 * Make a deep copy of the tree
	 * 
	 * @throws AllNamesUsedException
	 */
	private MSBinaryTree copy() throws AllNamesUsedException {
		
		// The constructor takes a name from a fresh controller. The naming is then replaced by a
		// copy of this tree's naming, so used slots match the source.
		MSBinaryTree newTree = new MSBinaryTree(omega);
		newTree.naming = naming.copyController();

		HashMap<TreeNode, TreeNode> nodesMap = new HashMap<TreeNode, TreeNode>();
		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		
		DFSStack.push(root);
				
		while(!DFSStack.empty()) {
			
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			
			//Make duplicated of new node
			TreeNode newNode = new TreeNode(curNode.name,curNode.color);
			newNode.label.addAll(curNode.label);	
			//map tree node to new tree node 
			nodesMap.put(curNode, newNode);
		}
		
		DFSStack.clear();
		DFSStack.push(root);
		
		List<TreeNode> newLeafs = new ArrayList<TreeNode>();
		
		while(!DFSStack.empty()) {
			
			TreeNode curNode = DFSStack.pop();
			DFSStack.addAll(curNode.getChildren());
			//copy the relations 
			if (curNode.parent != null)
				nodesMap.get(curNode).parent = nodesMap.get(curNode.parent);
			else 
				nodesMap.get(curNode).parent = null;
			// A missing child looks up null in the map and stays null.
			nodesMap.get(curNode).leftChild = nodesMap.get(curNode.leftChild);
			nodesMap.get(curNode).rightChild = nodesMap.get(curNode.rightChild);
		
			if (isLeaf(curNode)) {
				newLeafs.add(nodesMap.get(curNode));
			}
		}
		
		newTree.root = nodesMap.get(root);
		newTree.setLeafNode(newLeafs);
		
		return newTree;
	}
	
	
	
	
	/**
	 * Set new leaf node of the tree
	 * 
	 * @param new list of leaf nodes
	 */
	public void setLeafNode(List<TreeNode> newLeafs) {
		leafNodes.clear();
		leafNodes.addAll(newLeafs);
	}
	
	/**
	 * 
	 * Calculate states that can be reached from the given states 
	 * 
	 * @param curStates the states to move from
	 * 
	 * @param alphabet the symbol used to move forward
	 * 
	 * @return next states that can be reached with the given alphabet
	 */
	private List<State> getNextStates(List<State> curStates, String alphabet){
		
		List<State> nextStates = new ArrayList<State>();
		for (int i=0;i<curStates.size();i++) {
			Transition[] trans = omega.getTransitionsFromState(curStates.get(i));
			for(int j=0;j<trans.length;j++) {
				// Only transitions whose label equals the symbol exactly are followed. Duplicate
				// targets are added once, and no match gives an empty list.
				if (((FSATransition) trans[j]).getLabel().equals(alphabet))
					if (!nextStates.contains(((FSATransition) trans[j]).getToState()))
						nextStates.add(((FSATransition) trans[j]).getToState());
			}
		}
		return nextStates;
	}
	
	/**
	 * This is the key used to identify Rabin states. Each node's string is followed by its
	 * children's strings in braces, and labels are sorted, so equal trees give equal keys.
	 */
	public String getFeatureString() {
		
	    String featureString = "";

		Stack<TreeNode> DFSStack = new Stack <TreeNode> ();
		DFSStack.push(root);

			
		while(!DFSStack.empty()) {
			
			TreeNode curNode = DFSStack.pop();
			featureString += curNode.toString();
			featureString += "{";
		
			//Always do left child first for node ordering 
			if (curNode.leftChild != null) {
				featureString += curNode.leftChild.toString();
				DFSStack.push(curNode.leftChild);
			} 
			if (curNode.rightChild != null){
				featureString += curNode.rightChild.toString();
				DFSStack.push(curNode.rightChild);	
			}
			featureString += "}";
		}
		return featureString;
	}
	

}
