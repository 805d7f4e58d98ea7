package goal.automata.fsa.omega.complement.ms;

import goal.automata.ACC;
import goal.automata.RabinACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.util.Debug;
import goal.util.Pair;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

/**
 * 
 * Complementation of Buchi automata through a deterministic Rabin automaton
 * built from labelled binary trees
 *
 */


public class MSConverter {
	
	/**
	 * Complement the given Buchi automaton
	 * 
	 * @param buchi automata that is used for conversion
	 * 
	 * @return the complemented automaton
	 */
	public static FiniteAutomaton MSComplement(FiniteAutomaton omega) {	
		// Check if omega has transition labels
		boolean useAuxAP = false;
		// If there is no alphabet, the symbol "aux" is added for the conversion and removed again
		// from both automata afterwards.
		if (omega.getAlphabets().size() == 0) {
			useAuxAP = true;
			omega.expandAlphabetSet("aux");
		}
			FiniteAutomaton cbuchi = MSComplement(omega, new ArrayList<String>(omega.getAllTransitionSymbolsAL()));
			if (useAuxAP) {
				omega.contractAlphabetSet("aux");
				cbuchi.contractAlphabetSet("aux");
			}
		// expand cbuchi alphabet to aps
		Set<String> alphabet = cbuchi.getAlphabets();
		// Alphabet symbols of omega that the complement lacks are added to it.
		for (String a : omega.getAlphabets())
			if (!alphabet.contains(a))
				cbuchi.expandAlphabetSet(a);
		return cbuchi;
	}
	
	public static FiniteAutomaton MSComplement(FiniteAutomaton omega, List<String> alphabets) {
		omega.completeTransitions();
		try {
		 FiniteAutomaton cbuchi = OMAConverter.NS2NB(NB2DR(omega));
		 cbuchi.updateTransDisplay();
		 return cbuchi;
		} catch (AllNamesUsedException e) {
			e.printStackTrace();
		  return null;
		}
	}
	
		
	/**
	 * Convert buchi automaton to rabin automaton
	 * @param buchi
	 * @return
	 * @throws AllNamesUsedException
	 */
	public static FiniteAutomaton NB2DR(FiniteAutomaton buchi) 
			throws AllNamesUsedException {

		FiniteAutomaton rabin = new FiniteAutomaton();
		rabin.setAlphabetType(buchi.getAlphabetType());

		MSBinaryTree initTree = new MSBinaryTree(buchi);

		HashMap<String, State> tree2stateMap = new HashMap<String, State>();

		State initRabinState = rabin.createState(new Point(10, 50));
		
		initRabinState.setLabel(initTree.getRoot().toString());
		rabin.addInitialState(initRabinState);

		// States are keyed by feature string, so trees with the same string share one Rabin state.
		tree2stateMap.put(initTree.getFeatureString(), initRabinState);

		Vector<Pair> ACCSet = new Vector<Pair>();
		// There is one Rabin pair per naming slot, four per Buchi state, the same size as the name
		// pool.
		Pair[] acceptCond = new Pair[buchi.getStates().length * 4];
		for (int i = 0; i < acceptCond.length; i++) {
			acceptCond[i] = new Pair();
			ACCSet.add(i, acceptCond[i]);
		}

		HandelAcceptingConditions(ACCSet, initTree, initRabinState);

		Stack<MSBinaryTree> unprocessedTrees = new Stack<MSBinaryTree>();

		unprocessedTrees.add(initTree);

		while (!unprocessedTrees.isEmpty()) {

			MSBinaryTree curTree = unprocessedTrees.pop();
			

			// get the from State
			State fromState = tree2stateMap.get(curTree.getFeatureString());
			
			curTree.ChangeCollor();

			
			List<String> alphabets = buchi.getAllTransitionSymbolsAL();// way to
																		// get
																		// all
																		// alphabets
			for (int i = 0; i < alphabets.size(); i++) {
		

					// Each step runs in order: move, split, leftmost merge, drop empty nodes, then
					// single-child merge. Each step relies on the previous one.
					MSBinaryTree nextTree = curTree.MoveForward(alphabets
							.get(i));
				
					nextTree.GenerateChildren();

					nextTree.LeftmostMerge();

					nextTree.RemoveEmptyNodes();

					nextTree.SingleChildMerge();

					// A new tree gets a new state, its pair updates and a place on the work stack.
					// A known tree only gets a transition.
					if (tree2stateMap.get(nextTree.getFeatureString()) == null) {
						// create new state
						State toState = rabin.createState(new Point(10, 50));
						toState.setLabel(nextTree.getFeatureString());

						Debug.AUTOMATA.println("Converter", (toState.getName() + "  " + nextTree.getFeatureString()));
						HandelAcceptingConditions(ACCSet, nextTree, toState);

						// add the transition between state
						FSATransition tran = new FSATransition(fromState, toState,
								alphabets.get(i));
						rabin.addTransition(tran);
						unprocessedTrees.add(nextTree);
						// put the newly created state and newTree into hash map
						tree2stateMap.put(nextTree.getFeatureString(), toState);
					}

					else {
						// add the transition between state
						FSATransition tran = new FSATransition(fromState, tree2stateMap.get(nextTree.getFeatureString()), alphabets.get(i));
						rabin.addTransition(tran);
						
						tree2stateMap.put(nextTree.getFeatureString(), tree2stateMap.get(nextTree.getFeatureString()));
					}
			
			}

		}

		// Removing the (P,F) pairs with an empty F from S 
		for (int i = 0; i < ACCSet.size(); i++) {
			Vector<State> F = ACCSet.get(i).F;

			// A pair with empty F can never be met, so it is dropped. The i-- keeps the next pair
			// from being skipped after the removal.
			if (F.isEmpty()) {
				ACCSet.get(i).clear();
				ACCSet.remove(i);
				i--;
			}

		}


		ACC acc = new RabinACC(rabin);
		acc.getACC().addAll(ACCSet);
		
		rabin.setACC(acc);
		return rabin;

	}
	
	/*
	 * @params ACCSet a set of all the pairs (P,F)
	 * @params Tree that is in the state to be build 
	 */
	private static void HandelAcceptingConditions(Vector<Pair> ACCSet,
			MSBinaryTree tree, State st) {

		// For pair i, st goes into E when no non-empty node is named i, and into F when that node
		// is green. Yellow and red nodes add nothing.
		Stack<TreeNode> DFSStack = new Stack<TreeNode>();

		DFSStack.push(tree.getRoot());

		Hashtable<String, TreeNode.Color> ht = new Hashtable<String, TreeNode.Color>();

		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();

			for (int i = 0; i < curNode.getChildren().size(); i++) {
				DFSStack.push(curNode.getChildren().get(i));
			}

			if (!curNode.label.isEmpty()) 
				ht.put(String.valueOf(curNode.name), curNode.color);

		}


		for (int i = 0; i < ACCSet.size(); i++) {
			// not existing in the current tree put st into E
			if (ht.get(String.valueOf(i)) == null)
				ACCSet.get(i).E.add(st);
			else if (ht.get(String.valueOf(i)).equals(TreeNode.Color.G))
				// if existing with green label put it into F
				ACCSet.get(i).F.add(st);

		}
	}

}
