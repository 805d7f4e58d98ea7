/*
 * Translates a QPTL formula into an omega-automaton. It first tries the tableau-based translator.
 * When that throws UnsupportedException, it splits the formula at its top operator and builds the
 * result from automata of the subformulas. Conjunctions and disjunctions are folded pairwise by
 * intersection or union after both sides are brought to a common alphabet. Negation uses Piterman
 * complementation, eventually adds a fresh initial state, and existential quantification is
 * eliminated on the subformula's automaton. convToNormalForm removes always and forall, for which
 * conv has no case, and main shows the two calls in that order.
 */
package goal.translate.tableau;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.piterman.PitermanConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.util.Union;
import goal.automata.graph.GEMLayout;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAlways;
import goal.logic.qptl.QPTLAnd;
import goal.logic.qptl.QPTLBinary;
import goal.logic.qptl.QPTLExists;
import goal.logic.qptl.QPTLForall;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.QPTLOr;
import goal.logic.qptl.QPTLQuantification;
import goal.logic.qptl.QPTLSometime;
import goal.logic.qptl.QPTLUnary;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.UnsupportedException;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.Collection;
import java.util.Iterator;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * An incremental construction algorithm 
 * for converting a qptl formula into an omega-automaton 
 * */ 
public class IncrementalConverter { 
  private static Debug debug = Debug.TRANSLATION; 
  /**
   * Tried first on every formula and subformula; conv only decomposes a formula itself when this
   * throws UnsupportedException.
   */
  private TranslationPlugin<QPTL, FiniteAutomaton> qptl2ba 
    = new TableauTranslators.QPTL2BA(); 
 
  /**
   * Complements by Piterman's construction and returns the automaton held by the result.
   */
  private FiniteAutomaton complement(FiniteAutomaton o) { 
    return PitermanConverter.PitermanComplement(o).getAutomaton(); 
  } 
   
  /**
   * Recursive: each subformula takes the same try-then-decompose path, so a formula is split only
   * as deep as the translator fails. Every result, translated or built, passes through the
   * simulation optimizer before it is returned. An IllegalArgumentException is thrown when the top
   * operator is none of the handled cases.
   */
  public FiniteAutomaton conv(QPTL f) throws IllegalArgumentException { 
    FiniteAutomaton o = null; 
    try { 
      o = qptl2ba.translate(f);  
    } 
    catch (UnsupportedException e) { 
      if (f instanceof QPTLAnd) { 
        QPTLAnd g = (QPTLAnd) f;   
        // At least two conjuncts are expected, since the fold below starts from os[0].
        assert(g.getSubformulae().size() > 1); 
         
        Collection<QPTL> subfs = g.getSubformulae(); 
        FiniteAutomaton[] os = new FiniteAutomaton[subfs.size()]; 
         
        Iterator<QPTL> itr = subfs.iterator(); 
        int i = 0; 
        while (itr.hasNext()) { 
          os[i] = conv(itr.next()); i++; 
        } 
         
        o = os[0]; 
         
        // Left fold: for conjuncts A, B, C the result is intersect(intersect(A, B), C).
        for (i = 1; i < os.length; i++) { 
          o = intersect(o, os[i]); 
        } 
      } 
      else if (f instanceof QPTLOr) { 
        QPTLOr g = (QPTLOr) f;   
        assert(g.getSubformulae().size() > 1); 
         
        Collection<QPTL> subfs = g.getSubformulae(); 
        FiniteAutomaton[] os = new FiniteAutomaton[subfs.size()]; 
         
        Iterator<QPTL> itr = subfs.iterator(); 
        int i = 0; 
        while (itr.hasNext()) { 
          os[i] = conv(itr.next()); i++; 
        } 
         
        o = os[0]; 
         
        for (i = 1; i < os.length; i++) { 
          // Same left fold as for conjunction, with union in place of intersect.
          o = union(o, os[i]); 
        } 
      } 
      else if (f instanceof QPTLNegation) { 
        QPTLNegation g = (QPTLNegation) f; 
         
        FiniteAutomaton o2 = conv(g.getSubFormula()); 
         
        o = complement(o2); 
         
        debug.println("IncrementalConverter", "NEG " +g.getSubFormula()); 
      } 
      else if (f instanceof QPTLSometime) { 
        QPTLSometime g = (QPTLSometime) f; 
 
        // The subformula's automaton is changed in place: a new initial state takes over, and the
        // old one stays as an ordinary state.
        o = conv(g.getSubFormula()); 
 
        // Only a single initial state is read and replaced here.
        State old_init = o.getInitialState(); 
        State new_init = o.createState(new Point(0, 0)); 
 
        o.removeInitialState(old_init); 
        o.addInitialState(new_init); 
 
        // This self-loop, together with the copies of the old initial state's outgoing transitions
        // added below, lets a run enter the subformula's automaton from the new state after any
        // number of loop steps.
        o.addTransition(new FSATransition(new_init, new_init, "")); 
 
        Transition[] trans = o.getTransitionsFromState(old_init); 
 
        for (int i=0; i<trans.length; i++) { 
          FSATransition tran = (FSATransition) trans[i]; 
          o.addTransition(new FSATransition(new_init,  
                tran.getToState(), tran.getLabel())); 
        } 
         
        debug.println("IncrementalConverter",  
            "SOMETIME " +g.getSubFormula()); 
      } 
      else if (f instanceof QPTLExists) { 
        QPTLExists q = (QPTLExists) f; 
         
        o = conv(q.getSubFormula());   
         
        // Eliminates the quantified variable directly on the subformula's automaton, which is then
        // used as the result.
        QPTLUtil.elimQuantification(q.getQuantification(), o); 
         
        debug.println("IncrementalConverter", "EXISTS " +q.getSubFormula()); 
      } 
      else 
        throw new IllegalArgumentException("Unsupported formula."); 
    } 
     
    (new OMASimulationOptimizer()).optimize(o); 
 
    return o; 
  } 
   
  /**
   * Mutates both arguments. Each gains the alphabet symbols only the other has and then has its
   * transitions completed, before the product is built. For alphabets {p} and {q}, tgtSet is {q}
   * and curSet is {p}, so o1 gains q and o2 gains p, and both end on {p, q}.
   */
  private FiniteAutomaton intersect(FiniteAutomaton o1, 
      FiniteAutomaton o2) { 
    HashSet curSet = (HashSet) o1.getAlphabets().clone(); 
    HashSet tgtSet = (HashSet) o2.getAlphabets().clone(); 
    tgtSet.removeAll(o1.getAlphabets()); 
    curSet.removeAll(o2.getAlphabets()); 
     
    // Expansion is skipped when the alphabets already match; completion still runs either way.
    if ((curSet.size() > 0) || (tgtSet.size() > 0)) { 
      String[] tgtStrings = (String[]) tgtSet.toArray(new String[0]); 
      String[] curStrings = (String[]) curSet.toArray(new String[0]); 
       
      for (int i = 0; i < tgtStrings.length; i++) 
        o1.expandAlphabetSet(tgtStrings[i]); 
      for (int i = 0; i < curStrings.length; i++) 
        o2.expandAlphabetSet(curStrings[i]); 
    } 
     
    o1.completeTransitions(); 
    o2.completeTransitions(); 
     
    return BuchiACC.intersection(o1, o2); 
  } 
   
  /**
   * Same alphabet alignment and completion as intersect, ending in a union instead of a product;
   * both arguments are mutated.
   */
  private FiniteAutomaton union(FiniteAutomaton o1, 
      FiniteAutomaton o2) { 
    HashSet curSet = (HashSet) o1.getAlphabets().clone(); 
    HashSet tgtSet = (HashSet) o2.getAlphabets().clone(); 
    tgtSet.removeAll(o1.getAlphabets()); 
    curSet.removeAll(o2.getAlphabets()); 
     
    if ((curSet.size() > 0) || (tgtSet.size() > 0)) { 
      String[] tgtStrings = (String[]) tgtSet.toArray(new String[0]); 
      String[] curStrings = (String[]) curSet.toArray(new String[0]); 
       
      for (int i = 0; i < tgtStrings.length; i++) 
        o1.expandAlphabetSet(tgtStrings[i]); 
      for (int i = 0; i < curStrings.length; i++) 
        o2.expandAlphabetSet(curStrings[i]); 
    } 
     
    o1.completeTransitions(); 
    o2.completeTransitions(); 
     
    return Union.union(o1, o2); 
  } 
   
  public QPTL convToNormalForm(QPTL f) { 
    return conv1(f); 
  } 
   
  /**
   * Puts the formula in negation normal form, then rewrites Always g into ~<>(conv1(~g)) and
   * Forall x: g into ~(E x: conv1(~g)). Every other node is rebuilt with converted children. The
   * if-else order sends Always and Forall to their own branches even if they also match a later,
   * more general type. For example, [] p becomes ~<>(n), where n is the normal form of ~p.
   */
  private QPTL conv1(QPTL f) { 
    f = f.getNegationNormalForm(); 
     
    if (f instanceof QPTLAlways) { 
      QPTLAlways qa = (QPTLAlways) f; 
      f = new QPTLNegation(new QPTLSometime( 
            conv1(new QPTLNegation(qa.getSubFormula())))); 
    } 
    else if (f instanceof QPTLForall) { 
      QPTLForall qf = (QPTLForall) f; 
      f = new QPTLNegation(new QPTLExists( 
            qf.getQuantification(),  
            conv1(new QPTLNegation(qf.getSubFormula())))); 
    } 
    else if (f instanceof QPTLUnary) { 
      QPTLUnary qu = (QPTLUnary) f; 
      f = qu.newInstance(conv1(qu.getSubFormula())); 
    } 
    else if (f instanceof QPTLBinary) { 
      QPTLBinary qb = (QPTLBinary) f; 
      f = qb.newInstance(conv1(qb.getLeftSubFormula()),  
          conv1(qb.getRightSubFormula())); 
    } 
    else if (f instanceof QPTLQuantification) { 
      QPTLQuantification qq = (QPTLQuantification) f; 
      f = qq.newInstance(qq.getQuantification(), conv1(qq.getSubFormula())); 
    } 
     
    return f; 
  } 
   
  /**
   * Removes stacked pairs of negations throughout the formula. ~~g becomes conv2(g), and ~~~g
   * becomes ~g, because the outer pair is dropped and conv2(~g) rebuilds the single negation.
   */
  private QPTL conv2(QPTL f) { 
    if (f instanceof QPTLNegation) { 
      QPTLNegation qn = (QPTLNegation) f; 
       
      if (qn.getSubFormula() instanceof QPTLNegation) { 
        QPTLNegation qn2 = (QPTLNegation) qn.getSubFormula(); 
         
        f = conv2(qn2.getSubFormula()); 
      } 
      else 
        f = qn.newInstance(conv2(qn.getSubFormula())); 
    } 
    else if (f instanceof QPTLUnary) { 
      QPTLUnary qu = (QPTLUnary) f; 
      f = qu.newInstance(conv2(qu.getSubFormula())); 
    } 
    else if (f instanceof QPTLBinary) { 
      QPTLBinary qb = (QPTLBinary) f; 
      f = qb.newInstance(conv2(qb.getLeftSubFormula()),  
          conv2(qb.getRightSubFormula())); 
    } 
    else if (f instanceof QPTLQuantification) { 
      QPTLQuantification qq = (QPTLQuantification) f; 
      f = qq.newInstance(qq.getQuantification(), conv2(qq.getSubFormula())); 
    } 
     
    return f;     
  } 
   
  /**
   * Parses a sample formula, normalizes it and prints the normal form. It then converts it and
   * shows the automaton in a laid-out frame described by the original formula; any exception is
   * only printed.
   */
  public static void main(String[] args) { 
    String str1 = "[] (E t : t /\\ [] (t --> q \\/ (p /\\ () t)) /\\ ~([] t))"; 
    QPTLParser parser = new QPTLParser(str1); 
     
    IncrementalConverter conv = new IncrementalConverter(); 
     
    try { 
      QPTL f = parser.qptl(); 
      QPTL q = conv.convToNormalForm(f); 
       
      System.out.println(q.toString()); 
       
      FiniteAutomaton o = conv.conv(q); 
       
      EnvironmentFrame frame = FrameFactory.createFrame(o); 
      GEMLayout.layout(frame); 
      frame.setDescription(f.toString());       
    } 
    catch (Exception e) { 
      e.printStackTrace(); 
    } 
  } 
}
