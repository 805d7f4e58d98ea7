package goal.automata.fsa.omega.complement.piterman;

import goal.automata.ParityACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.IncorrectAutomataTypeException;
import goal.automata.fsa.NPWConverter;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.complement.ComplementResult;
import goal.automata.fsa.omega.complement.safra.SafraTreeConstructionException;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Debug;

import java.awt.Point;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

public class PitermanConverter{

	public static boolean hack = false;

	public static ComplementResult PitermanComplement(FiniteAutomaton omega)
	{
		return PitermanComplement(new PitermanConfiguration(), omega);
	}
	
	public static ComplementResult PitermanComplement(PitermanConfiguration config, FiniteAutomaton omega) 
	{
		// Work on a copy, because the alphabet and accepting sets may be changed below and the
		// caller's automaton must stay as it was.
		omega = omega.clone();
		boolean useAuxAP = false;
		// With no symbols the construction has nothing to step on, so a placeholder "aux" symbol
		// is added here and removed again from both automata once the Büchi complement exists.
		if (omega.getAlphabets().size() == 0) {
			useAuxAP = true;
			omega.expandAlphabetSet("aux");
		}
		if (config.isMaxAcc()) OmegaUtil.maximizeAcceptingSet(omega);
		// peak records the largest state count of the intermediate automata; starting at -1 lets
		// the first size always win.
		int peak = -1;
		FiniteAutomaton dpw = OMAConverter.NB2DPByPiterman(omega);
		int size = dpw.getStates().length;
		peak = peak > size ? peak : size;
		FiniteAutomaton compParity = OMAConverter.complementDPW(dpw);
		size = compParity.getStates().length;
		peak = peak > size ? peak : size;
		if (config.isSimulationOpt()) {
			new OMASimulationOptimizer().optimize(dpw);
		}
		NPWConverter.Configuration npw_conf = new NPWConverter.Configuration(config);
		FiniteAutomaton cbuchi = NPWConverter.toNBW(compParity, npw_conf);
		if (useAuxAP) {
			omega.contractAlphabetSet("aux");
			cbuchi.contractAlphabetSet("aux");
		}
		//make sure the complement language has the same alphabet as the original automaton
		Set<String> alphabet = cbuchi.getAlphabets();
		// Removing "aux" or building the complement can leave symbols of the input out of the
		// result, so every input symbol is added back.
		for (String symbol : omega.getAlphabets()) {
			if (!alphabet.contains(symbol)) cbuchi.expandAlphabetSet(symbol);
		}
		cbuchi.simplifyTransitions();
		return new ComplementResult(cbuchi,peak);
	}
	
	/**
	 * NB2DP: constructing the initial data in the Piterman Algorithm:
	 * - Creating a parity automaton whose language is the same as that of NB
	 * - Creating the parity accepting condition for this parity automaton 
	 * @param buchi
	 * @throws SafraTreeConstructionException 
	 * @throws IncorrectAutomataTypeException 
	 */
	public static FiniteAutomaton NB2DP(FiniteAutomaton buchi)
	throws IncorrectAutomataTypeException, SafraTreeConstructionException {
		
		// Determine whether buchi is a buchi automata (only 1 accepting set)
		if(!OmegaUtil.isBA(buchi)) {
			throw new IncorrectAutomataTypeException("Incorrect automata type: the input should be a Büchi automaton.");
		}	
		
		//construct a parity automata	
		FiniteAutomaton parity = new FiniteAutomaton();
		//get the transition symbols of buchi
		List<String> alphabet = buchi.getAllTransitionSymbolsAL(); 
		//set the type of the parity automata
		parity.setAlphabetType(buchi.getAlphabetType());
		//construct set q0 (tree0)
		CompactSafraTree initTree = new CompactSafraTree(buchi, alphabet);
		// Trees are identified by their feature string, so two trees with the same string share
		// one parity state.
		HashMap<String, State> tree2stateMap = new HashMap<String, State>();
		//set accepting condition
		//TODO: the initial state is not necessary the first state added to the parity automata!
		State initParityState = parity.createState(new Point(10, 50));
		initParityState.setLabel(initTree.getFeatureString());
		parity.addInitialState(initParityState);
		tree2stateMap.put(initTree.getFeatureString(), initParityState);			
		Vector<Vector> ACCSet = new Vector<Vector>();
		// One set per parity index, 2 * states in total; for example, 3 Büchi states give 6 sets,
		// indices 0 to 5.
		int fsize = 2 * buchi.getStates().length - 1 + 1; // n = 2 * states - 1 + 1(for no-parity)
		for(int i = 0; i < fsize; i++) {
			ACCSet.add(i, new Vector<State>());
		}
		// The loop below only classifies states it creates, so the initial state has to be placed
		// into its set here.
		HandelAcceptingConditions(ACCSet, initTree, initParityState);
			
		/**
		 * start from q0, calculate next generation
		 * depth-first search
		 */
		Stack<CompactSafraTree> unprocessedTrees = new Stack<CompactSafraTree>(); //note: record transition tree, not the transitions!!
		// A tree is pushed only when its feature string is new, so every tree is expanded exactly
		// once.
		unprocessedTrees.add(initTree);			
		while(!unprocessedTrees.isEmpty()){
			//get the tree from the top of the stack.
			CompactSafraTree curTree = unprocessedTrees.pop();
			//get state from curTree by hashing
			State fromState = tree2stateMap.get(curTree.getFeatureString());
			//unmark all marked nodes in current tree;
			curTree.UnMarkAll();
			//get all the transition conditions on all edges, which is also the set of alphabet of the input automata
			List<String> alphabets = buchi.getAllTransitionSymbolsAL();
			for(int i = 0; i < alphabets.size();i++){
				//move forward on label alphabet.get(i)
				CompactSafraTree nextTree = curTree.MoveForward(alphabets.get(i));
				//UnMark all the nodes
				nextTree.UnMarkAll();
				//generate children for marked nodes in nextTree according to mutations
				nextTree.GenerateChildren();
				//horizontal merge
				nextTree.HorizontalMerge();
				//remove empty nodes
				nextTree.RemoveEmptyNodes();
				//vertical merge
				nextTree.VerticalMerge();		
				//reNaming
				nextTree.reNaming();
				//check if the new Tree has already existed
				if(!tree2stateMap.containsKey(nextTree.getFeatureString())){
					//create a a new state for the new Tree
					State toState = parity.createState(new Point(10, 50));
					toState.setLabel(nextTree.getFeatureString());
					Debug.AUTOMATA.println("Converter", toState.getName()+"  "+ nextTree.getFeatureString());
					// Handel the accepting condition: put toState into the accepting set given by E and F of the tree
					HandelAcceptingConditions(ACCSet, nextTree, toState);
				
					//create transition between the newState and current State
					FSATransition tran = new FSATransition(fromState, toState, alphabets.get(i));			    
					parity.addTransition(tran);
					unprocessedTrees.add(nextTree);
					tree2stateMap.put(nextTree.getFeatureString(), toState);
				}
				else{
					FSATransition tran = new FSATransition(fromState, tree2stateMap.get(nextTree.getFeatureString()),
							alphabets.get(i));
					parity.addTransition(tran);	
					tree2stateMap.put(nextTree.getFeatureString(), tree2stateMap.get(nextTree.getFeatureString()));
				}
			}			
		}
		
		//folding the ACCSet
		int Max = 0;
		// Max ends as the highest index of a nonempty set, and stays 0 when only set 0 or no set
		// is filled.
		for(int i = 0; i < ACCSet.size(); i++) {
			Vector<State> F = ACCSet.get(i);
			if(!F.isEmpty()) {
				if(i > Max && i>0) {
					Max = i;
				}
			}
		}
		for(int i = ACCSet.size() - 1; i > Max; i--) {
			ACCSet.remove(Max + 1);
		}
		//setting parity ACC
		ParityACC pACC = new ParityACC(parity);
		pACC.setACC(ACCSet);
		parity.setACC(pACC);
		
		//folding __F0--F1__ segment
		Vector<Vector> vr = parity.getACC().getACC();
		int pre = -1;
		// Scanning from the top, two neighbouring empty sets are removed together. After
		// remove(i), the old set i+1 has moved to i. Removing a pair keeps the even or odd
		// position of every higher set.
		for(int i=vr.size()-1;i>=0;i--) {
			if(vr.get(i).isEmpty() && pre==i+1) {
				vr.remove(i);
				vr.remove(i);
			}
			else if(vr.get(i).isEmpty()) pre = i;
		}
		return parity;
	}
	
	/**
	 * E <= F puts the state in an odd set 2(E-2)+1, for example E=2 gives 1 and E=3 gives 3. E
	 * must be at least 2 on that branch. Otherwise F=1 gives set 0, and F >= 2 gives the even set
	 * 2(F-2)+2, for example F=2 gives 2.
	 */
	private static void HandelAcceptingConditions(Vector<Vector> ACCSet, CompactSafraTree tree, State st) {
		if(tree.E <= tree.F) {
			ACCSet.get(2 * (tree.E - 2) + 1).add(st);
		}
		else if(tree.E > tree.F) {
			if(tree.F != 1) ACCSet.get(2 * (tree.F - 2) + 2).add(st);
			else {//F(s)=1, then put the state into the first accepting set
				ACCSet.get(0).add(st);
			}
		}
		
		
	}
	
}
