package goal.translate.pltl2ba;

import goal.Pair;
import goal.automata.BuchiACC;
import goal.automata.GBAACC;
import goal.automata.TGBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.TreeSet;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * All intermediate results live in instance fields, so an instance runs one translation at a time,
 * and results of an earlier run stay in the tables until init clears them.
 */
public class PLTL2BA {
    //Fields for private transfering
    private Debug debug = Debug.COMPLEMENTATION;
    /**
     * Orders Triples so the TreeSets of alternatives built in getTrans, conjunction and the TGBA
     * construction drop triples the comparator deems equal.
     */
    private TripleComparator comparator = new TripleComparator();
    /**
     * Gives state sets a fixed iteration order; pair keys and TGBA labels come from their
     * toString, so the same set must always print the same way for the string keys of pair2state
     * to match.
     */
    private StateComparator scomparator = new StateComparator();
    /**
     * The formula in negation normal form, set once by the constructor and read by every
     * translation.
     */
    private LTL formula;
    /**
     * One TAA state per distinct subformula, looked up by the LTL object's equality; state2label
     * is the inverse map, and both are filled together at every creation site.
     */
    private Hashtable<LTL, State> label2state = new Hashtable<LTL, State>();
    private Hashtable<State, LTL> state2label = new Hashtable<State, LTL>();
    /**
     * Marks TAA states whose transitions ptl2taa has already computed; only the key matters, and
     * the value is always "1".
     */
    private Hashtable<State, String> markedState = new Hashtable<State, String>();
    /**
     * Work queue of TAA states created by getBar or getTrans whose own transitions are still to be
     * built; a state is queued once, when it is created.
     */
    private Queue<State> notDo = new LinkedList<State>();
    /**
     * Compared with equals in getTrans: true yields one unconstrained triple, and false yields
     * none.
     */
    private final LTL tt = LTL.TRUE;
    private final LTL ff = LTL.FALSE;
    /**
     * Marker formula whose state is the TAA's single final state. Initial TGBA states record it as
     * their previous set, so a triple listing it as a required past state can only be taken from
     * an initial state. The weak past operators Before, Sofar and Backto use that as an extra
     * alternative.
     */
    private final LTL end = new LTLAtomic(new Proposition("END STATE"));
    /**
     * Raw vector used twice. ptl2taa first collects the TAA states of Sometime and Until
     * subformulas in it and then clears it. tgba2ba later collects the Büchi states whose counter
     * has reached the number of acceptance lists.
     */
    private Vector bacc = new Vector();
    //Fields for tgba
    private Hashtable<String, State> pair2state = new Hashtable<String, State>();
    /**
     * Inverse of pair2state. The left set is the TAA states active at the previous position (only
     * the end state for initial states), and the right set is the TAA states active now.
     */
    private Hashtable<State, Pair<Set<State>, Set<State>>> state2pair = new Hashtable<State, Pair<Set<State>, Set<State>>>();
    /**
     * Keyed by a TGBA transition's toString; holds the TAA triple that produced the transition and
     * the TAA state set it left from, which getFinal needs to decide acceptance. A key already
     * present means the transition exists, so this map doubles as the duplicate check.
     */
    private Hashtable<String, Pair<Triple, Set<State>>> trans2pair = new Hashtable<String, Pair<Triple, Set<State>>>();
    /**
     * toString values of TGBA states already expanded by addGBATrans, which stops its recursion on
     * a revisit.
     */
    private Set<String> markS = new HashSet<String>();
    /**
     * Transitions added while building or merging the TGBA, kept so that getTransFromState and
     * getTransToState can scan them; simplifyTGBA, getFinal and addTrans all read or rewrite it.
     */
    private HashSet<FSATransition> transS = new HashSet<FSATransition>();
    //Fields for ba
    private Hashtable<String, State> string2state = new Hashtable<String, State>();
    /**
     * Keys of Büchi states already expanded by addTrans.
     */
    private HashSet<String> markedS = new HashSet<String>();

    /**
     * Büchi automata collected by doAllPerm; translateallperm clears it before each run.
     */
    List<FiniteAutomaton> ls = new LinkedList<FiniteAutomaton>();

    /**
     * Constructor
     *
     * @param f LTL
     */
    public PLTL2BA(LTL f) {
        // getTrans treats a negation as the negated letter of its operand's text, so the formula
        // is normalized once here and every translation starts from this form.
        formula = f;
        formula = formula.getNegationNormalForm();
    }

    /**
     * The initial method
     */
    private void init() {
        // Clears every table so labels, visited marks and collected transitions from an earlier
        // run do not leak into the next one; ls is not cleared here, since translateallperm does
        // that itself.
        label2state.clear();
        state2label.clear();
        markedState.clear();
        notDo.clear();
        bacc.clear();

        pair2state.clear();
        state2pair.clear();
        trans2pair.clear();
        markS.clear();

        string2state.clear();
        markedS.clear();
        transS.clear();
    }

    public FiniteAutomaton translate() {
        // Full pipeline; each stage consumes the previous stage's result and the shared tables it
        // filled, so the call order is fixed.
        init();
        return singleInit(tgba2ba(simplifyTGBA(taa2tgba(ptl2taa()))));
    }

    public FiniteAutomaton translate2GBA() {
        // Returns the TGBA before simplification, carrying one transition acceptance list per TAA
        // acceptance state.
        init();
        return taa2tgba(ptl2taa());
    }

    public FiniteAutomaton TGBA2BA(FiniteAutomaton tgba) {
        // Degeneralizes an automaton built elsewhere. It does not call init, and simplifyTGBA and
        // addTrans read transS, so whatever that set holds from earlier calls takes part.
        return singleInit(tgba2ba(simplifyTGBA(tgba)));
    }

    public List<FiniteAutomaton> translateallperm() {
        // Builds and simplifies the TGBA once, then degeneralizes it under every ordering of its
        // acceptance lists. With n lists the result holds n! automata, and with none it holds one.
        // The result is a fresh list, so a later call that clears ls leaves it intact.
        init();
        ls.clear();
        FiniteAutomaton tgba = simplifyTGBA(taa2tgba(ptl2taa()));
        doAllPerm(tgba, 0);
        List<FiniteAutomaton> resultList = new LinkedList<FiniteAutomaton>();
        resultList.addAll(ls);
        return resultList;
    }

    private void doAllPerm(FiniteAutomaton gba, int index) {
        // Generates orderings recursively. Positions below index are fixed, and each loop turn
        // moves the list at position i of the order seen on entry to position index. For [A, B, C]
        // at index 0 the turns give [A, B, C], [B, A, C] and [C, A, B], each then permuted from
        // index 1. The automaton's condition is replaced in place, so afterwards it holds the last
        // ordering.
        if (index == gba.getACC().getACC().size()) {
            // Each degeneralization needs empty string2state, markedS and bacc tables; otherwise
            // Büchi states from the previous ordering would be reused.
            init();
            ls.add(singleInit(tgba2ba(gba)));
            return;
        } else {
            // Snapshot, so every loop turn rotates from the same starting order rather than from
            // the order the recursive call left behind.
            Vector originalAcc = (Vector) gba.getACC().getACC().clone();
            Vector acc;
            for (int i = index; i < gba.getACC().getACC().size(); i++) {
                acc = new Vector();
                // Only the order changes; the lists themselves are shared between orderings.
                acc.addAll(originalAcc);
                Object obj = originalAcc.get(i);
                acc.remove(i);
                acc.add(index, obj);
                GBAACC gbaacc = new GBAACC(gba);
                gbaacc.setACC(acc);
                gba.setACC(gbaacc);
                doAllPerm(gba, index + 1);
            }
            return;
        }
    }

    /**
     * Translate LTL to TAA
     *
     * @return TAA
     */
    private TAA ptl2taa() {
        // Builds the alternating automaton in three steps: the end state as its only final state,
        // then the initial configurations, then a worklist that computes transitions for every
        // state reachable from them.
        TAA taa = new TAA();
        State st = taa.createState(new Point(50, 0));
        st.setLabel(end.toString());
        label2state.put(end, st);
        state2label.put(st, end);
        // The end state gets no transitions of its own; addGBATrans stops at any configuration
        // that contains it.
        taa.addFinalState(st);

        // getBar creates and queues the states of the formula's top-level conjuncts and disjuncts,
        // which seeds the worklist below.
        taa.addInit(getBar(formula, taa));
        getAllProp(formula, taa);
        if (!taa.getAlphabet().isEmpty()) {
            // getTrans can create and queue further states for subformulas, so the loop runs until
            // no new state appears; each subformula gets a single state, so the queue empties.
            while (!notDo.isEmpty()) {
                State tempSt = (State) notDo.poll();
                if (!markedState.containsKey(tempSt)) {
                    markedState.put(tempSt, "1");
                    LTL from = (LTL) state2label.get(tempSt);
                    // Returns every alternative transition of the state as (past, letters, future)
                    // triples.
                    TreeSet<Triple> tempP = getTrans(from, taa);
                    taa.addTAATraisition(new TAATransition(tempSt, tempP));
                }
            }

            //Set Final State
            BuchiACC buchi = new BuchiACC(taa);
            // Each Sometime and Until state found becomes one acceptance state; the vector is
            // cleared right after so tgba2ba can reuse it for Büchi states.
            buchi.setACC((Vector) bacc.clone());
            taa.setACC(buchi);
            bacc.clear();
            return taa;

        } else {
            // With no proposition collected, the automaton keeps its initial sets but gets no
            // transitions and no acceptance condition.
            debug.println("PLTL2BA", "there is no prop.");
            return taa;
        }

    }

    /*
     * Get All Propositions From LTL
     */
    private void getAllProp(LTL f, TAA taa)
            throws UnsupportedOperationException {
        // Collects proposition names by walking the whole formula tree; an atom is recorded by its
        // toString, which is also the letter text getTrans uses.
        if (f instanceof LTLAtomic) {
            taa.addAlphabet(f.toString());

        } else if (f instanceof LTLUnary) {
            getAllProp(((LTLUnary) f).getSubFormula(), taa);

        } else if (f instanceof LTLBinary) {
            getAllProp(((LTLBinary) f).getLeftSubFormula(), taa);
            getAllProp(((LTLBinary) f).getRightSubFormula(), taa);

        } else if (f instanceof LTLPolyadic) {
            Iterator<LTL> itr = ((LTLPolyadic) f).getSubformulae().iterator();
            while (itr.hasNext()) {
                getAllProp(itr.next(), taa);
            }

        } else {
            // Any node that is none of atomic, unary, binary or polyadic stops the translation
            // with an exception.
            debug.println("PLTL2BA", "error LTL format.");
            throw new UnsupportedOperationException();
        }
    }

    /*
     * Get The Sets Of All The Initial States
     */
    private Set<Set<State>> getBar(LTL f, TAA taa) {
        // Turns a formula into its set of alternative initial configurations, each a set of TAA
        // states. An Or unions the alternatives of its parts, an And combines them with merge, and
        // any other formula is one configuration holding its own state. For example (a ∧ b) ∨ X c
        // gives {{a, b}, {X c}}; And and Or nodes never get a state of their own.
        Set<Set<State>> bar = new HashSet<Set<State>>();

        if (f instanceof LTLPolyadic) {
            if (f instanceof LTLAnd) {
                Iterator<LTL> itr = ((LTLPolyadic) f).getSubformulae()
                        .iterator();
                // The first conjunct seeds the product; an And with no conjuncts gives no
                // configuration at all.
                if (itr.hasNext()) {
                    bar.addAll(getBar(itr.next(), taa));
                }
                while (itr.hasNext()) {
                    bar = merge(bar, getBar(itr.next(), taa));
                }
            } else if (f instanceof LTLOr) {
                Iterator<LTL> itr = ((LTLPolyadic) f).getSubformulae()
                        .iterator();
                while (itr.hasNext()) {
                    bar.addAll(getBar(itr.next(), taa));
                }
            }
            return bar;
        }

        // States are created on first sight and queued for transition building. Sometime and Until
        // states become acceptance states here just as in getTrans, and atoms add their letter to
        // the alphabet.
        if (!label2state.containsKey(f)) {
            State st = taa.createState(new Point(50, 0));
            st.setLabel(f.toString());
            label2state.put(f, st);
            state2label.put(st, f);
            notDo.add(st);
            if (f instanceof LTLSometime) {
                bacc.add(st);
            } else if (f instanceof LTLUntil) {
                bacc.add(st);
            } else if (f instanceof LTLAtomic) {
                taa.addAlphabet(f.toString());
            }
        }

        State tempst = (State) label2state.get(f);
        Set<State> tempS = new HashSet<State>();
        tempS.add(tempst);
        bar.add(tempS);

        return bar;
    }

    /**
     * Cross product of two configuration sets: every pair of configurations is unioned. For {{a},
     * {b}} and {{c}} the result is {{a, c}, {b, c}}. If either side is empty, the result is empty.
     */
    private Set<Set<State>> merge(Set<Set<State>> ft, Set<Set<State>> sd) {
        Set<Set<State>> tempS = new HashSet<Set<State>>();
        if (!sd.isEmpty() && !ft.isEmpty()) {
            Iterator<Set<State>> first = ft.iterator();
            while (first.hasNext()) {
                Iterator<Set<State>> second = sd.iterator();
                TreeSet<State> tempF = new TreeSet<State>(scomparator);
                tempF.addAll(first.next());
                while (second.hasNext()) {
                    Set<State> tempSS = new HashSet<State>();
                    tempSS.addAll(tempF);
                    tempSS.addAll(second.next());
                    tempS.add(tempSS);

                }
            }
        }
        return tempS;
    }

    /*
     * Translate LTL To TAA
     */
    private TreeSet<Triple> getTrans(LTL f, TAA taa)
            throws UnsupportedOperationException {
        // Computes the transitions of f's TAA state as alternative triples (states required at the
        // previous position, letters required now, states required at the next position). Set
        // union acts as disjunction, and conjunction takes the product of alternatives. The state
        // for f is created and queued when missing, because the looping triples refer to it
        // through label2state.
        TreeSet<Triple> newS = new TreeSet<Triple>(comparator);

        // true gives one triple with no requirement at all; false gives none, so a configuration
        // holding it has no successor.
        if (f.equals(tt)) {
            newS.add(new Triple(new HashSet<State>(), new HashSet<String>(),
                    new HashSet<State>()));
            return newS;

        } else if (f.equals(ff)) {
            return newS;

        } else if (f instanceof LTLAtomic) {
            // An atom gets its own state too; its only transition requires the atom's letter and
            // leaves no obligation behind.
            if (!label2state.containsKey(f)) {
                State st = taa.createState(new Point(50, 0));
                st.setLabel(f.toString());
                label2state.put(f, st);
                state2label.put(st, f);
                notDo.add(st);
            }
            Set<String> tempA = new HashSet<String>();
            tempA.add(f.toString());
            newS.add(new Triple(new HashSet<State>(), tempA, new HashSet<State>()));
            return newS;


        } else if (f instanceof LTLUnary) {
            if (!label2state.containsKey(f)) {
                State st = taa.createState(new Point(50, 0));
                st.setLabel(f.toString());
                if (f instanceof LTLSometime) {
                    bacc.add(st);
                }
                label2state.put(f, st);
                state2label.put(st, f);
                notDo.add(st);
            }

            // The negated letter is written as "~" followed by the operand's text; letters of
            // triples are later compared as strings in isAccept.
            if (f instanceof LTLNegation) {
                Set<String> all = new HashSet<String>();
                all.add("~".concat(((LTLNegation) f).getSubFormula()
                        .toString()));
                newS.add(new Triple(new HashSet<State>(), all, new HashSet<State>()));
                return newS;

            } else if (f instanceof LTLSometime) {
                LTL qL = (LTL) tt;
                LTL qR = ((LTLUnary) f).getSubFormula();
                newS.addAll(getTrans(qR, taa));

                Set<Triple> sL = getTrans(qL, taa);
                Set<State> stateS = new HashSet<State>();
                stateS.add((State) label2state.get(f));
                Set<Triple> sR = new HashSet<Triple>();
                sR.add(new Triple(new HashSet<State>(), new HashSet<String>(),
                        stateS));
                newS.addAll(conjunction(sL, sR));
                return newS;

            } else if (f instanceof LTLAlways) {
                LTL qL = (LTL) ff;
                LTL qR = ((LTLUnary) f).getSubFormula();
                Set<Triple> sL = getTrans(qR, taa);
                Set<Triple> sR = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                sR.add(new Triple(new HashSet<State>(), new HashSet<String>(), st));
                newS = conjunction(sL, sR);
                return newS;

            } else if (f instanceof LTLNext) {
                Iterator<Set<State>> itr = getBar(((LTLUnary) f).getSubFormula(), taa).iterator();
                while (itr.hasNext()) {
                    newS.add(new Triple(new HashSet<State>(), new HashSet<String>(), itr.next()));
                }
                return newS;

            } else if (f instanceof LTLPrevious) {
                Iterator<Set<State>> itr = getBar(((LTLUnary) f).getSubFormula(), taa).iterator();
                while (itr.hasNext()) {
                    newS.add(new Triple(itr.next(), new HashSet<String>(), new HashSet<State>()));
                }
                return newS;

            } else if (f instanceof LTLBefore) {
                Iterator<Set<State>> itr = getBar(((LTLUnary) f).getSubFormula(), taa).iterator();
                Set<State> tempE = new HashSet<State>();
                tempE.add((State) label2state.get(end));
                newS.add(new Triple(tempE, new HashSet<String>(), new HashSet<State>()));
                while (itr.hasNext()) {
                    newS.add(new Triple(itr.next(), new HashSet<String>(), new HashSet<State>()));
                }
                return newS;
            } else if (f instanceof LTLOnce) {
                LTL qL = (LTL) tt;
                LTL qR = ((LTLUnary) f).getSubFormula();
                newS.addAll(getTrans(qR, taa));

                Set<Triple> sL = getTrans(qL, taa);
                Set<State> stateS = new HashSet<State>();
                stateS.add((State) label2state.get(f));
                Set<Triple> sR = new HashSet<Triple>();
                sR.add(new Triple(stateS, new HashSet<String>(), new HashSet<State>()));
                newS.addAll(conjunction(sL, sR));
                return newS;

            } else if (f instanceof LTLSofar) {
                LTL qL = (LTL) ff;
                LTL qR = ((LTLUnary) f).getSubFormula();
                Set<Triple> sL = getTrans(qR, taa);
                Set<Triple> sR = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                sR.add(new Triple(st, new HashSet<String>(), new HashSet<State>()));
                Set<State> endS = new HashSet<State>();
                endS.add((State) label2state.get(end));
                sR.add(new Triple(endS, new HashSet<String>(), new HashSet<State>()));
                newS = conjunction(sL, sR);
                return newS;

            } else {
                debug.println("PLTL2BA", "error LTL format.");
                throw new UnsupportedOperationException();
            }

        } else if (f instanceof LTLBinary) {
            // Only Until states join the acceptance states; Unless below builds the same triples
            // without that, so a run may keep an Unless state forever.
            if (!label2state.containsKey(f)) {
                State st = taa.createState(new Point(50, 0));
                st.setLabel(f.toString());
                label2state.put(f, st);
                state2label.put(st, f);
                if (f instanceof LTLUntil) {
                    bacc.add(st);
                }
                notDo.add(st);
            }

            // q1 U q2 = q2 ∨ (q1 ∧ X (q1 U q2)); for a U b this gives the triples of b plus the
            // triples of a, each extended to keep the Until state.
            if (f instanceof LTLUntil) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                newS.addAll(getTrans(qR, taa));
                Set<Triple> sL = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                Set<Triple> sR = new HashSet<Triple>();
                sR.add(new Triple(new HashSet<State>(), new HashSet<String>(), st));
                newS.addAll(conjunction(sL, sR));
                return newS;

            } else if (f instanceof LTLUnless) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                newS.addAll(getTrans(qR, taa));
                Set<Triple> sL = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                Set<Triple> sR = new HashSet<Triple>();
                sR.add(new Triple(new HashSet<State>(), new HashSet<String>(), st));
                newS.addAll(conjunction(sL, sR));
                return newS;

            } else if (f instanceof LTLRelease) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                Set<Triple> sL = getTrans(qR, taa);
                Set<Triple> sR = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                sR.add(new Triple(new HashSet<State>(), new HashSet<String>(), st));
                newS = conjunction(sL, sR);
                return newS;

            } else if (f instanceof LTLImplication) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                LTL nqL = qL.pushNegation();
                newS.addAll(getTrans(nqL, taa));
                newS.addAll(getTrans(qR, taa));
                return newS;

            } else if (f instanceof LTLEquivalence) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                LTL nqL = qL.pushNegation();
                LTL nqR = qR.pushNegation();
                newS.addAll(conjunction(getTrans(qL, taa), getTrans(qR, taa)));
                newS.addAll(conjunction(getTrans(nqL, taa), getTrans(nqR, taa)));

                return newS;
            } else if (f instanceof LTLSince) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                newS.addAll(getTrans(qR, taa));
                Set<Triple> sL = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                Set<Triple> sR = new HashSet<Triple>();
                sR.add(new Triple(st, new HashSet<String>(), new HashSet<State>()));
                newS.addAll(conjunction(sL, sR));
                return newS;

            } else if (f instanceof LTLBackto) {
                LTL qL = ((LTLBinary) f).getLeftSubFormula();
                LTL qR = ((LTLBinary) f).getRightSubFormula();
                newS.addAll(getTrans(qR, taa));
                Set<Triple> sL = getTrans(qL, taa);
                Set<State> st = new HashSet<State>();
                st.add((State) label2state.get(f));
                Set<Triple> sR = new HashSet<Triple>();
                sR.add(new Triple(st, new HashSet<String>(), new HashSet<State>()));
                Set<State> endS = new HashSet<State>();
                endS.add((State) label2state.get(end));
                sR.add(new Triple(endS, new HashSet<String>(), new HashSet<State>()));
                newS.addAll(conjunction(sL, sR));
                return newS;

            } else {
                debug.println("PLTL2BA", "error LTL format.");
                throw new UnsupportedOperationException();
            }

        } else if (f instanceof LTLPolyadic) {
            // A conjunction folds the product over all conjuncts, and a disjunction unions their
            // alternatives; neither creates a state for the polyadic node itself.
            if (f instanceof LTLAnd) {
                Iterator<LTL> itr = ((LTLPolyadic) f).getSubformulae()
                        .iterator();
                if (itr.hasNext()) {
                    newS.addAll(getTrans(itr.next(), taa));
                }
                while (itr.hasNext()) {
                    newS = conjunction(newS, getTrans(itr.next(), taa));
                }
                return newS;

            } else if (f instanceof LTLOr) {
                Iterator<LTL> itr = ((LTLPolyadic) f).getSubformulae()
                        .iterator();
                while (itr.hasNext()) {
                    newS.addAll(getTrans(itr.next(), taa));
                }
                return newS;

            } else {
                debug.println("PLTL2BA", "error LTL format.");
                throw new UnsupportedOperationException();
            }

        } else {
            debug.println("PLTL2BA", "error LTL format.");
            throw new UnsupportedOperationException();
        }

    }

    /**
     * Get Conjunction Of Two Trans
     */
    private TreeSet<Triple> conjunction(Set<Triple> ft, Set<Triple> sd) {
        // Product of two alternative sets: each pair of triples is combined by Triple.conjunct,
        // and the comparator-backed TreeSet drops duplicates. Sides of sizes 2 and 3 give at most
        // 6 results, and an empty side gives an empty result.
        TreeSet<Triple> newS = new TreeSet<Triple>(comparator);
        Iterator<Triple> itr1 = ft.iterator();
        while (itr1.hasNext()) {
            Iterator<Triple> itr2 = sd.iterator();
            Triple tempP = (Triple) itr1.next();
            while (itr2.hasNext()) {
                newS.add(tempP.conjunct(itr2.next()));
            }
        }

        return newS;
    }

    /**
     * Translate TAA to TGBA
     *
     * @param taa TAA
     * @return TGBA
     */
    private FiniteAutomaton taa2tgba(TAA taa) {
        // Builds the TGBA in four steps. It creates one initial state per TAA initial
        // configuration, labeled by the pair (end state set, configuration), and explores from
        // each with addGBATrans. It then reruns over all states with addGBATransF until nothing
        // changes, and finally attaches the acceptance lists from getFinal.
        FiniteAutomaton tgba = new FiniteAutomaton();
        Iterator<Set<State>> itr = taa.getInit().iterator();
        // This local set shadows the field end; it holds the TAA's single final state, the end
        // state created first in ptl2taa.
        Set<State> end = new HashSet<State>();
        end.add(taa.getFinalStates()[0]);
        while (itr.hasNext()) {
            TreeSet<State> sts = new TreeSet<State>(scomparator);
            sts.addAll((Set) itr.next());
            Pair<Set<State>, Set<State>> tempS = new Pair<Set<State>, Set<State>>(
                    end, sts);

            // Two configurations that print the same share one TGBA state.
            if (!pair2state.containsKey(tempS.toString())) {
                State st = tgba.createState(new Point(50, 0));
                st.setLabel(tempS.toString());
                tgba.addInitialState(st);
                pair2state.put(tempS.toString(), st);
                state2pair.put(st, tempS);
            }

            // Called even for an existing state; addGBATrans returns at once when that state is
            // already in markS.
            addGBATrans((State) pair2state.get(tempS.toString()), taa, tgba);
        }

        addGBATransF(taa, tgba);
        //Set Final State
        TGBAACC tgbaACC = new TGBAACC(tgba);
        tgbaACC.setACC(getFinal(taa, tgba));
        tgba.setACC(tgbaACC);

        return tgba;
    }

    /*
     * Translate Transactions From TAA To TGBA
     */
    private void addGBATrans(State stf, TAA taa, FiniteAutomaton oa) {
        // Depth-first expansion of one TGBA state with previous set pt and current set from. Its
        // candidate moves are all products of the transitions of the states in from. A triple
        // whose past states all lie in pt leads to the state (from, future). When past states are
        // missing from pt, the predecessors are copied with those states added to their current
        // set and then expanded, so the states reached from the copies carry them in their left
        // set. Triples needing the end state in the past are dropped unless pt already holds it.
        if (!markS.contains(stf.toString())) {
            markS.add(stf.toString());
            if (stf
                    .getLabel()
                    .equals(
                            "([s_1 at (50,0) label: rR((~)((p \\/ q)))], [s_1 at (50,0) label: rR((~)((p \\/ q)))])")) {
                markS.add(stf.toString());
            }
            Pair<Set<State>, Set<State>> pr = state2pair.get(stf);

            TreeSet<State> from = new TreeSet<State>(scomparator);
            from.addAll(pr.getRight());
            TreeSet<State> pt = new TreeSet<State>(scomparator);
            pt.addAll(pr.getLeft());

            // No active TAA state means no obligation left: the state gets a self-loop with an
            // empty label, recorded with an all-empty triple.
            if (from.size() == 0) {
                FSATransition trans = new FSATransition(stf, stf, "");
                if (!trans2pair.containsKey(trans.toString())) {
                    oa.addTransition(trans);
                    transS.add(trans);
                    trans2pair.put(trans.toString(), new Pair<Triple, Set<State>>(
                            new Triple(new HashSet(), new HashSet(), new HashSet()), from));
                }
            } else if (!from.contains(label2state.get(end))) {
                Iterator<State> itr = from.iterator();

                TreeSet<Triple> temp = new TreeSet<Triple>(comparator);
                // Conjoins the alternatives of every active state; the first state's transitions
                // seed the product.
                if (itr.hasNext()) {
                    temp.addAll(taa.getTrans(itr.next()).getToState());
                }
                while (itr.hasNext()) {
                    temp = conjunction(temp, taa.getTrans(itr.next()).getToState());
                }

                Iterator<Triple> itrt = temp.iterator();
                while (itrt.hasNext()) {
                    Triple t = itrt.next();
                    TreeSet<State> past = new TreeSet<State>(scomparator);
                    past.addAll((Set) t.getFirst());
                    TreeSet<State> future = new TreeSet<State>(scomparator);
                    future.addAll((Set) t.getLast());
                    // Letters are joined with a leading space each; for example {p, ~q} gives " p
                    // ~q" in the set's iteration order.
                    String alp = "";
                    Iterator<String> itra = ((Set) t.getSecond()).iterator();
                    while (itra.hasNext()) {
                        alp = alp.concat(" ").concat((String) itra.next());
                    }

                    // The successor's previous set becomes this state's current set, which is what
                    // a Previous requirement is later checked against.
                    if (pt.containsAll(past)) {
                        Pair<Set<State>, Set<State>> to = new Pair<Set<State>, Set<State>>(
                                from, future);
                        if (!pair2state.containsKey(to.toString())) {
                            State st = oa.createState(new Point(50, 0));
                            st.setLabel(to.toString());
                            pair2state.put(to.toString(), st);
                            state2pair.put(st, to);
                        }
                        FSATransition trans = new FSATransition(stf, (State) pair2state
                                .get(to.toString()), alp);
                        // Transitions are identified by toString, and only a new transition leads
                        // to expanding its target.
                        if (!trans2pair.containsKey(trans.toString())) {
                            oa.addTransition(trans);
                            transS.add(trans);
                            trans2pair.put(trans.toString(), new Pair<Triple, Set<State>>(
                                    t, from));
                            addGBATrans((State) pair2state.get(to.toString()), taa,
                                    oa);
                        }
                    } else if (!past.contains(label2state.get(end))) {
                        Transition[] trans = oa.getTransitionsToState(stf);
                        for (int k = 0; k < trans.length; k++) {
                            State sti = trans[k].getFromState();
                            Pair<Set<State>, Set<State>> tp = state2pair.get(sti);
                            TreeSet<State> se = new TreeSet<State>(scomparator);
                            se.addAll(tp.getRight());
                            se.addAll(past);
                            TreeSet<State> le = new TreeSet<State>(scomparator);
                            le.addAll(tp.getLeft());
                            Pair<Set<State>, Set<State>> np = new Pair<Set<State>, Set<State>>(
                                    le, se);

                            if (!pair2state.containsKey(np.toString())) {
                                State st = oa.createState(new Point(50, 0));
                                st.setLabel(np.toString());
                                pair2state.put(np.toString(), st);
                                state2pair.put(st, np);
                                if (isInital(sti, oa)) {
                                    oa.addInitialState(st);
                                }
                            }
                            State stp = (State) pair2state.get(np.toString());
                            // Every edge into sti is duplicated into np with the same label. The
                            // recorded triple keeps its past and letters, but its future becomes
                            // the enlarged set se, while the recorded source set stays that of the
                            // original edge.
                            Transition[] prevTrans = oa.getTransitionsToState(sti);
                            for (int j = 0; j < prevTrans.length; j++) {
                                FSATransition newTrans = new FSATransition(prevTrans[j]
                                        .getFromState(), stp,
                                        ((FSATransition) prevTrans[j]).getLabel());
                                Pair<Triple, Set<State>> prevPair = (Pair<Triple, Set<State>>) trans2pair
                                        .get(prevTrans[j].toString());
                                Triple prevTriple = prevPair.getLeft();

                                if (!trans2pair.containsKey(newTrans.toString())) {
                                    oa.addTransition(newTrans);
                                    transS.add(newTrans);
                                    trans2pair.put(newTrans.toString(),
                                            new Pair<Triple, Set<State>>(new Triple(prevTriple
                                                    .getFirst(), prevTriple.getSecond(),
                                                    se), prevPair.getRight()));
                                }
                            }
                            // Expanding np makes the states reached from it carry se as their
                            // previous set, so the triple that failed here can be taken from those
                            // states.
                            addGBATrans(stp, taa, oa);
                        }
                    }
                }
            }
        }
    }

    /*
     * Translate Transactions From TAA To TGBA
     */
    private void addGBATransF(TAA taa, FiniteAutomaton oa) {
        // Fixpoint pass over all TGBA states with the same rules as addGBATrans, but without
        // markS, so states expanded before later edges or copies appeared are processed again.
        // Each pass works on a snapshot of the states. Any new state or transition sets isFix to
        // false and forces another pass, and the loop ends after a pass that adds nothing.
        boolean isFix = false;
        while (!isFix) {
            State[] sts = oa.getStates();

            isFix = true;
            for (int i = 0; i < sts.length; i++) {
                Pair<Set<State>, Set<State>> pr = (Pair<Set<State>, Set<State>>) state2pair
                        .get(sts[i]);
                TreeSet<State> from = new TreeSet<State>(scomparator);
                from.addAll(pr.getRight());
                TreeSet<State> pt = new TreeSet<State>(scomparator);
                pt.addAll(pr.getLeft());

                if (from.size() == 0) {
                    FSATransition trans = new FSATransition(sts[i], sts[i], "");
                    if (!trans2pair.containsKey(trans.toString())) {
                        oa.addTransition(trans);
                        transS.add(trans);
                        trans2pair.put(trans.toString(),new Pair<Triple, Set<State>>(
                                new Triple(new HashSet(), new HashSet(), new HashSet()), from));
                        isFix = false;
                    }
                }else if (!from.contains(label2state.get(end))) {
                    Iterator<State> itr = from.iterator();

                    TreeSet<Triple> temp = new TreeSet<Triple>(comparator);
                    if (itr.hasNext()) {
                        temp.addAll(taa.getTrans((State) itr.next()).getToState());
                    }
                    while (itr.hasNext()) {
                        temp = conjunction(temp, taa.getTrans((State) itr.next())
                                .getToState());
                    }

                    Iterator<Triple> itrt = temp.iterator();
                    while (itrt.hasNext()) {
                        Triple t = itrt.next();
                        TreeSet<State> past = new TreeSet<State>(scomparator);
                        past.addAll((Set) t.getFirst());
                        TreeSet<State> future = new TreeSet<State>(scomparator);
                        future.addAll((Set) t.getLast());
                        String alp = "";
                        Iterator<String> itra = ((Set) t.getSecond()).iterator();
                        while (itra.hasNext()) {
                            alp = alp.concat(" ").concat((String) itra.next());
                        }

                        if (pt.containsAll(past)) {
                            Pair<Set<State>, Set<State>> to = new Pair<Set<State>, Set<State>>(
                                    from, future);
                            if (!pair2state.containsKey(to.toString())) {
                                State st = oa.createState(new Point(50, 0));
                                st.setLabel(to.toString());
                                pair2state.put(to.toString(), st);
                                state2pair.put(st, to);
                                isFix = false;
                            }
                            FSATransition trans = new FSATransition(sts[i],(State) pair2state
                                    .get(to.toString()), alp);
                            if (!trans2pair.containsKey(trans.toString())) {
                                oa.addTransition(trans);
                                transS.add(trans);
                                trans2pair.put(trans.toString(), new Pair<Triple, Set<State>>(
                                        t, from));
                                isFix = false;
                            }
                        } else if (!past.contains(label2state.get(end))) {
                            Transition[] trans = oa.getTransitionsToState(sts[i]);
                            for (int k = 0; k < trans.length; k++) {
                                State sti = trans[k].getFromState();
                                Pair<Set<State>, Set<State>> tp = (Pair<Set<State>, Set<State>>) state2pair
                                        .get(sti);
                                TreeSet<State> se = new TreeSet<State>(scomparator);
                                se.addAll(tp.getRight());
                                se.addAll(past);
                                TreeSet<State> le = new TreeSet<State>(scomparator);
                                le.addAll(tp.getLeft());
                                Pair<Set<State>, Set<State>> np = new Pair<Set<State>, Set<State>>(
                                        le, se);

                                if (!pair2state.containsKey(np.toString())) {
                                    State st = oa.createState(new Point(50, 0));
                                    st.setLabel(np.toString());
                                    pair2state.put(np.toString(), st);
                                    state2pair.put(st, np);
                                    if (isInital(sti, oa)) {
                                        oa.addInitialState(st);
                                    }
                                    isFix = false;
                                }
                                State stp = (State) pair2state.get(np.toString());
                                Transition[] prevTrans = oa
                                        .getTransitionsToState(sti);

                                for (int j = 0; j < prevTrans.length; j++) {
                                    FSATransition newTrans = new FSATransition(
                                            prevTrans[j].getFromState(), stp,
                                            ((FSATransition) prevTrans[j])
                                                    .getLabel());
                                    Pair<Triple, Set<State>> prevPair = (Pair<Triple, Set<State>>) trans2pair
                                            .get(prevTrans[j].toString());
                                    Triple prevTriple = prevPair.getLeft();

                                    if (!trans2pair.containsKey(newTrans
                                            .toString())) {
                                        oa.addTransition(newTrans);
                                        transS.add(newTrans);
                                        trans2pair
                                                .put(
                                                        newTrans.toString(),
                                                        new Pair<Triple, Set<State>>(
                                                                new Triple(
                                                                        prevTriple
                                                                                .getFirst(),
                                                                        prevTriple
                                                                                .getSecond(),
                                                                        se),
                                                        prevPair.getRight()));
                                        isFix = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Simplify the TGBA For the same state
     *
     * @param tgba FiniteAutomaton
     */
    public FiniteAutomaton simplifyTGBA(FiniteAutomaton tgba) {
        // Merges TGBA states whose outgoing edges match according to isEqualTGBAState. For each
        // such pair, the later state's incoming edges are redirected to the earlier one,
        // acceptance membership is copied onto the new edges, initial status is carried over, and
        // the later state is removed. Passes repeat until one merges nothing, since a merge
        // changes targets and can make further states equal.
        boolean isFix = false;
        while (!isFix) {
            isFix = true;
            State[] sts = tgba.getStates();

            for (int i = 0; i < sts.length; i++) {
                // Slots of states removed in this pass are nulled so later comparisons skip them.
                if (sts[i] != null) {
                    for (int j = i + 1; j < sts.length; j++) {
                        if (sts[j] != null && isEqualTGBAState(sts[i], sts[j], tgba)) {

                            isFix = false;
                            Transition[] tempt = tgba
                                    .getTransitionsToState(sts[j]);
                            for (int k = 0; k < tempt.length; k++) {
                                FSATransition ftr = new FSATransition(
                                        tempt[k].getFromState(), sts[i],
                                        ((FSATransition) tempt[k]).getLabel());
                                tgba.addTransition(ftr);

                                // A redirected edge joins every acceptance list that held the old
                                // edge.
                                Iterator<List> itr = tgba.getACC().getACC()
                                        .iterator();
                                while (itr.hasNext()) {
                                    List acc = itr.next();
                                    if (acc.contains(tempt[k])
                                            && !acc.contains(ftr)) {
                                        acc.add(ftr);
                                    }
                                }
                                tgba.removeTransition(tempt[k]);
                            }

                            // Edges kept only in transS are redirected as well, and transS is
                            // updated to hold the new edge instead of the old one.
                            tempt = getTransToState(sts[j]).toArray(
                                    new Transition[0]);
                            for (int k = 0; k < tempt.length; k++) {
                                FSATransition ftr = new FSATransition(
                                        tempt[k].getFromState(), sts[i],
                                        ((FSATransition) tempt[k]).getLabel());
                                tgba.addTransition(ftr);
                                transS.add(ftr);

                                Iterator<List> itr = tgba.getACC().getACC()
                                        .iterator();
                                while (itr.hasNext()) {
                                    List acc = itr.next();
                                    if (acc.contains(tempt[k])
                                            && !acc.contains(ftr)) {
                                        acc.add(ftr);
                                    }
                                }
                                // The old edge is removed from the automaton only when both of its
                                // endpoints are still states of it.
                                if (tgba.containsState(tempt[k]
                                        .getFromState())
                                        && tgba.containsState(tempt[k]
                                        .getToState()))
                                    tgba.removeTransition(tempt[k]);
                                transS.remove(tempt[k]);
                            }

                            // If the removed state was initial, the surviving state becomes
                            // initial.
                            if (tgba.getInitialStates().contains(sts[j])
                                    && !tgba.getInitialStates().contains(sts[i])) {
                                tgba.addInitialState(sts[i]);
                            }

                            tgba.removeState(sts[j]);
                            sts[j] = null;
                        }
                    }
                }
            }
        }

        return tgba;
    }

    /*
     * Judge If The Two States Are Equal
     */
    private boolean isEqualTGBAState(State ft, State sd, FiniteAutomaton oa) {
        // Two distinct states count as equal when their outgoing edges, from the automaton and
        // from transS, match by label and target name, and each matched pair sits in the same
        // acceptance lists. ft's edges go into a map keyed by label followed by target name. Each
        // of sd's edges must find its key, and a match with equal acceptance removes that key. The
        // result is true only if the map ends up empty; a state compared with itself gives false.
        Hashtable<String, Transition> mark = new Hashtable<String, Transition>();

        Transition[] tri = oa.getTransitionsFromState(ft);
        for (int i = 0; i < tri.length; i++) {
            mark.put((((FSATransition) tri[i]).getLabel())
                    .concat(tri[i].getToState().getName()), tri[i]);
        }
        tri = (getTransFromState(ft)).toArray(new Transition[0]);
        for (int i = 0; i < tri.length; i++) {
            mark.put((((FSATransition) tri[i]).getLabel())
                    .concat(tri[i].getToState().getName()), tri[i]);
        }

        if (!ft.equals(sd)) {
            Hashtable<String, Transition> temp = new Hashtable<String, Transition>();
            temp.putAll(mark);

            Transition[] trj = oa.getTransitionsFromState(sd);
            for (int j = 0; j < trj.length; j++) {
                String ts = (((FSATransition) trj[j]).getLabel())
                        .concat(trj[j].getToState().getName());
                // A key that is found but has different acceptance stays in the map, so the final
                // check returns false.
                if (temp.containsKey(ts)) {
                    if (isSameAcc((FSATransition) temp.get(ts),
                            (FSATransition) trj[j], oa)) {
                        temp.remove(ts);
                    }
                } else {
                    return false;
                }
            }
            trj = (getTransFromState(sd)).toArray(new Transition[0]);
            for (int j = 0; j < trj.length; j++) {
                String ts = (((FSATransition) trj[j]).getLabel())
                        .concat(trj[j].getToState().getName());
                if (temp.containsKey(ts)) {
                    if (isSameAcc((FSATransition) temp.get(ts),
                            (FSATransition) trj[j], oa)) {
                        temp.remove(ts);
                    }
                } else {
                    return false;
                }
            }

            if (temp.isEmpty()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /*
     * Judge If The Two Transactions Are In The Same Accepting Transactions
     */
    private boolean isSameAcc(FSATransition tr1, FSATransition tr2,
                              FiniteAutomaton oa) {
        // True when no acceptance list holds one of the two edges without the other; with no lists
        // it is true.
        Iterator<List<FSATransition>> itr = oa.getACC().getACC()
                .iterator();
        List<FSATransition> itrl;
        while (itr.hasNext()) {
            itrl = (List<FSATransition>) itr.next();
            if ((itrl.contains(tr1) && !itrl.contains(tr2))
                    || (!itrl.contains(tr1) && itrl.contains(tr2))) {
                return false;
            }
        }

        return true;
    }

    /*
     * Judge If The State Is A Initial State
     */
    private boolean isInital(State st, FiniteAutomaton oa) {
        // Linear scan of the initial states, comparing with equals.
        Iterator itr = oa.getInitialStates().iterator();
        while (itr.hasNext()) {
            if (st.equals((State) itr.next())) {
                return true;
            }
        }

        return false;
    }

    /*
     * Get The Accepting Condition Of The TGBA
     */
    private Vector getFinal(TAA taa, FiniteAutomaton oa) {
        // Builds one acceptance list of TGBA transitions per TAA acceptance state, in the order of
        // the TAA's acceptance vector. A transition joins a state's list when isAccept holds for
        // the triple and source set recorded for it in trans2pair. Transitions held in transS,
        // snapshotted in tempS, are checked the same way.
        Vector<List<FSATransition>> acc = new Vector<List<FSATransition>>();
        State[] sts = (State[]) taa.getACC().getACC()
                .toArray(new State[0]);

        HashSet<FSATransition> tempS = new HashSet<FSATransition>();
        tempS.addAll(transS);
        transS.clear();

        for (int i = 0; i < sts.length; i++) {
            List<FSATransition> acclist = new Vector<FSATransition>();
            Transition[] trans = oa.getTransitions();
            for (int j = 0; j < trans.length; j++) {
                Pair<Triple, Set<State>> pr = (Pair) trans2pair.get(trans[j]
                        .toString());
                if (isAccept((Triple) pr.getLeft(), (Set<State>) pr.getRight(),
                        taa, sts[i])) {
                    acclist.add((FSATransition) trans[j]);
                }
                transS.remove((FSATransition) trans[j]);
            }

            Iterator<FSATransition> itr = tempS.iterator();
            while (itr.hasNext()) {
                Transition t = itr.next();
                Pair<Triple, Set<State>> pr = (Pair) trans2pair.get(t.toString());
                if (isAccept((Triple) pr.getLeft(), (Set<State>) pr.getRight(),
                        taa, sts[i])) {
                    acclist.add((FSATransition) t);
                    transS.add((FSATransition) t);
                }
            }
            acc.add(acclist);
        }

        // With no acceptance states, a single list holding every transition is returned, so the
        // generalized condition asks only for those transitions to recur.
        if (sts.length == 0) {
            List<FSATransition> acclist = new Vector<FSATransition>();
            Transition[] trans = oa.getTransitions();
            for (int j = 0; j < trans.length; j++) {
                acclist.add((FSATransition) trans[j]);
            }
            acc.add(acclist);
            return acc;
        } else {
            return acc;
        }
    }

    /*
     * Judge If The Transactions Is A Accepting Transactions For The Same State
     */
    private boolean isAccept(Triple to, Set<State> from, TAA taa, State finalS) {
        // A transition is accepting for finalS when finalS is not among the source TAA states, or
        // when the triple covers some transition of finalS whose future does not hold finalS
        // again. Covering means the triple's letters, past and future each contain the
        // candidate's. For F p, with transitions (∅, {p}, ∅) and (∅, ∅, {F p}), letters {p} match
        // the first and are accepting; no letters with future {F p} match only the second and are
        // not.
        boolean ans = false;
        Set<State> past = (Set) to.getFirst();
        Set<State> future = (Set) to.getLast();
        Set<String> alp = (Set) to.getSecond();

        if (!from.contains(finalS)) {
            return true;
        }

        Iterator<Triple> itr = taa.getTrans(finalS).getToState().iterator();
        Triple temp;
        while (itr.hasNext()) {
            temp = (Triple) itr.next();
            if (alp.containsAll((Set) temp.getSecond())
                    && past.containsAll((Set) temp.getFirst())
                    && future.containsAll((Set) temp.getLast())
                    && !((Set) temp.getLast()).contains(finalS)) {
                return true;
            }
        }
        return ans;
    }

    /**
     * Translate TGBA to BA
     *
     * @param tgba FiniteAutomaton
     * @return FiniteAutomaton
     */
    private FiniteAutomaton tgba2ba(FiniteAutomaton tgba) {
        // Degeneralizes with a counter: a Büchi state is a TGBA state plus a counter from 0 to n,
        // where n is the number of acceptance lists. Exploration starts at counter 0 from every
        // TGBA initial state. The states whose counter equals n become the Büchi acceptance set
        // through bacc.
        FiniteAutomaton nb = new FiniteAutomaton();
        Iterator<State> itri = tgba.getInitialStates().iterator();
        while (itri.hasNext()) {
            State initi = (State) itri.next();
            // Every TGBA initial state starts at counter 0.
            if (!string2state.containsKey(initi.getName().concat("-0"))) {
                State st = nb.createState(new Point(50, 0));
                st.setLabel(initi.getName().concat("-0"));
                string2state.put(initi.getName().concat("-0"), st);
            }
            nb.addInitialState((State) string2state.get(initi.getName()
                    .concat("-0")));

            addTrans(initi, 0, tgba, nb);
        }
        BuchiACC buchi = new BuchiACC(nb);
        // bacc now holds the states addTrans created with counter n.
        buchi.setACC((Vector) bacc.clone());
        nb.setACC(buchi);

        return nb;
    }

    /*
     * Translate The Transactions From TGBA To BA
     */
    private void addTrans(State from, int index, FiniteAutomaton tgba,
                          FiniteAutomaton nb) {
        // Depth-first expansion of the Büchi state (from, index). For each outgoing TGBA edge,
        // maxAcc gives the counter reached by taking it; -1 means the edge is not in the list the
        // counter waits for, so the counter stays. The target state is created on demand, put in
        // bacc when its counter is n, linked and expanded. Edges held in transS that leave this
        // TGBA state are processed the same way.
        if (!markedS.contains(from.getName().concat("-").concat("" + index))) {
            markedS.add(from.getName().concat("-").concat("" + index));
            if (!string2state.containsKey(from.getName().concat("-").concat(
                    "" + index))) {
                State st = nb.createState(new Point(50, 0));
                st.setLabel(from.getName().concat("-").concat("index"));
                string2state.put(from.getName().concat("-").concat("" + index), st);
                // A state first reached as a recursion source is created here; its counter decides
                // whether it is accepting.
                if (index == tgba.getACC().getACC().size()) {
                    bacc.add(st);
                }
            }

            Transition[] trans = tgba.getTransitionsFromState(from);

            for (int i = 0; i < trans.length; i++) {
                int next = maxAcc(index, (FSATransition) trans[i], tgba);
                if (next != -1) {
                    State to = trans[i].getToState();
                    String alp = ((FSATransition) trans[i]).getLabel();
                    if (!string2state.containsKey(to.getName().concat("-").concat("" + next))) {
                        State st = nb.createState(new Point(50, 0));
                        st.setLabel(to.getName().concat("-").concat("" + next));
                        string2state.put(to.getName().concat("-").concat("" + next), st);
                        // Reaching counter n means the edge completed a round through all lists,
                        // so the target is accepting.
                        if (next == tgba.getACC().getACC().size()) {
                            bacc.add(st);
                        }
                    }
                    nb
                            .addTransition(new FSATransition(
                                    string2state.get(from.getName().concat("-")
                                            .concat("" + index)), string2state
                                    .get(to.getName().concat("-").concat("" + next)), alp));
                    addTrans(to, next, tgba, nb);
                } else {
                    State to = trans[i].getToState();
                    String alp = ((FSATransition) trans[i]).getLabel();
                    if (!string2state.containsKey(to.getName().concat("-").concat("" + index))) {
                        State st = nb.createState(new Point(50, 0));
                        st.setLabel(to.getName().concat("-").concat("" + index));
                        string2state.put(to.getName().concat("-").concat("" + index), st);
                        // The counter is unchanged, so the target is accepting exactly when the
                        // source is.
                        if (index == tgba.getACC().getACC().size()) {
                            bacc.add(st);
                        }
                    }
                    nb
                            .addTransition(new FSATransition(
                                    string2state.get(from.getName().concat("-")
                                            .concat("" + index)), string2state
                                    .get(to.getName().concat("-").concat("" + index)), alp));
                    addTrans(to, index, tgba, nb);
                }
            }

            // Only scanned when transS holds anything; getTransFromState filters it by source
            // state.
            if (!transS.isEmpty()){
                Set<Transition> temp = getTransFromState(from);
                Transition[] transF = temp.toArray(new Transition[0]);
                for (int i = 0; i < transF.length; i++) {
                    int next = maxAcc(index, (FSATransition) transF[i],tgba);
                    if (next != -1) {
                        State to = transF[i].getToState();
                        String alp = ((FSATransition) transF[i]).getLabel();
                        if (!string2state.containsKey(to.getName().concat("-").concat("" + next))) {
                            State st = nb.createState(new Point(50, 0));
                            st.setLabel(to.getName().concat("-").concat("" + next));
                            string2state.put(to.getName().concat("-").concat("" + next), st);
                            if (next == tgba.getACC().getACC().size()) {
                                bacc.add(st);
                            }
                        }
                        nb.addTransition(new FSATransition(
                                string2state.get(from.getName().concat("-").concat("" + index)),
                                string2state.get(to.getName().concat("-").concat("" + next)), alp));
                        addTrans(to, next, tgba, nb);
                    } else {
                        State to = transF[i].getToState();
                        String alp = ((FSATransition) transF[i]).getLabel();
                        if (!string2state.containsKey(to.getName().concat("-").concat("" + index))) {
                            State st = nb.createState(new Point(50, 0));
                            st.setLabel(to.getName().concat("-").concat("" + index));
                            string2state.put(to.getName().concat("-").concat("" + index), st);
                            if (index == tgba.getACC().getACC().size()) {
                                bacc.add(st);
                            }
                        }
                        nb.addTransition(new FSATransition(
                                string2state.get(from.getName().concat("-").concat("" + index)),
                                string2state.get(to.getName().concat("-").concat("" + index)), alp));
                        addTrans(to, index, tgba, nb);
                    }
                }
            }
        }
    }

    /*
     * Get All The Transactions At From State
     */
    private Set<Transition> getTransFromState(State from) {
        // Linear scan of transS for edges leaving the given state; the automaton's own edges are
        // not included.
        HashSet<Transition> temp = new HashSet<Transition>();
        Iterator<FSATransition> itr = transS.iterator();
        while (itr.hasNext()) {
            Transition t = itr.next();
            if (t.getFromState().equals(from)) {
                temp.add(t);
            }
        }
        return temp;
    }


    /**
     * @param to State
     * @return Set<Transition>
     */
    private Set<Transition> getTransToState(State to) {
        // Linear scan of transS for edges entering the given state; simplifyTGBA uses it to
        // redirect those edges too.
        HashSet<Transition> temp = new HashSet<Transition>();
        Iterator<FSATransition> itr = transS.iterator();
        while (itr.hasNext()) {
            Transition t = itr.next();
            if (t.getToState().equals(to)) {
                temp.add(t);
            }
        }
        return temp;
    }


    /**
     * @param trans FSATransition
     * @param tgba FiniteAutomaton
     * @return int
     */
    private int maxAcc(int index, FSATransition trans, FiniteAutomaton tgba) {
        // Returns the counter after taking trans: starting at the list the counter points to, it
        // advances past each consecutive list that contains trans. With lists L0 to L2 and index
        // 1, trans in L1 and L2 gives 3, and trans missing from L1 gives -1. At index n the count
        // restarts from L0 and returns 0 rather than -1 when L0 misses trans, so leaving an
        // accepting state resets the counter. With no lists, index 0 equals n and the result is 0.
        int acc = -1;
        Iterator<List<FSATransition>> itr = tgba.getACC().getACC().iterator();
        int size = tgba.getACC().getACC().size();
        int temp = index;
        if (index == size) {
            temp = 0;
            acc = 0;
            while (itr.hasNext()) {
                temp++;
                if (!itr.next().contains(trans)) {
                    break;
                }
                acc = temp;
            }
        } else {
            for (int i = 0; i < index; i++) {
                itr.next();
            }
            while (itr.hasNext()) {
                temp++;
                if (!itr.next().contains(trans)) {
                    break;
                }
                acc = temp;
            }
        }

        return acc;
    }

    /*
     * Add A Initial State For The BA
     */
    private FiniteAutomaton singleInit(FiniteAutomaton nb) {
        // Leaves exactly one initial state. With several initial states, or none, a fresh state is
        // created that copies every outgoing edge of each old initial state with the same label
        // and target, so a self-loop on st becomes an edge from the new state to st. The old
        // states stay in the automaton but lose their initial mark. With no initial states, the
        // new state has no edges.
        if (nb.getInitialStates().size() == 1) {
            nb.setInitialState((State) nb.getInitialStates().iterator().next());
        } else {
            Object[] ini = nb.getInitialStates().toArray(new Object[0]);
            State init = nb.createState(new Point(50, 0));
            for (int k = 0; k < ini.length; k++) {
                State st = (State) ini[k];
                Transition[] trans = nb.getTransitionsFromState(st);
                for (int i = 0; i < trans.length; i++) {
                    if (trans[i].getToState().equals(st)) {
                        nb.addTransition(new FSATransition(init, st,
                                ((FSATransition) trans[i]).getLabel()));
                    } else {
                        nb.addTransition(new FSATransition(init, trans[i]
                                .getToState(), ((FSATransition) trans[i])
                                .getLabel()));
                    }
                }
                // Only the initial mark is removed; the state and its incoming edges remain.
                nb.removeInitialState(st);
            }

            nb.setInitialState(init);
        }
        return nb;
    }

}
