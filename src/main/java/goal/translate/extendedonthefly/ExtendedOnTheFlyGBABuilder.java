package goal.translate.extendedonthefly;

import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUntil;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.UnsupportedException;
import goal.util.AutomatonController;
import goal.util.Controller;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.StringUtil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * LTL -> GBA by Extended On-the-Fly algorithm 
 * <p>This class connects to ExtendedLTL2AUT etc.
 */
public class ExtendedOnTheFlyGBABuilder {

  /** The debug */
  private static final Debug debug = Debug.TRANSLATION;

  /** The specific child instance */
  private ExtendedOnTheFly instance = null;

  /** The given LTL */
  protected LTL ltl = null;

  /** Maps from set of sub-formula to state */
  private Map<Set<LTL>, State> ltl2state = new HashMap<Set<LTL>, State>();
  /** Maps from  state to set of sub-formula */
  private Map<State, Set<LTL>> state2ltl = new HashMap<State, Set<LTL>>();

  /** Set of initial nodes */
  private Set<Set<LTL>> setI = new HashSet<Set<LTL>>();

  /** Pairs of states that may never get a transition */
  private Map<State, Set<State>> conflicts = new HashMap<State, Set<State>>();
  /**
   * States whose forward trace is put off. They are moved into U at the start of each Step 1
   * round.
   */
  private Set<Set<LTL>> toBeSetU = new HashSet<Set<LTL>>();

  /** To handle the refined state */
  private Map<Set<LTL>, Set<Set<LTL>>> refinementMap = new HashMap<Set<LTL>, Set<Set<LTL>>>();

  /** The GBA */
  private FiniteAutomaton omega = null;

  /** To buffer the "U" (to avoid calling getCover) */
  private HashSet<Set<LTL>> unexpanded = new HashSet<Set<LTL>>();

  /** Whether to be optimized? */
  public static final boolean opt = true;

  /** The Stage pausing controller (can be null) */
  private AutomatonController controller = null;

  /** The constructor */
  public ExtendedOnTheFlyGBABuilder(ExtendedOnTheFly eotf) throws UnsupportedException {
    instance = eotf;
    // Preprocessing comes first, and both the fragment check and all later expansion see the
    // negation normal form.
    ltl = ExtendedOnTheFlyUtil.preprocessFormula(instance.getFormula());
    ltl = ltl.getNegationNormalForm();

    // Check fragment (for specific algorithm)
    instance.check(ltl);
  }

  /** To output the message to the controller */
  private void outputMessage(String msg) {
    debug.println(getClass().getSimpleName(), msg);
    // Controller.appendMessage receives the controller even when it is null.
    Controller.appendMessage(controller, msg); 
  }  
  /** Set the controller */
  public void setController(AutomatonController c) { controller = c; }

  /** To string a set of LTL */
  private String stateToString(Set<LTL> s) {
    // A set that has no state yet prints without a name prefix.
    String name = (ltl2state.get(s) == null ? "" : ltl2state.get(s).getName() + ": ");
    String set = (s.isEmpty() ? "{True}" : s.toString());
    return name + set;
  }
  /** To string a set of set of LTL */
  private String setToString(Set<Set<LTL>> s) {
    String ret = null;
    if (!s.isEmpty()) {
      String[] strs = new String[s.size()];
      Iterator<Set<LTL>> itr = s.iterator();
      for (int i = 0; itr.hasNext(); i++) {
        Set<LTL> t = itr.next();
        strs[i] = stateToString(t);
      }
      ret = "{"+StringUtil.implode(", ", strs)+"}";
    } else {
      ret = "{ }";
    }
    return ret;
  }

  /** satPred(I, t) */
  private boolean satPred(Set<LTL> pred, Set<LTL> succ) {
    Set<LTL> requirements = new HashSet<LTL>();
    // The bodies of the previous and before formulas in succ must all hold in pred. When there are
    // none, the pair passes.
    requirements.addAll(ExtendedOnTheFlyUtil.getPreviousLTLMinusPrevious(succ));
    requirements.addAll(ExtendedOnTheFlyUtil.getBeforeLTLMinusBefore(succ));
    // Check requirements
    if (!requirements.isEmpty() && !instance.isSatisfy(pred, requirements)) {
      return false;
    } else {
      return true;
    }
  }
  /** satSucc(t, J) */
  private boolean satSucc(Set<LTL> pred, Set<LTL> succ) {
    Set<LTL> requirements = new HashSet<LTL>();
    // The bodies of the next formulas in pred must hold in succ. When there are none, the pair
    // passes.
    requirements.addAll(ExtendedOnTheFlyUtil.getNextLTLMinusNext(pred));
    // Check requirements
    if (!requirements.isEmpty() && !instance.isSatisfy(succ, requirements)) {
      return false;
    } else {
      return true;
    }
  }
  /** To add the transition between two states */
  private void addTransition(Set<LTL> s, Set<LTL> t) {
    State s_state = ltl2state.get(s);
    State t_state = ltl2state.get(t);

    int num_of_trans = omega.getTransitionsFromStateToState(s_state, t_state).length;

    // An existing edge or a recorded conflict skips the pair. This also ends the recursion over
    // refinements, since each pair is handled once.
    if (!isConflict(s_state, t_state) && num_of_trans == 0) {

      // optimized
      if (opt && !satPred(s, t)) {
        // A backward inconsistent edge is never added. backTrace records a conflict for it so it
        // is not retried.
        backTrace(s, t);  // to backward trace
      }
      // end optimized
      else {
        // Add transition
        omega.addTransition(new FSATransition(s_state, t_state, ""));
        outputMessage("Add transition.\n" +
                      "  From " + stateToString(s) + "\n" + 
                      "  To   " + stateToString(t));

        // to check if there are refinements of t
        if (refinementMap.containsKey(state2ltl.get(t_state))) {
          // Snapshot taken because the recursive call can reach addRefinedState, which adds to
          // these sets.
          Set<LTL>[] needToDuplicate = refinementMap.get(state2ltl.get(t_state)).toArray(new Set[0]);
          for (int i = 0; i < needToDuplicate.length; i++) {
            Set<LTL> r = needToDuplicate[i];
            outputMessage("Trying to add a transition to refined state.\n" +
                          "  From " + stateToString(s) + "\n" + 
                          "  To   " + stateToString(r));
            // Every refinement of t gets the same incoming edge as t.
            addTransition(s, r);
          }
        }
        // end to check if there are refinements of t

        pause(); // controller
      }
    }
  }
  /** To store the refinement relation between refined state and original one */
  private void addRefinedState(Set<LTL> s, Set<LTL> t) {
    outputMessage("Add refinement relation.\n" +
                  "  Original: " + stateToString(s) + "\n" + 
                  "  Refined : " + stateToString(t));
    if (refinementMap.containsKey(s)) {
      refinementMap.get(s).add(t);
    } else {
      Set<Set<LTL>> set = new HashSet<Set<LTL>>();
      set.add(t);
      refinementMap.put(s, set);
    }
  }
  /** To add conflict (these two states can never have a transition) */
  private void addConflict(Set<LTL> s, Set<LTL> t) {
    State ss = ltl2state.get(s);
    State tt = ltl2state.get(t);

    // A conflict is one-way: (s, t) does not block t -> s.
    if (conflicts.containsKey(ss)) {
      conflicts.get(ss).add(tt);
    } else {
      Set<State> set = new HashSet<State>();
      set.add(tt);
      conflicts.put(ss, set);
    }

    outputMessage("Add conflict.\n" +
                  "  From " + stateToString(s) + "\n" + 
                  "  To   " + stateToString(t));

    pause(); // controller
  }
  /** To test whether this transition can be added */
  private boolean isConflict(State s, State t) {
    boolean ret = false;

    if (conflicts.containsKey(s)) { ret = conflicts.get(s).contains(t); }
    
    return ret;
  }

  /** To pause (call the controller pause) */
  private void pause() {
    if (controller != null) { controller.pause(); }
  }

  /** To add to initial set I */
  private void addToInitial(Set<LTL> s) {
    setI.add(s);
    omega.addInitialState(ltl2state.get(s));

    outputMessage("Add to initial: " + stateToString(s));

    pause(); // controller
  }

  /** delay the forwardTrace(t) */
  private void delayForwardTrace(Set<LTL> s) {
    if (opt) { toBeSetU.add(s); } else { forwardTrace(s); }
  }

  /** forward(t) */
  private void forwardTrace(Set<LTL> s) {
    // The successors of s are the covers of the obligations s sets for the next step.
    Set<LTL> next = ExtendedOnTheFlyUtil.getNextLTLMinusNext(s);
    Set<Set<LTL>> cover = instance.getCover(next);

    outputMessage("Forward trace state: " + stateToString(s) + "\n" + 
                  "The cover of " + stateToString(next) + " is: \n" +
                  "    " + setToString(cover));

    pause(); // controller

    // s is being expanded now, so it no longer needs a delayed trace.
    if (opt) { unexpanded.remove(s); }

    Iterator<Set<LTL>> coverItr = cover.iterator();
    while (coverItr.hasNext()) {
      Set<LTL> r = coverItr.next();
      if (!ltl2state.containsKey(r)) {
        // create t and t'
        createState(r);
        // optimized
        if (opt) { delayForwardTrace(r); }
      } else if (opt && unexpanded.contains(r)) {
        delayForwardTrace(r);
      }
      // end optimized
     
      // create the transition (t, t')
      addTransition(s, r);
    }

    Controller.stagePause(controller, "Finished forward trace for " + stateToString(s));
  }

  /** backward(t, t'), where t -> t' is backward inconsistent */
  private void backTrace(Set<LTL> s, Set<LTL> t) {
    outputMessage("The transition from " + stateToString(s) + " to " + stateToString(t) + " is backward inconsistent.\n" +
                  "Backtrace started: " + stateToString(s) + " -> " + stateToString(t));

    // These are the previous/before obligations of t that s failed. Each refined copy of s is a
    // cover of s plus these.
    Set<LTL> pred = new HashSet<LTL>();
    pred.addAll(ExtendedOnTheFlyUtil.getPreviousLTLMinusPrevious(t));
    pred.addAll(ExtendedOnTheFlyUtil.getBeforeLTLMinusBefore(t));

    // The conflict is recorded first so that copyPredecessors and addTransition cannot add s -> t
    // again.
    addConflict(s, t);

    Set<LTL> tbc = new HashSet<LTL>();
    tbc.addAll(s); tbc.addAll(pred);

    // Get the cover again
    Set<Set<LTL>> newCover = instance.getCover(tbc);
    Iterator<Set<LTL>> newCoverItr = newCover.iterator();
    while (newCoverItr.hasNext()) {
      Set<LTL> r = newCoverItr.next();
      if (!ltl2state.containsKey(r)) {
        outputMessage("Create a refined state of " + stateToString(s));
        createState(r);
      }

      // A refinement of an initial state is initial too.
      if (setI.contains(s)) { addToInitial(r); }

      addRefinedState(s, r);

      // The refined state inherits every incoming edge of s.
      copyPredecessors(s, r);

      // optimized
      if (opt && satSucc(r, t)) {
        unexpanded.add(r);
        addTransition(r, t);
      } else if (opt) {
        delayForwardTrace(r);
      } else if (!opt) {
        addTransition(r, t);
      }
      // end optimized
    }

    outputMessage("Backtrace done: " + stateToString(s) + " -> " + stateToString(t));

    pause(); // control
  }

  /** Build the GBA (Omega) */
  public FiniteAutomaton getLabelOnStateGBA() {
    // When there is a controller, its automaton is filled in so that each step can be shown.
    omega = (controller == null ? new FiniteAutomaton() : controller.getAutomaton());
    omega.setLabelType(Automaton.LabelType.ONSTATE);

    Set<LTL> phiSet = new HashSet<LTL>();
    phiSet.add(ltl);
    Set<Set<LTL>> cover = instance.getCover(phiSet);                            // Step 0 (1)

    outputMessage("The cover of " + ltl.toString() + " is: \n" +  
                  "    " + setToString(cover));

    pause(); // controller

    Set<Set<LTL>> setU = new HashSet<Set<LTL>>();
    Iterator<Set<LTL>> itr = cover.iterator();
    while (itr.hasNext()) { 
      Set<LTL> setOfLTL = itr.next();
      // create t_i
      createState(setOfLTL);
      // t_i -> U
      setU.add(setOfLTL);
      // t_i in I 
      addToInitial(setOfLTL);
    }

    Controller.stagePause(controller, "Finished creating initial states.");

    // Step 1
    do {
      // Optimized
      setU.addAll(toBeSetU);
      toBeSetU.clear();
      Iterator<Set<LTL>> uItr = setU.iterator();
      while (uItr.hasNext()) {
        Set<LTL> s = uItr.next();
        // The element is removed before tracing. forwardTrace only adds to toBeSetU, never to
        // setU.
        uItr.remove();
        forwardTrace(s);
      }
    } while (opt && !toBeSetU.isEmpty());

    // Step 2
    String msg = "Removing states that cannot be initial anymore.";
    Iterator<Set<LTL>> itrI = setI.iterator();
    while (itrI.hasNext()) {
      Set<LTL> initLTL = itrI.next();
      State init = ltl2state.get(initLTL);
      // An initial state that still demands something of a previous step cannot start a run. Only
      // its initial mark is dropped.
      if (!QPTLUtil.getPreviousLTL(initLTL).isEmpty()) {
        omega.removeInitialState(init);
        msg += "\n    Remove state: " + stateToString(state2ltl.get(init));
        // Also remove this LTL entry from setI
        itrI.remove();
      }
    }

    Controller.pause(controller, msg);
    Controller.stagePause(controller, "Finished removing states that cannot be initial anymore.");

    // Step 3
    setACC(omega, ltl2state);

    // Complete Alphabet set
    Iterator<Proposition> props = ltl.getFreeVariables().iterator();
    while (props.hasNext()) {
      Proposition prop = props.next();
      // The constants True and False are not propositions of the alphabet.
      if (!prop.toString().equals(LTL.TRUE.toString()) && 
          !prop.toString().equals(LTL.FALSE.toString())) {
        omega.expandAlphabetSet(prop.toString());
      }
    }

    // Step 4
    // remove the unreachable states: transitions/states
    StateReducer.removeUnReachable(omega);
    // remove "dead" states
    StateReducer.removeDead(omega);

    // Simplify transitions
    omega.simplifyTransitions();

    return omega;
  }

  /** To create a new state */
  private void createState(Set<LTL> s) {
    Set<LTL> r = new HashSet<LTL>();
    // TRUE is dropped only from the label. The map key s keeps it, and an empty label reads
    // "True".
    r.addAll(s); r.remove(LTL.TRUE);
    if (r.isEmpty()) { r.add(LTL.TRUE); }
    // Random layout position: x in [10, 595) and y in [10, 360).
    Point p = new Point((int)((Math.random()*650)*0.9+10), (int)((Math.random()*500)*0.7+10));
    State stateR = omega.createState(p);
    // Strips the first and last character of the set's text, meaning its brackets.
    stateR.setLabel(r.toString().substring(1, r.toString().length()-1));
    // Bind t with r
    ltl2state.put(s, stateR);
    state2ltl.put(stateR, s);

    outputMessage("Create state: " + stateToString(s));

    pause(); // controller
  }

  /** To copy the predecessors of p to r */
  private void copyPredecessors(Set<LTL> p, Set<LTL> r) {
    // Collected into a set so that each predecessor is linked to r once.
    Set<Set<LTL>> statesToP = new HashSet<Set<LTL>>();

    // Search for the previous transition (prevFromState, toState)
    Transition[] transToP = omega.getTransitionsToState(ltl2state.get(p));
    for (int i = 0; i < transToP.length; i++) {
      statesToP.add(state2ltl.get(transToP[i].getFromState()));
    }
   
    Iterator<Set<LTL>> itrStateToP = statesToP.iterator();
    while (itrStateToP.hasNext()) {
      Set<LTL> toP = itrStateToP.next();
      // Add transition from prevFromState to r
      addTransition(toP, r);
    }
  }

  /** To impose the ACC */
  private void setACC(FiniteAutomaton omega, Map<Set<LTL>, State> mapQ) {
    Vector<Vector<State>> outer = new Vector<Vector<State>>();
    Set<Set<LTL>> keySet = mapQ.keySet();

    Set<LTL> fairLTLSet = QPTLUtil.getFairnessLTL(ltl);
    for (LTL f: fairLTLSet) {
      if (f instanceof LTLUntil) { // <J,f1 U f2>
        Vector<State> inner = new Vector<State>();
        for (Set<LTL> s: keySet) {
          // One acceptance set per until or sometime fairness formula. For a U b, {a U b, a} is
          // left out, while {b} and any set without a U b are included. Other formula kinds add no
          // set.
          if (!instance.isSatisfy(s, f) || instance.isSatisfy(s, ((LTLUntil)f).getRightSubFormula())) {
            inner.add(mapQ.get(s));
          }
        }
        outer.add(inner); 
      } else if (f instanceof LTLSometime) { // <J,#f>
        Vector<State> inner = new Vector<State>();
        for (Set<LTL> s: keySet) {
          if (!instance.isSatisfy(s, f) || instance.isSatisfy(s, ((LTLSometime)f).getSubFormula())) {
            inner.add(mapQ.get(s));
          }
        }
        outer.add(inner); 
      }
    }

    GBAACC gba = new GBAACC(omega);
    gba.setACC(outer);
    omega.setACC(gba);

    String msg = "Imposing the acceptance condition: \n";
    if (!outer.isEmpty()) {
      for (Iterator<Vector<State>> oItr = outer.iterator(); oItr.hasNext(); ) {
        ArrayList<String> al = new ArrayList<String>();
        for (Iterator<State> iItr = oItr.next().iterator(); iItr.hasNext(); ) {
          al.add(stateToString(state2ltl.get(iItr.next())));
        }
        msg += "    " + al.toString();
      }
    } else {
      // With no fairness formulas, no acceptance sets are imposed.
      msg += "    None";
    }
    
    outputMessage(msg);

    Controller.stagePause(controller, "Finished imposing the acceptance condition.");
  }
}
