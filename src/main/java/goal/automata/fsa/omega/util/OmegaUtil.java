/*
 * Static helpers for omega automata. They cover predicates on the acceptance type and label
 * placement, checks for determinism, parity shape and internal consistency, a Tarjan-style search
 * for maximal strongly connected components, enumeration of simple cycles, path search inside a
 * state set, state renumbering, alphabet alignment between two automata, and turning a classic
 * finite-word condition into a Büchi one. getMSCCs and the recursive findMSCCs share their search
 * state through the static fields, and getMSCCs resets those fields before each search.
 * maximizeAcceptingSet builds on getMSCCs and hasPath, and buchize works on a clone using simulate
 * and state reduction.
 */
package goal.automata.fsa.omega.util;

import goal.automata.ACC;
import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.StateList;
import goal.automata.StateSet;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.opt.WringOptimizer;
import goal.config.Configuration;
import goal.util.HashSet;
import goal.util.Pair;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;

public class OmegaUtil {

  /**
   * Next DFS number to hand out; it counts down, so a larger number means the state was visited
   * earlier.
   */
  private static int dfsNumber;
  /**
   * Number of components closed so far; components are numbered from 1 in the order the search
   * closes them.
   */
  private static int currentComponent;
  /**
   * Tarjan stack of visited states whose component is not yet known.
   */
  private static Stack<State> processedStates = new Stack<State>();
  private static HashMap<State,Integer> stateToDfsNumber = new HashMap<State,Integer>();
  /**
   * Highest DFS number reachable from the state through its subtree and edges to states still on
   * the stack; a state whose value equals its own number is a component root.
   */
  private static HashMap<State,Integer> stateToHigh = new HashMap<State,Integer>();
  private static HashMap<State,Integer> stateToComponent = new HashMap<State,Integer>();
	
  /**
   * generates a random point
   */
  public static Point randomPoint() {
    // Truncation gives x in 50..549 and y in 50..349.
    return new Point((int) (50 + Math.random() * 500),
                     (int) (50 + Math.random() * 300));
  }

  /**
   * Returns the Maximal Strong Connected Components of omega.
   * An implementation of the modified version of
   * Tarjan's SCC algorithm is used.
   */
  public static List<List<State>> getMSCCs(FiniteAutomaton omega){
	  //reset all lists and sets
	  dfsNumber = omega.getStates().length;//start dfsNumber from number of states
	  // The static search state keeps values from any earlier call, so each of these resets is
	  // needed for the result to reflect only this automaton.
	  processedStates.clear();
	  currentComponent = 0;
	  stateToDfsNumber.clear();
	  stateToHigh.clear();
	  stateToComponent.clear();
	  //run the search from the initial state
	  findMSCCs(omega, omega.getInitialState());
	  
	  //gather the states of each component
	  List<State>[] msccLists = new ArrayList[currentComponent];
	  // Component k is stored at index k-1 because numbering starts at 1.
	  for (int i = 0; i < currentComponent; i++)
	    msccLists[i] = new ArrayList<State>();  
	  
	  State[] states = omega.getStates();
	  for (int i = 0; i < states.length; i++) {
		// Only states reached from the initial state get a DFS number; the others belong to no
		// returned component.
		if (stateToDfsNumber.get(states[i]) == null) {
		  //Found dangling states during reachability analysis!!!
		  //state is not added to list
		} else {
		  int msccIndex = stateToComponent.get(states[i]) - 1;
		  msccLists[msccIndex].add(states[i]);
		}
	  }
	  //eliminate "naked" states
	  List<List<State>> msccs = new ArrayList<List<State>>();
	  // Example: for a->b, b->a, b->c, where c has no self-loop, the search yields {c} as
	  // component 1 and {a,b} as component 2, and only {a,b} is kept.
	  for (int i = 0; i < msccLists.length; i++) {
		if (msccLists[i].size() == 1) {
		  //one-state components are kept only if they have a self-loop
		  if (omega.getTransitionsFromStateToState(msccLists[i].get(0),msccLists[i].get(0)).length != 0) {
		    msccs.add(msccLists[i]);
		  }
		} else {
		  msccs.add(msccLists[i]);
		}
	  }
	  return msccs;
  }

  /**
   * Recursive part of getMSCCs: numbers curState, explores its successors depth first, and when
   * curState turns out to be a root, pops its whole component off the stack.
   */
  private static void findMSCCs(FiniteAutomaton omega, State curState){
	  //update dfsnumber
	  stateToDfsNumber.put(curState, dfsNumber);
	  // With n states the first visited state gets n, the next n-1, and so on.
	  dfsNumber--;
	  //add curState to processed stack
	  processedStates.add(curState);
	  stateToHigh.put(curState, stateToDfsNumber.get(curState));
	  Transition[] trans = omega.getTransitionsFromState(curState);
	  for (int i = 0; i < trans.length; i++){
	    if ((stateToDfsNumber.get(trans[i].getToState())) == null){
	      findMSCCs(omega, trans[i].getToState());
	      // Tree edge: the child's reach raises the parent's reach.
	      stateToHigh.put(curState, Math.max(stateToHigh.get(curState), stateToHigh.get(trans[i].getToState())));
	    } else if (stateToDfsNumber.get(trans[i].getToState()) > stateToDfsNumber.get(curState)
	               && stateToComponent.get(trans[i].getToState()) == null){
	      // A successor numbered higher was visited earlier, and with no component yet it is still
	      // on the stack, so it lies on a cycle through an ancestor; tracing a->b->a with a=3 and
	      // b=2 sets high(b) to 3.
	      stateToHigh.put(curState, Math.max(stateToHigh.get(curState), stateToDfsNumber.get(trans[i].getToState())));
	    }
	  }
	  if (stateToHigh.get(curState).intValue() == stateToDfsNumber.get(curState).intValue()){
	    //new msc component
	    currentComponent++;
	    State stackTop = null;
	    // Pops down to and including curState; everything above it on the stack belongs to the
	    // same component.
	    while (!curState.equals(stackTop)) {
	      //get rid of stuff in the stack
	      stackTop = processedStates.pop();
	      //update mapping
	      stateToComponent.put(stackTop, currentComponent);
	    }
	  }
  }
  
  /**
   * Returns the cycles of the given automaton.
   */
  public static List<StateList> getCycles(Automaton aut) {
    return new CycleFinder(aut).getCycles();
  }

  /**
   * Tests whether there is a path from p to q where every state on the path
   * after p is in the given set. p itself need not be in the set.
   */
  public static boolean hasPath(Automaton aut,
                                StateSet set,
                                State p,
                                State q)
  {
    return hasPath(aut, new StateSet(), set, p, q);
  }

  private static boolean hasPath(Automaton aut,
                                 StateSet visited,
                                 StateSet set,
                                 State p,
                                 State q)
  {
    // The visited set is shared across the whole search, so each state is expanded at most once
    // and cycles in the graph do not loop.
    if (visited.contains(p))
      return false;
    visited.add(p);
    for (State r : aut.getSuccessors(p)) {
      if (!set.contains(r))
        continue;
      // Reference comparison, so q must be the same State object that the successors return.
      if (r == q)
        return true;
      if (hasPath(aut, visited, set, r, q))
        return true;
    }
    return false;
  }

  /**
   * Adds to the acceptance condition those non-accepting states without a
   * self-loop that do not lie on a cycle through non-accepting states of
   * their MSCC. Returns the set of added states.
   */
  @SuppressWarnings("unchecked")
public static StateSet maximizeAcceptingSet(FiniteAutomaton aut)
  {
    StateSet set = new StateSet();

    // Non-Büchi automata are left alone and get an empty result.
    if (!(aut.getACC() instanceof BuchiACC))
      return set;

    Vector<State> acc = (Vector<State>) ((BuchiACC) aut.getACC()).getACC();
    List<List<State>> msccs = OmegaUtil.getMSCCs(aut);

    for (State p : aut.getStates()) {
      if (acc.contains(p))
        continue;
      // A self-loop is a cycle through p by itself, so p cannot be added.
      if (aut.getTransitionsFromStateToState(p, p).length > 0)
        continue;
      StateSet tmp = new StateSet();
      boolean in_mscc = false;
      for (List<State> mscc : msccs) {
        if (mscc.contains(p)) {
          // tmp becomes p's component minus the accepting states, with p put back, so hasPath asks
          // whether p lies on a cycle that avoids every accepting state.
          tmp.addAll(mscc);
          in_mscc = true;
        }
      }
      // acc already holds states added in earlier rounds of this loop, so those states also drop
      // out of later candidates' cycle search.
      tmp.removeAll(acc);
      tmp.add(p);
      // A state in no kept component has no self-loop and lies on no cycle, so it is added at
      // once; e.g. a component {p,q,r} with q accepting and edges p->q->r->p gives no path p->p
      // inside {p,r}, so p is added.
      if (!in_mscc || (in_mscc && !hasPath(aut, tmp, p, p))) {
        acc.add(p);
        set.add(p);
      }
    }
    return set;
  }

  /**
   * Makes sure that the transitions of both automata are over the same alphabet
   * 
   * @param omega
   *          The current automaton.
   * @param negOmegaF
   *          The target automaton.
   * @throws AutomataAlphabetNotEqualException
   *           when the automata are not built over the same transition alphabet
   */
  public static void equalizeTransitionSymbol(Automaton omega,
                                              Automaton negOmegaF) throws AutomataAlphabetNotEqualException {
    if (omega.getAlphabetType() == AlphabetType.PROPOSITIONAL
        && negOmegaF.getAlphabetType() == AlphabetType.PROPOSITIONAL) {

      // Clones are used so that the set differences below leave the automata's own alphabets
      // unchanged.
      HashSet<String> curSet = (HashSet<String>) omega.getAlphabets().clone();
      HashSet<String> tgtSet = (HashSet<String>) negOmegaF.getAlphabets().clone();
      tgtSet.removeAll(omega.getAlphabets());
      curSet.removeAll(negOmegaF.getAlphabets());

      // curSet holds propositions only omega has and tgtSet those only negOmegaF has; each side
      // then gets the other's missing propositions.
      if (curSet.size() > 0 || tgtSet.size() > 0) {

    	String message = new StringBuilder("The alphabets of the two automata are different!! "+"\nGOAL will automatically add proposition(s) ")
			.append(curSet)
    		.append(" to the target automaton and \n")
    		.append("proposition(s) ")
    		.append(tgtSet)
    		.append(" to the current automaton").toString();

        String[] tgtStrings = tgtSet.toArray(new String[0]);
        String[] curStrings = curSet.toArray(new String[0]);

        for (int i = 0; i < tgtStrings.length; i++) {
          omega.expandAlphabetSet(tgtStrings[i]);
        }

        for (int i = 0; i < curStrings.length; i++) {
          negOmegaF.expandAlphabetSet(curStrings[i]);
        }
        omega.completeTransitions();
        negOmegaF.completeTransitions();

        // The exception is raised after both automata are expanded and completed, so it reports a
        // change that has already been made.
        throw new AutomataAlphabetNotEqualException(message);
      } else {
        omega.completeTransitions();
        negOmegaF.completeTransitions();
      }
    }
  }

  /** Note that a classic acceptance condition is represented 
   *  with a non-null ACC object of ClassicACC
   */
  public static boolean isClassic(Object obj) {
	// Returns false for null, for anything that is not a FiniteAutomaton, and for an automaton
	// with no acceptance object.
	if(!(obj instanceof FiniteAutomaton)||obj==null)
	  return false;
	FiniteAutomaton o=(FiniteAutomaton)obj;
    return (o.getACC()==null)?false:o.getACC().getSetType()==ACC.ACCSetType.CLASSIC;
  }

  public static boolean isBA(Object obj) {
    // Unlike isClassic, this accepts any Automaton, not only finite automata.
    if(!(obj instanceof Automaton)||obj==null)
      return false;
    Automaton o=(Automaton)obj;
    return (o.getACC()==null)?false:o.getACC().getSetType()==ACC.ACCSetType.BUCHI;
  }

   
  /**
   * Together with the six predicates that follow, returns false for a null automaton or a null
   * acceptance object and otherwise compares the acceptance set type; isTableTransition tests
   * TMULLER.
   */
  public static boolean isGBA(Automaton o) {
    boolean ret=false;
    if(o!=null){
      ACC acc=o.getACC();
      if(acc!=null){
        ret=o.getACC().getSetType()==ACC.ACCSetType.GBUCHI;
      }
    }
    return ret;
  }

  public static boolean isMuller(Automaton o) {
    boolean ret=false;
    if(o!=null){
      ACC acc=o.getACC();
      if(acc!=null){
        ret=o.getACC().getSetType()==ACC.ACCSetType.MULLER;
      }
    }
    return ret;
  }

  public static boolean isRabin(Automaton o) {
    boolean ret=false;
    if(o!=null){
      ACC acc=o.getACC();
      if(acc!=null){
        ret=o.getACC().getSetType()==ACC.ACCSetType.RABIN;
      }
    }
    return ret;
  }

  public static boolean isStreett(Automaton o) {
    boolean ret=false;
    if(o!=null){
      ACC acc=o.getACC();
      if(acc!=null){
        ret=o.getACC().getSetType()==ACC.ACCSetType.STREETT;
      }
    }
    return ret;
  }

  public static boolean isTableTransition(Automaton o) {
    boolean ret=false;
    if(o!=null){
      ACC acc=o.getACC();
      if(acc!=null){
        ret=acc.getSetType()==ACC.ACCSetType.TMULLER;
      }
    }
    return ret;
  }
  
  public static boolean isTransitionGBA(Automaton o) {
    boolean ret=false;
    if(o!=null){
      ACC acc=o.getACC();
      if(acc!=null){
        ret=o.getACC().getSetType()==ACC.ACCSetType.TGBUCHI;
      }
    }
    return ret;
  }
  
  public static boolean isReachability(Automaton o) {
	boolean ret=false;
	if(o!=null){
	  ACC acc=o.getACC();
	  if(acc!=null){
		ret=o.getACC().getSetType()==ACC.ACCSetType.REACHABILITY;
	  }
	}
	return ret;
  }

  /**
   * True when labels sit on transitions; isLOS below tests labels on states.
   */
  public static boolean isLOT(Automaton o){
	boolean ret=false;
	if(o!=null&&o.getLabelType()==Automaton.LabelType.ONTRANSITION){
	  ret=true;
	}
	return ret;
  }
  
  public static boolean isLOS(Automaton o){
	boolean ret=false;
	if(o!=null&&o.getLabelType()==Automaton.LabelType.ONSTATE){
	  ret=true;
	}
	return ret;
  }
  
  /** Ensure continuous ids of the states, numbered in breadth-first order
   *  from the initial states; unreachable states come last.
   */
  public static void statesReorder(FiniteAutomaton oa) {
	State[] sts=oa.getStates();
    HashSet<State> unTouch=new HashSet<State>();
	ArrayList<State> queue=new ArrayList<State>();
	for (int i=0;i<sts.length;i++)
	  unTouch.add(sts[i]);
	Set<State> inits=oa.getInitialStates();
	queue.addAll(inits);
	// Initial states are removed from unTouch up front so edges back into them do not queue them a
	// second time.
	unTouch.removeAll(inits);
	int count=0;
	// Breadth-first walk: queue.remove(0) takes the oldest entry, and a state is queued only when
	// it is first taken out of unTouch, so each reached state gets exactly one id.
	while(!queue.isEmpty()){
	  State st=queue.remove(0);
	  st.setID(count++);
	  Transition[] trans=oa.getTransitionsFromState(st);
	  for (int i=0;i<trans.length;i++){
		State to=trans[i].getToState();
		if(unTouch.remove(to))
		  queue.add(to);
	  }
	}
	// States never reached keep the ids after all reached ones, in the set's iteration order.
	Iterator<State> it=unTouch.iterator();
	while(it.hasNext()){
	  it.next().setID(count++);
	}
	// Called because the acceptance condition may depend on the new ids.
	oa.refreshACC();
  }

  public static boolean isDeterministic(FiniteAutomaton oa) {
	boolean isEmp=false;
	boolean isFull=true;
	// The check needs one explicit transition per symbol, so a compact automaton is completed here
	// and simplified again in the finally block.
	if(!oa.isFullTransitionDisplay()){
	  oa.completeTransitions();
	  isFull=false;
	}
	State[] sts=oa.getStates();
    List<String> alp=oa.getAllTransitionSymbolsAL();
    // With an empty alphabet there is no symbol to check, so proposition "p" is added for the
    // check and removed again before returning.
    if(alp.isEmpty()){
      isEmp=true;
      oa.expandAlphabetSet("p");
      alp.addAll(oa.getAllTransitionSymbolsAL());
    }
	try{
	for(int i=0;i<sts.length;i++){
	  Transition[] tran=oa.getTransitionsFromState(sts[i]);
	  // Fast reject: a state with k symbols must have exactly k transitions, e.g. 4 symbols and 5
	  // transitions already fails.
	  if(tran.length!=alp.size())
        return false;
	  // For each symbol exactly one transition must carry it; a second match or none at all fails.
	  for(int j=0; j<alp.size();j++){
	    Transition temp=null;
	    for(int k=0;k<tran.length;k++){
	      if(((FSATransition)tran[k]).getLabel().equals(alp.get(j).toString())){
            if(temp!=null)
              return false;
            temp=tran[k];
          }
	    }
        if(temp==null)
          return false;
      }
	}
	} finally {
    if(isEmp)
      oa.contractAlphabetSet("p");
    if(!isFull)
      oa.simplifyTransitions();
	}
	return true;
  }

  /** Checks that the automaton has a parity condition in which every state
   *  belongs to exactly one of the priority sets.
   */
  @SuppressWarnings("unchecked")
public static boolean isParityAut(Automaton oa) {
    if(oa.getACC()==null)
      return false;
	if(oa.getACC().getSetType()!=ACC.ACCSetType.PARITY&&oa.getACC().getSetType()!=ACC.ACCSetType.TPARITY)
      return false;
    if(oa.getACC().getACC().isEmpty())
      return false;
    State[] states=null;
    // For alternating automata only the real states are checked.
    if(oa instanceof AlternatingAutomaton)
      states=((AlternatingAutomaton)oa).getRealStates();
    else
      states=oa.getStates();
    Vector<List<State>> acc=(Vector<List<State>>) oa.getACC().getACC();
    Set<State> stSet=new HashSet<State>();
    // A state found in a second priority set fails at once; the loop after this one fails any
    // state found in none.
    for(int i=0;i<acc.size();i++){
      for(State st:states){
        if(acc.get(i).contains(st)){
          if(stSet.contains(st))
            return false;
          stSet.add(st);
        }
      }
    }
    for(State st:states){
      if(!stSet.contains(st))
        return false;
    }
    return true;
  }

  public static void askForSimplification(EnvironmentFrame frame) {
	Object obj=frame.getEnvironment().getObject();
	// Only finite automata shown in the frame are handled; other objects are ignored.
	if(obj ==null || !(obj instanceof FiniteAutomaton))
      return;
	FiniteAutomaton aut=(FiniteAutomaton)obj;
		
    if(isLOT(aut)){
      //this only applies to LOT objects (incl. BA and GBA)

      if(isBA(aut) || isGBA(aut)){
		boolean simpl = false;
        //ask for or apply simplification depending on the configuration
        if(Configuration.getSimplify().equals("Ask")) {
        	int ans = JOptionPane.showConfirmDialog(frame, 
        			"Apply simplification to the resulting automaton?\n" + 
        			"(Note: You can turn off this dialog in Preference.)",
					"Apply Simplification",  
					JOptionPane.YES_NO_OPTION);
				if(ans == JOptionPane.YES_OPTION)
        		simpl = true;
        } else if(Configuration.getSimplify().equals("Always")){
        	simpl = true;
        }
		if(simpl){
			WringOptimizer.optimize(aut);	
        }
      }
    }
  }
  
  /**
   * Checks that state ids and transition ids are each unique, that every state and transition
   * points back to aut, and that Büchi, Rabin and Streett acceptance sets mention only states of
   * aut; other acceptance types pass that last check unchecked.
   */
  public static boolean consistent(FiniteAutomaton aut) {
    HashSet<Integer> set = new HashSet<Integer>();
    
    for (State s : aut.getStates()) {
      if (set.contains(s.getID()))
        return false;
      set.add(s.getID());
      
      if (s.getAutomaton() != aut)
        return false;
    }
    
    set.clear();
    
    for (Transition t : aut.getTransitions()) {
      if (set.contains(t.getID()))
        return false;
      set.add(t.getID());
      
      if (t.getAutomaton() != aut)
        return false;
    }

    ACC acc = aut.getACC();
    
    // Cases not listed fall through the switch without a check.
    switch (acc.getSetType()) {
      case BUCHI: {
        Vector<State> accSet = (Vector<State>) acc.getACC();
        
        if (!containsAll(aut, accSet))
          return false;
        
        break;
      }
      case RABIN:
      case STREETT: {
        Vector<Pair> accPairs = acc.getACC();
        
        // Both the E and F sets of every pair must name states of this automaton.
        for (Pair pair : accPairs) {
          if (!containsAll(aut, pair.E))
            return false;
          if (!containsAll(aut, pair.F))
            return false;
        }
        break;
      }
    }
    
    return true;
  }
  
  private static boolean containsAll(FiniteAutomaton aut,
                                     Collection<State> set) {
    // A hash set of the states gives constant-time membership tests inside the loop.
    HashSet<State> states = new HashSet<State>(Arrays.asList(aut.getStates()));
    for (State s : set)
      if (!states.contains(s) || s.getAutomaton() != aut)
        return false;
    return true;
  }
  
  /**
   * Copies each outgoing transition of t onto s with the same target and label, so s gets every
   * successor t has on the same symbols.
   */
  public static void simulate(FiniteAutomaton aut, State s, State t) {
    for (Transition tran : aut.getTransitionsFromState(t)) {
      FSATransition tr = (FSATransition) tran;
      aut.addTransition(new FSATransition(s, tr.getToState(), tr.getLabel()));
    }
  }

  public static FiniteAutomaton buchize(FiniteAutomaton aut) {
    if (!OmegaUtil.isClassic(aut))
      throw new IllegalArgumentException();
    
    // All later edits go to the clone, so the caller's automaton is not modified.
    aut = aut.clone();

    {
      State init = aut.getInitialState();
      
      // A fresh initial state is needed when init has incoming edges, so that init can serve as
      // the sole accepting state reached only through the edges added below; newInit starts with
      // init's outgoing edges.
      if (aut.getTransitionsToState(init).length > 0) {
        State newInit = aut.createState();
        aut.removeInitialState(init);
        aut.addInitialState(newInit);
        simulate(aut, newInit, init);
        init = newInit;
      }
    
      for (Object obj : ((ClassicACC) aut.getACC()).getACC()) {
        State accState = (State) obj;
        
        // Every edge into a classic accepting state gets a twin with the same label leading to
        // init, so each visit to init marks the end of a finite word the classic condition
        // accepts.
        for (Transition tran : aut.getTransitionsToState(accState)) {
          FSATransition tr = (FSATransition) tran;
          aut.addTransition(new FSATransition(tr.getFromState(),
                                              init,
                                              tr.getLabel()));
        }
      }
      
      // init becomes the only Büchi accepting state.
      BuchiACC acc = new BuchiACC(aut);
      acc.addState(init);
      aut.setACC(acc);
    }
    
    aut.completeTransitions();
    
    // Completion can add states that cannot reach an accepting cycle, and the copied edges can
    // leave states unreachable; these two passes remove both.
    StateReducer.removeDead(aut);
    StateReducer.removeUnReachable(aut);

    return aut;
  }

  /**
   * Enumerates simple cycles by growing paths one state at a time from every state and recording a
   * path when its last state has an edge back to its first.
   */
  static class CycleFinder {

    private List<StateList> paths = null;
    /**
     * Computed on the first call to getCycles and then returned as the same list each time.
     */
    private List<StateList> cycles = null;
	private final Automaton aut;

    public CycleFinder(Automaton a) {
      this.aut = a;
    }

    public List<StateList> getCycles() {
      if (this.cycles == null)
        this.computeCycles();
      return this.cycles;
    }

    /**
     * Drops a candidate that is a rotation of a cycle already recorded: every candidate state must
     * occur in the cycle, each at the index after the previous one modulo the length; [b,c,a]
     * matches [a,b,c] since b, c, a sit at 1, 2, 0.
     */
    private void addCycle(StateList candidate) {
      boolean has = false;
      for (StateList cycle : this.cycles) {
        if (cycle.size() != candidate.size())
          continue;
        has = true;
        int j = -1;
        for (int i = 0; i < candidate.size() && has; i++) {
          State s = candidate.get(i);
          int tmp = cycle.indexOf(s);
          if (tmp == -1)
            has = false;
          else if (j != -1 && (j + 1) % cycle.size() != tmp)
            has = false;
          else
            j = tmp;
        }
        if (has)
          break;
      }
      if (!has)
        this.cycles.add(candidate);
    }

    private void computeCycles() {
      this.paths = new ArrayList<StateList>();
      this.cycles = new ArrayList<StateList>();
      for (State s : this.aut.getStates())
        this.paths.add(StateList.newInstance(s));
      int index = 0;
      // Each round holds paths of one length and extends them by one state; a path never repeats a
      // state, so no path exceeds the state count and the loop ends.
      while (!this.paths.isEmpty()) {
        List<StateList> candidates = new ArrayList<StateList>();
        candidates.addAll(this.paths);
        this.paths.clear();
        for (StateList path : candidates) {
          State first = path.getFirstState();
          State last = path.getLastState();
          for (State succ : this.aut.getSuccessors(last)) {
            // A cycle is recorded without being extended; the same cycle also shows up from its
            // other start states, which addCycle filters out.
            if (succ == first) {
              this.addCycle(path);
              continue;
            } else if (path.contains(succ))
              continue;
            StateList extended_path = path.clone();
            extended_path.add(extended_path.size(), succ);
            paths.add(extended_path);
          }
        }
      }
    }
  }

}
