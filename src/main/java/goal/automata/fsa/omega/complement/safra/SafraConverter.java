package goal.automata.fsa.omega.complement.safra;

import goal.automata.RabinACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.IncorrectAutomataTypeException;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;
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
 * Implementation of Safra converter
 *
 */
public class SafraConverter {
	
	/**
	 * complement an omega-automaton
	 * @param omega an omega-automaton
	 * @return a fsa recognizing the complement of the language recognized by omega
	 */
	public static FiniteAutomaton SafraComplement(FiniteAutomaton omega) {
		return SafraComplement(omega, false);
	}
	
	/** Complement an (nondeterministic) omega-automaton
	 * @param omega An omega-automaton
	 * @param optimized whether optimize the fsa to its simulation pre-order
	 * @return A fsa recognizes the complementation of the language recognized by omega
	 */
	public static FiniteAutomaton SafraComplement(FiniteAutomaton omega, boolean optimized) {
		// If omega has no alphabet, add a auxiliary to make sure it is counted in
		boolean useAuxAP = false;
		// omega itself is changed here and below. The aux symbol is removed again before
		// returning, but completed transitions and optimization remain.
		if (omega.getAlphabets().size() == 0) {
			useAuxAP = true;
			omega.expandAlphabetSet("aux");
		}
		
		omega.completeTransitions();
		FiniteAutomaton compStreett = null;
		if (optimized) new OMASimulationOptimizer().optimize(omega);
		// Completed again so the automaton given to NB2DR is complete whether or not it was
		// optimized.
		omega.completeTransitions();
		try {
			compStreett = NB2DR(omega);
		} catch (Exception e) {
			if (useAuxAP) omega.contractAlphabetSet("aux");
			throw new IllegalStateException(e);
		}
		FiniteAutomaton cbuchi = OMAConverter.NS2NB(compStreett);

		if (optimized) new OMASimulationOptimizer().optimize(cbuchi);
		cbuchi.updateTransDisplay();
		
		// Contract the alphabet, if auxiliary alphabet is added in the beginning
		if (useAuxAP) {
			omega.contractAlphabetSet("aux");
			cbuchi.contractAlphabetSet("aux");
		}
		
		// Add alphabet from omega in case alphabet is not contained in cbuchi
		Set<String> alphabet = cbuchi.getAlphabets();
		// omega's whole alphabet is copied in, so symbols labelling no transition of cbuchi still
		// belong to it.
		for (String a: omega.getAlphabets()) {
			if (!alphabet.contains(a)) cbuchi.expandAlphabetSet(a);
		}
		
		return cbuchi;
	}
	
	/**
	 * complement an omega-automaton using the modified Safra construction
	 * @param omega an omega-automaton
	 * @return a fsa recognizing the complement of the language recognized by omega
	 */
 	public static FiniteAutomaton newSafraComplement(FiniteAutomaton omega) {
		// If omega has no alphabet, add a auxiliary to make sure it is counted in
		boolean useAuxAP = false;
		if (omega.getAlphabets().size() == 0) {
			useAuxAP = true;
			omega.expandAlphabetSet("aux");
		}
		
		FiniteAutomaton cbuchi = newSafraComplement(omega, new ArrayList<String>(omega.getAllTransitionSymbolsAL()), false);

		// Contract the alphabet, if auxiliary alphabet is added in the beginning
		if (useAuxAP) {
			omega.contractAlphabetSet("aux");
			cbuchi.contractAlphabetSet("aux");
		}
		
		// Add alphabet from omega in case alphabet is not contained in cbuchi
		Set<String> alphabet = cbuchi.getAlphabets();
		for (String a: omega.getAlphabets()) {
			if (!alphabet.contains(a)) cbuchi.expandAlphabetSet(a);
		}
		
		return cbuchi;
	}
	
	/**
	 * complement an omega-automaton using the modified Safra construction
	 * @param omega an omega-automaton
	 * @param alphabet the alphabet of omega
	 * @param optimized whether optimize the fsa to its simulation pre-order
	 * @return a fsa recognizing the complement of the language recognized by omega
	 */
	public static FiniteAutomaton newSafraComplement(FiniteAutomaton omega, ArrayList<String> alphabet, boolean optimized) {
		// Unlike SafraComplement, transitions are completed only once, before the optional
		// optimization.
		omega.completeTransitions();
		if (optimized) new OMASimulationOptimizer().optimize(omega);
		FiniteAutomaton compStreett = OMAConverter.NB2DRByModifiedSafra(omega);
		
		FiniteAutomaton cbuchi = OMAConverter.NS2NB(compStreett);
		
		if (optimized) new OMASimulationOptimizer().optimize(cbuchi);
		cbuchi.updateTransDisplay();
		
		return cbuchi;
	}
	
	/**
	* Converts a Büchi automaton to a deterministic Rabin automaton
	* 		by Safra's tree construction.
	*/
	public static FiniteAutomaton NB2DR(FiniteAutomaton buchi) throws IncorrectAutomataTypeException, SafraTreeConstructionException {
		// Each Rabin state stands for one Safra tree, identified by its feature string. Pair i of
		// the acceptance condition follows the tree node named i.
		if (OmegaUtil.isBA(buchi)) {
			// Initialize Automata
			FiniteAutomaton rabin = new FiniteAutomaton();
			rabin.setAlphabetType(buchi.getAlphabetType());
			
			// Generate the initial tree
			SafraTree initTree = new SafraTree(buchi);
			
			// Initialize Mapping information
			HashMap<String, State> tree2stateMap = new HashMap<String, State>();

			// Set the initial state of the Rabin automaton
			State initRabinState = rabin.createState(new Point(10, 50));
			initRabinState.setLabel(initTree.root.toString());
			rabin.addInitialState(initRabinState);
			// Trees with equal feature strings share one Rabin state. This map is also what lets
			// the exploration end.
			tree2stateMap.put(initTree.getFeatureString(), initRabinState);
			
			// Initialize the accepting set
			Vector<Pair> ACCSet = new Vector<Pair>();
			// Twice as many pairs as Büchi states: 3 states give pairs 0 to 5. A pair's index is
			// the node name it tracks.
			Pair acceptCond[] = new Pair[buchi.getStates().length*2];
			for (int i = 0; i < acceptCond.length; i++) {
				acceptCond[i] = new Pair<State>();
				ACCSet.add(i, acceptCond[i]);
			}
			// Add final set info according to initRabinState
			HandelAcceptingConditions(ACCSet, initTree, initRabinState);
			
			// Explore each tree depth-first
			Stack<SafraTree> unprocessedTrees = new Stack<SafraTree>();
			unprocessedTrees.add(initTree);
			while (!unprocessedTrees.isEmpty()) {
				SafraTree curTree = unprocessedTrees.pop();
				
				// Get the current state
				State fromState = tree2stateMap.get(curTree.getFeatureString());
				
				// Unmark all marks in the current tree, it is for constructing its children
				curTree.UnMarkAll();
				// Generate its children
				curTree.GenerateChildren();
				
				// For each possible alphabet
				List<String> alphabets = buchi.getAllTransitionSymbolsAL();
				for (int i = 0; i < alphabets.size(); i++) {
					// curTree is reused for every symbol, so MoveForward must leave it as it is
					// and return a new tree.
					SafraTree nextTree = curTree.MoveForward(alphabets.get(i)); // tree manipulation
					// The feature string is taken only after these three steps, so trees that end
					// up alike map to one state.
					nextTree.HorizontalMerge();
					nextTree.RemoveEmptyNodes();
					nextTree.VerticalMerge();
					
					// If this is a new tree
					if (tree2stateMap.get(nextTree.getFeatureString()) == null) {
						State toState = rabin.createState(new Point(10, 50));
						toState.setLabel(nextTree.getFeatureString());
						Debug.AUTOMATA.println("Converter", toState.getName()+"  "+nextTree.getFeatureString());
						
						// Acceptance is recorded once per Rabin state, from the tree after the
						// merges.
						HandelAcceptingConditions(ACCSet, nextTree, toState);
						
						FSATransition tran = new FSATransition(fromState, toState, alphabets.get(i));
						rabin.addTransition(tran);
						// Each feature string is pushed only once, when first seen, so every state
						// gets its outgoing transitions exactly once.
						unprocessedTrees.add(nextTree);
						tree2stateMap.put(nextTree.getFeatureString(), toState);
					}
					// Else this tree re-appears again
					else {
						FSATransition tran = new FSATransition(fromState, tree2stateMap.get(nextTree.getFeatureString()), alphabets.get(i));
						rabin.addTransition(tran);
						tree2stateMap.put(nextTree.getFeatureString(), tree2stateMap.get(nextTree.getFeatureString()));
					}
				}
			}
			
			// Remove those acceptance condition with F empty.
			for (int i = 0; i < ACCSet.size(); i++) {
				Vector<State> F = ACCSet.get(i).F;
				if (F.isEmpty()) {
					ACCSet.get(i).clear();
					ACCSet.remove(i);
					// Steps back because remove shifts later pairs down. If pairs 2 and 3 are both
					// empty, removing 2 moves 3 to index 2, which is checked again.
					i--;
				}
			}

			// Set up accept condition
			RabinACC rACC = new RabinACC(rabin);
			rACC.setACC(ACCSet);
			rabin.setACC(rACC);
			return rabin;
		}
		// Other type, there is no way to handle
		else throw new IncorrectAutomataTypeException("Incorrect automata type: the input should be a B\u00fcchi automaton.");
	}
	
	/**
	 * State st add to ACCSet with corresponding color
	 * @param ACCSet the accepting condition pairs
	 * @param tree the Safra tree of st
	 * @param st the state of the Rabin automaton
	 */
	private static void HandelAcceptingConditions(Vector<Pair> ACCSet, SafraTree tree, State st) {

		Stack<TreeNode> DFSStack = new Stack<TreeNode>();
		DFSStack.push(tree.root);
		
		// Maps node name to its mark, as text, for nodes with a non-empty label. Nodes with empty
		// labels count as absent.
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// DFS each tree
		while (!DFSStack.empty()) {
			TreeNode curNode = DFSStack.pop();
			// Add children into the stack
			for (int i = 0; i < curNode.children.size(); i++) {
				DFSStack.push(curNode.children.get(i));
			}
			
			if (!curNode.label.isEmpty()) {
				ht.put(String.valueOf(curNode.name), String.valueOf(curNode.marked));
			}
		}

		// All pairs still exist here, since removal happens only after exploration. If name i is
		// absent, st goes to E of pair i; if marked, to F; if unmarked, to neither. Example:
		// marked node 0 and unmarked node 2 with six pairs put st in F of pair 0 and in E of pairs
		// 1, 3, 4 and 5.
		for (int i = 0; i < ACCSet.size(); i++) {
			// If current node has such label, check its marked; otherwise, add into E
			if (ht.get(String.valueOf(i)) == null) ACCSet.get(i).E.add(st);
			// Add into F
			else if (Boolean.valueOf(ht.get(String.valueOf(i)))) ACCSet.get(i).F.add(st);
		}
	}
	
	
	
	/** Same function with NB2DR
	 * except that the children are generated after moving forward
	 * instead of before.
	 * @param buchi a Büchi automaton
	 * @return an equivalent deterministic Rabin automaton
	 * @throws IncorrectAutomataTypeException if buchi is not a Büchi automaton
	 * @throws SafraTreeConstructionException if the tree construction fails
	 */
	public static FiniteAutomaton newNB2DR(FiniteAutomaton buchi) throws IncorrectAutomataTypeException, SafraTreeConstructionException {
		if (OmegaUtil.isBA(buchi)) {
			// Initialize Automata
			FiniteAutomaton rabin = new FiniteAutomaton();
			rabin.setAlphabetType(buchi.getAlphabetType());
			
			// Generate the initial tree
			SafraTree initTree = new SafraTree(buchi);
			
			// Initialize Mapping information
			HashMap<String, State> tree2stateMap = new HashMap<String, State>();

			// Set the initial state of the Rabin automaton
			State initRabinState = rabin.createState(new Point(10, 50));
			initRabinState.setLabel(initTree.root.toString());
			rabin.addInitialState(initRabinState);
			tree2stateMap.put(initTree.getFeatureString(), initRabinState);
			
			// Initialize the accepting set
			Vector<Pair> ACCSet = new Vector<Pair>();
			Pair acceptCond[] = new Pair[buchi.getStates().length*2];
			for (int i = 0; i < acceptCond.length; i++) {
				acceptCond[i] = new Pair<State>();
				ACCSet.add(i, acceptCond[i]);
			}
			// Add final set info according to initRabinState
			HandelAcceptingConditions(ACCSet, initTree, initRabinState);
			
			// Explore each tree depth-first
			Stack<SafraTree> unprocessedTrees = new Stack<SafraTree>();
			unprocessedTrees.add(initTree);
			while (!unprocessedTrees.isEmpty()) {
				SafraTree curTree = unprocessedTrees.pop();
				
				// Get the current state
				State fromState = tree2stateMap.get(curTree.getFeatureString());
				
				// Unmark all marks in the current tree, it is for constructing its children
				curTree.UnMarkAll();
				
				// For each possible alphabet
				List<String> alphabets = buchi.getAllTransitionSymbolsAL();
				for (int i = 0; i < alphabets.size(); i++) {
					// Unlike NB2DR, children are grown on each successor after the move rather
					// than on curTree before it.
					SafraTree nextTree = curTree.MoveForward(alphabets.get(i)); // tree manipulation
					// Generate its children
					nextTree.GenerateChildren();
					nextTree.HorizontalMerge();
					nextTree.RemoveEmptyNodes();
					nextTree.VerticalMerge();
					
					// If this is a new tree
					if (tree2stateMap.get(nextTree.getFeatureString()) == null) {
						State toState = rabin.createState(new Point(10, 50));
						toState.setLabel(nextTree.getFeatureString());
						Debug.AUTOMATA.println("Converter", toState.getName()+"  "+nextTree.getFeatureString());
						
						HandelAcceptingConditions(ACCSet, nextTree, toState);
						
						FSATransition tran = new FSATransition(fromState, toState, alphabets.get(i));
						rabin.addTransition(tran);
						unprocessedTrees.add(nextTree);
						tree2stateMap.put(nextTree.getFeatureString(), toState);
					}
					// Else this tree re-appears again
					else {
						FSATransition tran = new FSATransition(fromState, tree2stateMap.get(nextTree.getFeatureString()), alphabets.get(i));
						rabin.addTransition(tran);
						tree2stateMap.put(nextTree.getFeatureString(), tree2stateMap.get(nextTree.getFeatureString()));
					}
				}
			}
			
			// Remove those acceptance condition with F empty.
			for (int i = 0; i < ACCSet.size(); i++) {
				Vector<State> F = ACCSet.get(i).F;
				if (F.isEmpty()) {
					ACCSet.get(i).clear();
					ACCSet.remove(i);
					i--;
				}
			}

			// Set up accept condition
			RabinACC rACC = new RabinACC(rabin);
			rACC.setACC(ACCSet);
			rabin.setACC(rACC);
			return rabin;
		}
		// Other type, there is no way to handle
		else throw new IncorrectAutomataTypeException("Incorrect automata type: the input should be a B\u00fcchi automaton.");
	}

}
