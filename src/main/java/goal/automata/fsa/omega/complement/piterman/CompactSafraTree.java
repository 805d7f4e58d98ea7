package goal.automata.fsa.omega.complement.piterman;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.safra.NodeNamingController;
import goal.automata.fsa.omega.complement.safra.SafraTreeConstructionException;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * The Compact Safra Tree class used to fasten the construction of
 * Deterministic Parity Word Automaton.
 * @see goal.automata.fsa.omega.complement.piterman
 */
public class CompactSafraTree {

    /** The root node of this Safra tree. */
    protected TreeNode root;

    /** A list to store all nodes inside of this Safra tree. */
    private List<TreeNode> allNode;

    /** The Büchi automaton to be complemented. */
    private FiniteAutomaton omega;

    /** The reference of the equivalent sets. */
    protected int E, F;

    private List<String> alphabet = null;

    NodeNamingController naming;


    /**
     * Constructor of class CompactSafraTree specified by a given Büchi automaton.
     * @param omega
     * @throws SafraTreeConstructionException
     */
    public CompactSafraTree(FiniteAutomaton omega, List<String> alphabet) throws SafraTreeConstructionException {
        if (OmegaUtil.isBA(omega)) {
            this.omega = omega;
            this.alphabet = alphabet;
            // The controller is sized at twice the number of automaton states. Node names are the
            // controller's value plus one, so names start at 1, and each release passes name-1
            // back.
            naming = new NodeNamingController(2*(this.omega).getStates().length);
            this.allNode = new ArrayList<TreeNode>();
            this.root = new TreeNode((naming.getName()+1));
            allNode.add(root);

            (this.root).label.add(omega.getInitialState());

            // Initialize E and F
            E = 2;
            F = 1;
        } else {
            throw new SafraTreeConstructionException(
                    "Incorrect automata type: the input should be a Büchi automaton.");
        }
    }

    /**
     * The Mark(S) module.
     */
    public void UnMarkAll() {
        // Zero means no mark yet. RemoveEmptyNodes, VerticalMerge and reNaming all treat 0 as
        // unset and otherwise keep the smallest node name seen.
        E = 0;
        F = 0;
    }

    /**
     * The Generate_children(S) module.
     * @throws SafraTreeConstructionException
     */
    public void GenerateChildren() throws SafraTreeConstructionException {
        Stack<TreeNode> DFSStack = new Stack<TreeNode>();
        DFSStack.push(root);

        TreeNode curNode;
        TreeNode newNode;
        ArrayList<State> childLabel;

        // for every node which label contains at list one accepting state: 1) its children is not empty, 2) its child node has empty children
        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();

            // push the children into the stack
            for (int i=0; i<curNode.children.size(); i++) {
                // Children are pushed before a new child is added, so a node created in this pass
                // is never visited and gets no child of its own.
                DFSStack.push(curNode.children.get(i));
            }

            // initialize the childLabel
            childLabel = new ArrayList<State>();
            // The child label is the accepting states in this node's label, kept in label order.
            // If there are none, no child is made.
            for (int i=0; i<curNode.label.size(); i++) {
                if ( (omega.getACC().getACC()).contains(curNode.label.get(i)) ) {
                    childLabel.add(curNode.label.get(i));
                }
            }

            // create a new child node if childLabel is not empty, 1) its children will be empty, 2) addes its child into its parents' children list
            if (!childLabel.isEmpty()){
                newNode = new TreeNode((naming.getName()+1));
                newNode.label = childLabel;

                // set new node's older siblings
                newNode.olderSiblings.addAll(curNode.children);

                // set new node's parent
                newNode.parent = curNode;

                curNode.children.add(newNode);

                allNode.add(newNode);
            }
        }
    }

    /**
     * The Move_forward(S, x) module.
     * @param symbol
     * @return the calculated next-state Safra Tree for input symbol.
     * @throws SafraTreeConstructionException
     */
    public CompactSafraTree MoveForward(String symbol) throws SafraTreeConstructionException {
        if (!alphabet.contains(symbol)) {
            throw new SafraTreeConstructionException("Incorrect input alphabet: not a legal alphabet of the source Büchi automaton.");
        } else {
            Stack<TreeNode> DFSStack = new Stack<TreeNode>();

            // get a copy of the original tree
            CompactSafraTree newTree = copyTree();
            DFSStack.push(newTree.root);

            TreeNode curNode;

            // for every node in the new Safra tree, label each of them with the corresponding next states
            while (!DFSStack.empty()) {
                curNode = DFSStack.pop();

                // push the children into the stack
                for (int i=0; i<curNode.children.size(); i++) {
                    DFSStack.push(curNode.children.get(i));
                }

                // get the next states in the original automaton
                curNode.label = getNextStates(curNode.label, symbol);
            }

            // return the new tree
            return newTree;
        }
    }

    /**
     * The Horizontal_merge(S) module.
     * @throws SafraTreeConstructionException
     */
    public void HorizontalMerge() throws SafraTreeConstructionException {
        Stack<TreeNode> DFSStack = new Stack<TreeNode>();
        DFSStack.push(root);

        TreeNode curNode, curNode2;
        int i,j,childrenLabelSize;

        // 1) remove duplicates states
        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();

            // push the children into the stack
            for (i=0; i<curNode.children.size(); i++) {
                DFSStack.push(curNode.children.get(i));
            }

            // removes the duplicate states of labels
            // labels of duplicates states to remove
            ArrayList<State> duplicateLabelingStates = new ArrayList<State>();

            // A state is dropped from a node when any older sibling's label already holds it.
            for (i=0; i<curNode.label.size(); i++) {
                for (j=0; j<curNode.olderSiblings.size(); j++) {
                    if ((curNode.olderSiblings.get(j).label).contains(curNode.label.get(i))) {
                        duplicateLabelingStates.add(curNode.label.get(i));
                        break;
                    }
                }
            }

            // remove all labelling states that should be removed from curNode
            Stack<TreeNode> DFSStack2 = new Stack<TreeNode>();
            // The dropped states are removed from the node's whole subtree. Parents are popped
            // before their children, so a parent's removals are already applied when its children
            // are checked.
            DFSStack2.push(curNode);

            // push all nodes in curNode's branch into the stack
            while (!DFSStack2.empty()) {
                curNode2 = DFSStack2.pop();

                // push the children into the stack
                for (i=0; i<curNode2.children.size(); i++) {
                    DFSStack2.push(curNode2.children.get(i));
                }

                // remove the duplicate labelling state
                for (i=0; i<duplicateLabelingStates.size(); i++) {
                    curNode2.label.remove(duplicateLabelingStates.get(i));
                }
            }
        }

        // 2) make sure a node labels contains the union of all the children's labels and each state labels at most one of the children
        DFSStack.clear();
        DFSStack.push(root);

        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();
            childrenLabelSize = 0;

            // push the children into the stack and count the childrenLabelSize
            for (i=0; i<curNode.children.size(); i++) {
                DFSStack.push(curNode.children.get(i));
                childrenLabelSize += (curNode.children.get(i)).label.size();

                // if the union labelling states is not a subset of curNode's labelling states
                if ( !(curNode.label).containsAll((curNode.children.get(i)).label) ) {
                    throw new SafraTreeConstructionException("Errors in the horizontal merge: the label of a node does not contain some label of its children");
                }
            }

            // if the intersect of two children is not empty nor equals then smaller one
            if (curNode.label.size()<childrenLabelSize) {
                throw new SafraTreeConstructionException("Errors in the horizontal merge: some children have the same labelling state");
            }
        }
    }

    /**
     * The Remove_empty_nodes(S) module.
     * @throws SafraTreeConstructionException
     */
    public void RemoveEmptyNodes() throws SafraTreeConstructionException {
        Stack<TreeNode> DFSStack = new Stack<TreeNode>();
        DFSStack.push(root);

        TreeNode curNode;
        List<TreeNode> siblings;
        int i;

        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();

            // for each empty node, if there are children, then all its children should be empty
            if (curNode.label.isEmpty()) {
                // if it is not a root node
                if (curNode.parent!=null) {
                    // remove all empty node from its siblings' older siblings list
                    siblings = curNode.getSiblings();
                    for (i=0; i<siblings.size(); i++) {
                        siblings.get(i).olderSiblings.remove(curNode);
                    }

                    // remove curNode from its parent' children list
                    (curNode.parent).children.remove(curNode);

                    // release the id
                    naming.releaseName(curNode.name-1);

                    // remove it from the allNode list
                    allNode.remove(curNode);

                    // modify E
                    if (E==0 || E>curNode.name) {
                        E = curNode.name;
                    }
                } else {
                    // empty root node
                    // mark empty: set children state as empty
                    (curNode.children).clear();
                }

                // all children of an empty node must be empty
                for (i=0; i<curNode.children.size(); i++) {
                    if (!((curNode.children.get(i)).label.isEmpty())) {
                        throw new SafraTreeConstructionException("Errors in the removal of empty nodes: some children of an empty node are not empty");
                    }
                }
            }

            // push the children into the stack
            for (i=0; i<curNode.children.size(); i++) {
                // For a removed non-root node the children list is not cleared, so its (empty)
                // children are still visited here and removed in turn.
                DFSStack.push(curNode.children.get(i));
            }
        }

    }

    /**
     * The Vertical_merge(S) module. Note that this merge operation uses '=' instead of subset inclusion as the condition.
     * @throws SafraTreeConstructionException
     */
    public void VerticalMerge() throws SafraTreeConstructionException {
        Stack<TreeNode> DFSStack = new Stack<TreeNode>();
        DFSStack.push(root);

        TreeNode curNode, curNode2;
        int i,j, childrenLabelSize;

        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();
            childrenLabelSize = 0;

            for (i=0; i<curNode.children.size(); i++) {
                childrenLabelSize += (curNode.children.get(i)).label.size();
            }

            // Horizontal merge ensures children are disjoint subsets of the label. So equal sizes
            // mean the children cover the label exactly. A node with an empty label never merges.
            if (curNode.label.size()==childrenLabelSize && curNode.label.size()!=0) {
                // if the union labelling states is a subset of curNode's labelling states

                // remove all curNodes children and reuse the ids
                for (i=0; i<curNode.children.size(); i++) {

                    Stack<TreeNode> DFSStack2 = new Stack<TreeNode>();
                    DFSStack2.push(curNode.children.get(i));
                    while (!DFSStack2.empty()) {
                        curNode2 = DFSStack2.pop();

                        // push the children into the stack
                        for (j=0; j<curNode2.children.size(); j++) {
                            DFSStack2.push(curNode2.children.get(j));
                        }

                        // reuse the id
                        naming.releaseName(curNode2.name-1);

                        // remove it from the allNode list
                        allNode.remove(curNode2);

                        // When PitermanConverter.hack is set, removed descendants do not lower E.
                        if (!PitermanConverter.hack && (E == 0 || E > curNode2.name))
                            E = curNode2.name;
                    }
                }

                // modify F
                if (F==0 || F>curNode.name) {
                    // F becomes the smallest name of a node whose children were merged away in
                    // this call.
                    F = curNode.name;
                }

                // mark as full: set children state as empty
                (curNode.children).clear();
            } else {
                // push the children into the stack
                for (i=0; i<curNode.children.size(); i++) {
                    // Children of a merged node are not pushed, since they have just been removed.
                    DFSStack.push(curNode.children.get(i));
                }
            }
        }
    }

    public void reNaming() throws SafraTreeConstructionException {
        if (!root.label.isEmpty()) {
            // With no mark in this step, E and F fall back to one past the last node's name under
            // the hack, or to the number of automaton states plus one otherwise.
            if (E == 0) {

                if (PitermanConverter.hack)
                    E = allNode.get(allNode.size()-1).name + 1;
                else
                    E = omega.getStates().length + 1;
            }
            if (F == 0) {

                if (PitermanConverter.hack)
                    F = allNode.get(allNode.size()-1).name + 1;
                else
                    F = omega.getStates().length + 1;
            }

            // reNaming all the nodes in the tree
            TreeNode curNode;
            for (int i=0; i<allNode.size(); i++) {
                curNode = allNode.get(i);
                // Each name is released and a new one taken right away, in allNode order.
                naming.releaseName(curNode.name-1);
                curNode.name = naming.getName() + 1;
            }
        } else {
            // all node are merged
            E = omega.getStates().length + 1;
            // If the root is empty the whole tree is gone, and both marks get the number of
            // automaton states plus one.
            F = omega.getStates().length + 1;
        }
    }

    /**
     * Returns the feature equivalent string representation for this compact Safra Tree.
     * Note that this method should be only called in the main converter, since it assumes
     * that the input alphabet is consisted of all possible input strings for the Büchi
     * automatn omega. If omega is a GBA then its accepting set must have a single subset.
     * @return
     * @throws SafraTreeConstructionException
     */
    public String getFeatureString() throws SafraTreeConstructionException {
        String featureString = "";

        Stack<TreeNode> DFSStack = new Stack<TreeNode>();
        DFSStack.push(root);
        TreeNode curNode;

        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();
            featureString += curNode.toString();
            // Children are sorted in place, so equal trees give equal strings whatever order their
            // children were built in. This also changes the children order seen by later steps.
            Collections.sort(curNode.children);

            featureString += "{";
            // push the children into the stack
            for (int i=0; i<curNode.children.size(); i++) {
                featureString += curNode.children.get(i).toString();
                DFSStack.push(curNode.children.get(i));
            }
            featureString += "}";
        }

        // The marks are part of the string, so trees with the same shape but different E or F give
        // different strings.
        featureString += ", E=" + E + " ,F=" + F;

        return featureString;
    }

    /**
     * Returns a copied Compact safra tree.
     * @return
     * @throws SafraTreeConstructionException
     */
    private CompactSafraTree copyTree() throws SafraTreeConstructionException {
        // The constructor builds a throwaway root and naming controller. Both are replaced below
        // by the copied naming, root and node list.
        CompactSafraTree newTree = new CompactSafraTree(this.omega, this.alphabet);
        newTree.naming = naming.copyController();

        /**
         * Collect information of nodes in the original tree with there associated new nodes in the new tree.
         */
        HashMap<TreeNode, TreeNode> nodesMap = new HashMap<TreeNode, TreeNode>();

        Stack<TreeNode> DFSStack = new Stack<TreeNode>();
        DFSStack.push(this.root);
        TreeNode curNode;
        TreeNode newNode;

        // for every node in the original Safra tree, create a new node, copy its label and put association in nodesMap
        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();

            // push the children into the stack
            for (int i=0; i<curNode.children.size(); i++) {
                DFSStack.push(curNode.children.get(i));
            }

            // Copies keep the original names and get their own label lists, so later label changes
            // do not reach this tree.
            newNode = new TreeNode(curNode.name);
            newNode.label.addAll(curNode.label);

            nodesMap.put(curNode, newNode);
        }

        // for every node in the original Safra tree, copy the parent, children and older sibling lists
        DFSStack.clear();
        DFSStack.push(this.root);
        while (!DFSStack.empty()) {
            curNode = DFSStack.pop();

            // push the children into the stack
            for (int i=0; i<curNode.children.size(); i++) {
                DFSStack.push(curNode.children.get(i));
            }

            // if it is not a root node
            if (curNode.parent!=null) {
                nodesMap.get(curNode).parent = nodesMap.get(curNode.parent);
            } else {
                nodesMap.get(curNode).parent = null;
            }

            for (int i=0; i<curNode.children.size(); i++) {
                nodesMap.get(curNode).children.add(nodesMap.get(curNode.children.get(i)));
            }

            for (int i=0; i<curNode.olderSiblings.size(); i++) {
                nodesMap.get(curNode).olderSiblings.add(nodesMap.get(curNode.olderSiblings.get(i)));
            }
        }

        newTree.root = nodesMap.get(root);

        // create the allNode list for the new tree
        List<TreeNode> newAll = new ArrayList<TreeNode>();
        for (int i=0; i<allNode.size(); i++) {
            curNode = allNode.get(i);
            newNode = nodesMap.get(curNode);
            newAll.add(newNode);
        }

        newTree.setAllNode(newAll);

        return newTree;
    }

    /**
     * The list's contents are copied into this tree's own list, not the passed list itself.
     */
    public void setAllNode(List<TreeNode> all) {
        if (this.allNode == null) {
            this.allNode = new ArrayList<TreeNode>();
        } else {
            this.allNode.clear();
        }
        (this.allNode).addAll(all);
    }

    private ArrayList<State> getNextStates(List<State> curStates, String symbol) throws SafraTreeConstructionException {
        // check if symbol is in the alphabet
        if (!alphabet.contains(symbol)) {
            throw new SafraTreeConstructionException("Incorrect input alphabet: not a legal alphabet of the source Büchi automaton.");
        } else {
            ArrayList<State> nextStates = new ArrayList<State>();

            for (int i=0; i<curStates.size(); i++) {
                Transition[] trans = omega.getTransitionsFromState(curStates.get(i));
                for (int j=0; j<trans.length; j++) {
                    // The symbol is compared literally against the whole transition label.
                    if (((FSATransition) trans[j]).getLabel().equals(symbol)) {
                        // Each successor appears once, in the order first reached.
                        if (!nextStates.contains(((FSATransition) trans[j]).getToState())) {
                            nextStates.add(((FSATransition) trans[j]).getToState());
                        }

                    }
                }
            }

            return nextStates;
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // This walk is breadth-first, unlike the depth-first walks used elsewhere.
        LinkedList<TreeNode> queue = new LinkedList<TreeNode>();

        queue.addLast(this.root);

        while (!queue.isEmpty()) {
            TreeNode parent = queue.pollFirst();
            sb.append(parent.toString());

            for (TreeNode child : parent.children)
                queue.addLast(child);
        }

        return sb.toString() + ", E = " + this.E + ", F = " + this.F;
    }
}
