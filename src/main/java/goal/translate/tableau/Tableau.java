/*
 * Builds a generalized Büchi automaton with labels on states from an LTL formula by the tableau
 * method. It computes the closure, enumerates atoms as sign choices over the closure's formulae,
 * and makes one state per atom. Transitions follow the atoms' successor relation, and acceptance
 * sets come from the closure's promising formulae. buildLOSGBA drives the whole sequence. The atom
 * list and atom-to-state map are fields it fills and never clears, so a second call on the same
 * instance keeps the first call's atoms.
 */
package goal.translate.tableau;

import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLNegation;
import goal.logic.qptl.QPTL;
import goal.util.AutomatonController;
import goal.util.Controller;
import goal.util.HashSet;
import goal.util.StringUtil;
import goal.util.filter.Filter;
import goal.util.filter.FilterRules;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class Tableau { 
  public static final String GLUE = ","; 
   
  private LTL f = null; 
  private List<Atom> atoms = new ArrayList<Atom>(); 
  /**
   * Maps each atom's ID to its state; filled while states are made, then read for transitions and
   * acceptance sets.
   */
  private Map<Integer, State> smap = new HashMap<Integer, State>(); 
  /**
   * Set by buildLOSGBA before buildAtoms, which reads it.
   */
  private Closure closiure = null; 
   
  /**
   * May be null, in which case buildLOSGBA creates its own automaton.
   */
  private AutomatonController control = null; 
   
  public Tableau(LTL f, AutomatonController control) { 
    this.control = control; 
    this.f = f; 
  } 
   
  private Atom newAtom() { 
    return new Atom(f); 
  } 
   
  /**
   * Requires closiure to be set. Each i in 0..2^n-1 picks a sign for the n basic formulae: bit j
   * of i, read by repeated halving, keeps basic_fs[j] when 0 and negates it when 1. With n = 2 and
   * i = 2, f0 stays positive and f1 is negated.
   */
  private void buildAtoms() { 
    LTL[] basic_fs = closiure.getBasicFormulae().toArray(new LTL[0]); 
    ArrayList<LTL> fs = new ArrayList<LTL>(); 
    fs.ensureCapacity(basic_fs.length); 
     
    for (int i = 0; i < Math.pow(2, basic_fs.length); i++) { 
      fs.clear(); 
      int n = i; 
      for (int j = 0; j < basic_fs.length; j++) { 
        if (n % 2 == 0) 
          fs.add(j, basic_fs[j]);        
        else 
          fs.add(j, new LTLNegation(basic_fs[j]));        
        n /= 2; 
      } 
       
      // A choice that keeps FALSE positive yields no atom; other choices pass the
      // LTL_EXCLUDING_TRUE filter before becoming an atom.
      if (!fs.contains(LTL.FALSE)) { 
        fs = Filter.filter(FilterRules.LTL_EXCLUDING_TRUE, fs, new ArrayList<LTL>()); 
        Atom a = newAtom(); 
        a.addAll(fs); 
        atoms.add(a); 
      } 
    } 
     
    // Each atom then gets every non-basic formula of the positive closure, as is when the atom
    // satisfies it and negated otherwise.
    LTL[] nonbasic_fs = Filter.filter(FilterRules.LTL_NONBASIC,  
        closiure.getPositiveClosure(), new HashSet<LTL>()).toArray(new LTL[0]); 
     
    // This local iterator hides the field of the same name.
    Iterator<Atom> atoms = this.atoms.iterator(); 
     
    while (atoms.hasNext()) { 
      Atom a = atoms.next(); 
       
      for (int i = 0; i < nonbasic_fs.length; i++) { 
        LTL f = nonbasic_fs[i]; 
         
        if (a.satisfy(f)) 
          a.add(f); 
        else 
          a.add(new LTLNegation(f)); 
      } 
    } 
  } 
   
  private void addState(Atom a, State s) { 
    smap.put(a.getID(), s); 
  } 
   
  private State getState(Atom a) { 
    return smap.get(a.getID()); 
  } 
   
  /**
   * Reuses the controller's automaton when a controller is given. The stages run in order:
   * closure, atoms, states, transitions, acceptance sets, alphabet. Each stage reads what the one
   * before built.
   */
  public FiniteAutomaton buildLOSGBA() { 
    FiniteAutomaton o = null; 
     
    if (control != null) { 
      o = control.getAutomaton(); 
    } 
    else 
      o = new FiniteAutomaton(); 
     
    o.setLabelType(Automaton.LabelType.ONSTATE);          
     
    closiure = new Closure(f); 
     
    Controller.appendMessage(control, "The closure of formula " +
        f.toString() + " is:\n" + 
        "  " + closiure.toString()); 
    Controller.stagePause(control, "Finished computing the closure."); 
     
    Controller.appendMessage(control, "Create atoms according to the closure."); 
    buildAtoms(); 
     
    // create states according to atoms    
    Iterator<Atom> atoms = this.atoms.iterator(); 
     
    while (atoms.hasNext()) { 
      Atom a = atoms.next(); 
       
      // Random positions, with x in about 10..595 and y in about 10..360.
      Point p = new Point((int) (Math.random() * 650 * 0.9 + 10),  
          (int) (Math.random() * 500 * 0.7 + 10));       
       
      State s = o.createState(p); 
       
      String label = StringUtil.implode(", ", a.getFormulae().toArray()); 
       
      // An atom left with no formulae is labelled with the text of the true constant.
      if (label.equals("")) 
        label = QPTL.TRUE.toString(); 
       
      s.setLabel(label); 
       
      addState(a, s); 
       
      if (a.isInitial()) { 
        o.addInitialState(s);         
      } 
    } 
     
    Controller.stagePause(control, "Finished creating atoms."); 
     
    // create transitions 
    Iterator<Atom> atoms1 = this.atoms.iterator();     
    while (atoms1.hasNext()) { 
      Atom a1 = atoms1.next(); 
       
      State a1s = getState(a1); 
       
      Controller.appendMessage(control, "Create transitions for " + 
          a1s.getName() + ": " + a1.toString()); 
       
      Iterator<Atom> atoms2 = this.atoms.iterator();       
      while (atoms2.hasNext()) { 
        Atom a2 = atoms2.next(); 
         
        // A transition runs from a2's state to a1's state when a1 is a successor of a2. It has an
        // empty label because labels sit on states. A pair with a1 equal to a2 is tested too, so
        // self-loops can arise.
        if (a1.isSuccessorOf(a2)) { 
          State a2s = getState(a2); 
           
          Transition tran = new FSATransition(a2s, a1s, ""); 
           
          o.addTransition(tran); 
           
          Controller.appendMessage(control, "  Create a transition.\n" +
              "    From " + a1s.getName() + ": " + a1.toString() + "\n" +
              "    To   " + a2s.getName() + ": " + a2.toString());           
          Controller.pause(control);
        } 
      } 
    } 
     
    Controller.stagePause(control, "Finished creating transitions."); 
     
    // create accept sets 
    Vector<Vector<State>> acc = new Vector<Vector<State>>(); 
    Set<LTL> promising_fs = Filter.filter(FilterRules.LTL_PROMISING, 
        closiure.getPositiveClosure(), new HashSet<LTL>()); 
     
    String msg = "Imposing the acceptance condition: \n"; 
    ArrayList<String> al = new ArrayList<String>();    
     
    // With no promising formulae, there is a single acceptance set holding every state. Otherwise
    // there is one set per promising formula, holding the states whose atoms fulfil it.
    if (promising_fs.isEmpty()) { 
      Vector<State> F = new Vector<State>(); 
       
      atoms = this.atoms.iterator(); 
      al.clear(); 
       
      while (atoms.hasNext()) { 
        Atom a = atoms.next(); 
         
        State s = getState(a); 
        F.add(s); 
        al.add(s.getName() + ": " + a.toString()); 
      } 
       
      acc.add(F); 
       
      msg = msg + "    " + al.toString(); 
    } 
    else {       
      Iterator<LTL> itr = promising_fs.iterator(); 
   
      while (itr.hasNext()) { 
        LTL f = itr.next(); 
         
        Vector<State> F = new Vector<State>(); 
         
        atoms = this.atoms.iterator(); 
        al.clear(); 
         
        while (atoms.hasNext()) { 
          Atom a = atoms.next(); 
           
          if (a.fulfill(f)) { 
            State s = getState(a); 
            F.add(s); 
            al.add(s.getName() + ": " + a.toString()); 
          } 
        } 
         
        acc.add(F); 
 
        msg = msg + "    " + al.toString(); 
      } 
    } 
     
    // larger acceptance sets first
    Comparator<Vector<State>> comp = new Comparator<Vector<State>>() { 
      @Override 
      public int compare(Vector<State> first, Vector<State> second) { 
        // Returns -1 when first is larger, 0 for equal sizes and 1 otherwise, so sorting orders
        // sets by descending size; sizes 2, 5, 3 become 5, 3, 2.
        int ret = 1; 
         
        if (first.size() == second.size()) ret = 0; 
        else if (first.size() > second.size()) 
          ret = -1; 
         
        return ret; 
      } 
       
    }; 
     
    // Collections.sort is stable, so sets of equal size keep their creation order.
    Collections.sort(acc, comp); 
     
    GBAACC gba = new GBAACC(o); 
    gba.setACC(acc); 
    o.setACC(gba); 
     
    Controller.appendMessage(control, msg); 
     
    Controller.stagePause(control, "Finished imposing the acceptance condition."); 
     
    // update the set of variables 
    Iterator<Proposition> props = this.f.getFreeVariables().iterator(); 
    // Adds every free variable of the formula to the automaton's alphabet.
    while (props.hasNext()) { 
      Proposition prop = props.next(); 
      o.expandAlphabetSet(prop.toString()); 
    }       
     
    return o; 
  } 
}
