package goal.automata;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.IntersectedState;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.HashSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Classic accepting condition in a finite automata
 *
 */
public class ClassicACC extends ACC{
    /**
     * Sentinel results compared by identity (==) in the static checks below. Each is a distinct
     * Object, so no path, word or array returned alongside them can be mistaken for one.
     */
    public static Object EMPTY = new Object();
    public static Object NONCLASSIC = new Object();
    public static Object CONTAINS = new Object();
    public static Object CONTAINMENT = new Object();
    public static Object EQUIVALENCE = new Object();

    public ClassicACC(Automaton automata) {
        super(automata);
        setType = ACC.ACCSetType.CLASSIC;
        elementType = ACC.ACCElementType.STATE;
    }

    public String getName() {
        return "classic";
    }

    public boolean isAccept(List stateSet) {
        List<State> F = this.getACC();
        if (F.size() == 0)  // No accepting states. Must reject all states sequences!
            return false;
        return isIntersected(F, stateSet);
    }

    /**
     * Both indices are ignored, since a classic condition is a flat set of states.
     */
    public void addState(State st, Object index1, Object index2) {
        this.addState(st);
    }

    public void addState(State st) {
        this.getACC().add(st);
    }

    /**
     * A non-State argument returns false and leaves the set unchanged.
     */
    public boolean remove(Object ob) {
        if (!(ob instanceof State))
            return false;
        return this.getACC().remove((State)ob);
    }

    /** Check whether an accepting state is reachable from an initial state.
     *
     * @return a path to an accepting state, EMPTY if there is none, or NONCLASSIC
     */
    public static Object isEmpty(FiniteAutomaton fa) {
        if (!OmegaUtil.isClassic(fa)) {
            return NONCLASSIC;
        }
        // On success the returned path is the same list that dfs filled. It runs from an initial
        // state up to the first accepting state found.
        Object result = EMPTY;   // result by path or EMPTY
        // The visited set is shared by all initial states. A state explored from an earlier
        // initial state could not reach acceptance then, so it is not explored again.
        HashSet<State> ht = new HashSet<State>();
        ArrayList<State> stack = new ArrayList<State>();
        State[] initialSTs = fa.getInitialStates().toArray(new State[0]);

        for (int i = 0; i < initialSTs.length; i++) {
            boolean succ = dfs(fa, initialSTs[i], ht, stack);
            if (succ) {
                result = stack;
                break;
            }
        }
        return result;
    }
    /** dfs to get find the path which goes from initial to an accepting one
     *
     */
    protected static boolean dfs(FiniteAutomaton fa, State current, HashSet<State> ht, ArrayList<State> stack) {
        // The state is pushed and marked before the acceptance test, so on success the stack ends
        // with the accepting state itself. An accepting initial state gives a one-state path.
        stack.add(current);
        ht.add(current);
        if (fa.getACC().getACC().contains(current)) { //get the path to accepting one
            return true;
        }
        // Recursion can go as deep as the number of reachable states.
        Transition[] trans = fa.getTransitionsFromState(current);
        for (int i = 0; i < trans.length; i++) {
            State sti = trans[i].getToState();
            if (ht.contains(sti)) {
                continue;
            }
            boolean succ = dfs(fa, sti, ht, stack);
            if (succ) {
                return true;
            }
        }
        // On failure the state is popped, so the stack returns to its size at entry and only ever
        // holds the current path.
        stack.remove(stack.size()-1);
        return false;
    }

    /** FSA intersection product
     *  actually, this function does the '产品构造, product construction'
     *  maybe we can call this 'product construction' to avoid confusing.
     */
    public static FiniteAutomaton intersection(FiniteAutomaton one, FiniteAutomaton other) {
        // Only pairs reachable from pairs of initial states are built. A pair is accepting only
        // when both of its parts are accepting in their own automata. If either acceptance list is
        // null, null is returned and nothing is built.
        List[] F = new List[2];
        F[0] = one.getACC().getACC();
        F[1] = other.getACC().getACC();
        if (F[0] == null || F[1] == null) {
            return null;
        }

        FiniteAutomaton intersected = new FiniteAutomaton();
        intersected.setAlphabetType(one.getAlphabetType());
        // new accepting states of intersected NFA
        Vector<State> newACC = new Vector<State>();
        List<State> queue = new ArrayList<State>();
        HashMap<Object, State> prod2st = new HashMap<Object, State>();
        // initial state of intersected NFA
        Iterator<State> init1 = one.getInitialStates().iterator();
        State[] st = new State[2];
        State newState;
        while (init1.hasNext()) {
            st[0] = (init1.next());
            Iterator<State> init2 = other.getInitialStates().iterator();
            while (init2.hasNext()) {
                st[1] = (init2.next());
                newState = intersected.createIntersectedState(st[0], st[1]);
                // Pairs are keyed by their two IDs, so states 3 and 7 give "3,7". This depends on
                // IDs being unique within each input automaton, and the comma keeps "1,23" apart
                // from "12,3".
                prod2st.put(st[0].getID() + "," + st[1].getID(), newState);
                queue.add(newState);
                intersected.addInitialState(newState);
                if (F[0].contains(st[0]) && F[1].contains(st[1])) {
                    newACC.add(newState);
                }
            }
        }

        while (!queue.isEmpty()) {
            // Every queued state came from createIntersectedState, so the cast holds. getState is
            // 1-based: 1 gives the state of one, 2 the state of other.
            IntersectedState bintst = (IntersectedState) queue.remove(0);
            st[0] = bintst.getState(1);
            Transition[] trans1 = one.getTransitionsFromState(st[0]);
            st[1] = bintst.getState(2);
            Transition[] trans2 = other.getTransitionsFromState(st[1]);
            for (int i = 0; i < trans1.length; i++) {
                FSATransition tr1 = (FSATransition) trans1[i];
                for (int j = 0; j < trans2.length; j++) {
                    FSATransition tr2 = (FSATransition) trans2[j];
                    // Transitions pair up only on equal symbols, and the product edge reuses the
                    // description from one.
                    if (tr1.getAlphabet().equals(tr2.getAlphabet())) {
                        State st1 = tr1.getToState();
                        State st2 = tr2.getToState();
                        State tost = prod2st.get(st1.getID() + "," + st2.getID());
                        // A pair is created, queued and tested for acceptance once. Later edges
                        // into it only add transitions.
                        if (tost == null) {
                            tost = intersected.createIntersectedState(st1, st2);
                            prod2st.put(st1.getID() + "," + st2.getID(), tost);
                            queue.add(tost);
                            if (F[0].contains(st1) && F[1].contains(st2)) {
                                newACC.add(tost);
                            }
                        }

                        FSATransition newTran = new FSATransition(bintst, tost, tr1.getDescription());
                        intersected.addTransition(newTran);
                    }
                }
            }
        }
        ClassicACC cACC = new ClassicACC(intersected);
        cACC.setACC(newACC);
        intersected.setACC(cACC);
        intersected.getAlphabets();
        intersected.updateTransDisplay();

        return intersected;
    }

    /** Convert this ND-FSA to an equivalent deterministic one.
     *  Denote all NFA is complete which means it has exactly one transition for each state/label pair
     * @return DFA
     */
    public static FiniteAutomaton determinize(FiniteAutomaton fa) {
        // The input automaton itself is completed and reordered here, so callers see it changed.
        // The reordering matters below, because state IDs are used as indexes into vectors sized
        // by the state count.
        fa.completeTransitions();
        fa.statesReorder();
        List<State> F = fa.getACC().getACC();

        FiniteAutomaton dfa = new FiniteAutomaton();
        dfa.setAlphabetType(fa.getAlphabetType());
        //new accepting states of DFA
        Vector<State> newACC = new Vector<State>();
        List<State> queue = new ArrayList<State>();
        HashMap<String, State> label2state = new HashMap<String, State>();
        HashMap<State, Vector<State>> state2set = new HashMap<State, Vector<State>>();
        //initial state of DFA
        boolean acc = false;
        Iterator<State> init = fa.getInitialStates().iterator();
        Vector<State> subset = new Vector<State>();
        State st = null;
        // A subset is keyed by the toString of a vector with 1 at each member's ID and null
        // elsewhere. For example, states 0 and 2 out of three give "[1, null, 1]". The key ignores
        // order and repeats in the subset.
        Vector<Short> label = new Vector<Short>();
        label.setSize(fa.getStates().length);
        while (init.hasNext()) {
            st = init.next();
            label.set(st.getID(), Short.valueOf((short) 1));
            subset.add(st);
            if (F.contains(st)) acc = true;
        }
        State newState = dfa.createDeterministicState(subset);
        label2state.put(label.toString(), newState);
        state2set.put(newState, subset);
        queue.add(newState);
        dfa.addInitialState(newState);
        if (acc && !newACC.contains(newState))
            newACC.add(newState);

        // The symbols are those on fa's transitions, so every DFA state gets exactly one outgoing
        // edge per symbol.
        Object[] symbol = fa.getAllTransitionSymbolsAL().toArray();
        while (!queue.isEmpty()) {
            // We Ensure that every fromState will be put into the Queue before traverse
            State fromState = queue.remove(0);
            Vector<State> from = state2set.get(fromState);  //get the subset according to fromState
            for (int a = 0; a < symbol.length; a++) {
                Vector<State> to = new Vector<State>();
                Vector<Short> lab = new Vector<Short>();
                lab.setSize(fa.getStates().length);
                acc = false;
                for (int i = 0; i < from.size(); i++) {
                    Transition[] trans = fa.getTransitionsFromState(from.get(i));
                    for (int j = 0; j < trans.length; j++)
                        //for each transition(eg:with label "1") from each state in subset(a set of states)
                        if (((FSATransition) trans[j]).getLabel().equals(symbol[a])) {
                            st = trans[j].getToState();
                            // to may list a state twice when several members reach it. The label
                            // marks it only once, so equal subsets still map to one DFA state.
                            to.add(st);
                            lab.set(st.getID(), Short.valueOf((short) 1));
                            if (F.contains(st)) acc = true;
                        }
                }
                State toState = label2state.get(lab.toString());
                // An empty successor set also becomes a state, keyed by the all-null vector, and
                // it is never accepting.
                if (toState == null) {
                    toState = dfa.createDeterministicState(to);
                    label2state.put(lab.toString(), toState);
                    state2set.put(toState, to);
                    queue.add(toState);
                    // Acceptance is decided only when a subset state is first created: any member
                    // in F makes it accepting.
                    if (acc)
                        newACC.add(toState);
                }
                FSATransition newTran = new FSATransition(fromState, toState, symbol[a].toString());
                dfa.addTransition(newTran);
            }
        }

        ClassicACC cACC = new ClassicACC(dfa);
        cACC.setACC(newACC);
        dfa.setACC(cACC);
        dfa.getAlphabets();
        dfa.updateTransDisplay();
        return dfa;
    }
    /** Get Complement of a NFA
     *
     */
    public static FiniteAutomaton complement(FiniteAutomaton fa) {
        // Flipping acceptance is only correct on a complete deterministic automaton, which
        // determinize builds over fa's own transition symbols. fa itself is altered by
        // determinize.
        FiniteAutomaton dfa = determinize(fa);
        Vector<State> newACC = new Vector<State>();
        Vector<State> oldACC = dfa.getACC().getACC();
        State[] allState = dfa.getStates();
        for (int i = 0; i < allState.length; i++) {
            if (!oldACC.contains(allState[i]))
                newACC.add(allState[i]);
        }

        ClassicACC cACC = new ClassicACC(dfa);
        cACC.setACC(newACC);
        dfa.setACC(cACC);
        dfa.getAlphabets();
        dfa.updateTransDisplay();
        return dfa;
    }

    /** Check whether [[fa1]] is in [[fa2]]
     */
    public static Object containment(FiniteAutomaton fa1, FiniteAutomaton fa2, List<String> alphabets) {
        // L(fa1) is within L(fa2) exactly when fa1 intersected with the complement of fa2 accepts
        // nothing. The result is CONTAINMENT, or else a word that fa1 accepts and fa2 rejects.
        FiniteAutomaton cfa2 = complement(fa2);
        cfa2.completeTransitions();
        FiniteAutomaton target = intersection(cfa2, fa1);
        target.completeTransitions();
        Object result = ClassicACC.isEmpty(target);
        //we get path meaning that there exists string such that in the [[fa1]]-[[fa2]]
        if (result == EMPTY)
            return CONTAINMENT;  //is not found, obviously fa1 in fa2
        // Any non-EMPTY result is the path list from isEmpty, converted here into the input word
        // that drives target along that path.
        result = FiniteAutomaton.getInputFromPath((ArrayList) result, target);
        return result;
    }

    /** Check whether [[fa1]] is equivalent [[fa2]]
     */

    public static Object isEquivalent(FiniteAutomaton fa1, FiniteAutomaton fa2, List<String> alphabets) {
        // Both directions are always computed, so a failed check can still report a witness for
        // each side.
        Object result1 = containment(fa1, fa2, alphabets);
        Object result2 = containment(fa2, fa1, alphabets);
        if (result1 == ClassicACC.CONTAINMENT && result2 == ClassicACC.CONTAINMENT)
            return ClassicACC.EQUIVALENCE;
        // When not equivalent, the result is a two-element array. Index 0 holds a word in fa1 but
        // not in fa2, and index 1 a word in fa2 but not in fa1. A slot stays null where that
        // containment holds.
        String[] result = new String[2];
        result[0] = null;
        result[1] = null;
        if (result1 != ClassicACC.CONTAINMENT)
            result[0] = result1.toString();
        if (result2 != ClassicACC.CONTAINMENT)
            result[1] = result2.toString();  //the first element of the result denotes the case of fa1 not contained in fa2
        return result;
    }
    /** Minimize a FA
     *  Using table filling algorithm
     *
     */
    public static FiniteAutomaton minimize(FiniteAutomaton fa) {
        // Table filling needs every state to have a successor on every label, hence the completed
        // DFA.
        FiniteAutomaton dfa = determinize(fa);
        dfa.completeTransitions();
        ArrayList<State> oldStates = new ArrayList<State>();
        Vector<State> oldACC = dfa.getACC().getACC();
        for (State s : dfa.getStates())
            oldStates.add(s);
        int numOfOldStates = oldStates.size();
        /**
         * partition of equivalent groups
         * use a string i,j ==> i >= j
         */
        HashSet<String> group = new HashSet<String>();
        // group holds the pairs still thought equivalent, stored as "i,j" with i >= j. The
        // diagonal "i,i" is always present, so a pair whose successors coincide is never split.
        // The start separates accepting from non-accepting states.
        for (int i = 0; i < numOfOldStates; i++)
            for (int j = 0; j <= i; j++)
                //both one of Fstates
                if (oldACC.contains(oldStates.get(i))) {
                    if (oldACC.contains(oldStates.get(j)))
                        group.add(i + "," + j);
                }
                //both not one of Fstates
                else {
                    if (!oldACC.contains(oldStates.get(j)))
                        group.add(i + "," + j);
                }

        // Refinement repeats until a full pass removes no pair. Pairs are only ever removed, so
        // the loop ends.
        boolean flag = true;
        while (flag) {
            flag = false;
            for (int i = 0; i < numOfOldStates; i++)
                for (int j = 0; j < i; j++)
                    if (group.contains(i + "," + j))
                        flag = flag || updateGroup(dfa, oldStates, i, j, group);
        }

        FiniteAutomaton mdfa = new FiniteAutomaton();
        mdfa.setAlphabetType(dfa.getAlphabetType());
        //new accepting states of MDFA
        Vector<State> newACC = new Vector<State>();
        boolean[] markOldState = new boolean[numOfOldStates];
        Arrays.fill(markOldState, false);
        ArrayList<State> newStates = new ArrayList<State>();
        HashMap<State, State> s2s = new HashMap<State, State>();
        State newState = null;
        int numOfNewStates = 0;
        Point p = new Point(50, 50);
        // i is the lowest unmarked index and so the lowest member of its class. Scanning j from i
        // and looking up "j,i" therefore collects the whole class.
        for (int i = 0; i < numOfOldStates; i++)
            if (!markOldState[i]) {
                // Every merged state is placed at the same point, (50, 50).
                newState = new State(numOfNewStates++, new Point(p), mdfa);
                mdfa.addState(newState);
                newStates.add(newState);
                for (int j = i; j < numOfOldStates; j++)
                    if (group.contains(j + "," + i)) {
                        State old = oldStates.get(j);
                        s2s.put(old, newState);
                        // getInitialState returns a single state; the determinized automaton has
                        // exactly one initial state.
                        if (dfa.getInitialState().equals(old))
                            mdfa.addInitialState(newState);
                        if (oldACC.contains(old) && !newACC.contains(newState))
                            newACC.add(newState);
                        markOldState[j] = true;
                    }
            }

        boolean[] markNewState = new boolean[numOfNewStates];
        Arrays.fill(markNewState, false);
        // Only the first old state mapped to each new state supplies its edges. Equivalent states
        // reach equivalent targets on every label, so any member would give the same edges.
        for (State oldSt : oldStates) {
            State newSt = s2s.get(oldSt);
            int i = newStates.indexOf(newSt);
            if (!markNewState[i]) {
                markNewState[i] = true;
                Transition[] trans = dfa.getTransitionsFromState(oldSt);
                for (Transition tr : trans) {
                    State to = s2s.get(tr.getToState());
                    FSATransition newTran = new FSATransition(newSt, to, ((FSATransition) tr).getLabel());
                    mdfa.addTransition(newTran);
                }
            }

        }

        ClassicACC cACC = new ClassicACC(mdfa);
        cACC.setACC(newACC);
        mdfa.setACC(cACC);
        mdfa.getAlphabets();
        mdfa.updateTransDisplay();

        return mdfa;
    }

    /**
     PROCEDURE updateGroup
     BEGIN
     IF (one transition on Σ1 is inconsistent) BEGIN
     set Si and Sj are not equal ("distinguishable");
     return true;
     END
     return false;
     END
     */
    private static boolean updateGroup(FiniteAutomaton dfa, ArrayList<State> oldStates, int i, int j, HashSet<String> group) {
        State StateI = oldStates.get(i);
        State StateJ = oldStates.get(j);
        int si, sj;
        si = sj = 0;

        boolean flag = false;
        // update group when merging StateI and StateJ
        List<String> labels = dfa.getAllTransitionSymbolsAL();

        // si and sj keep their value from the previous label when no arc is found. The completed
        // DFA has an arc for every label, so both are set on each pass.
        for (String label : labels) {//for each alphabet
            //find the state on the arc with label "1"/"2"/…
            //denote the to states with si and sj
            Transition[] tranI = dfa.getTransitionsFromState((StateI));

            for (Transition tran : tranI) //find the arc with label a
                if (label.compareTo(((FSATransition) tran).getLabel()) == 0) {
                    si = oldStates.indexOf(tran.getToState());
                    break;
                }

            Transition[] tranJ = dfa.getTransitionsFromState((StateJ));
            for (Transition tran : tranJ) //find the arc with label a
                if (label.compareTo(((FSATransition) tran).getLabel()) == 0) {
                    sj = oldStates.indexOf(tran.getToState());
                    break;
                }	//si, sj had been calculated in the for loop

            // Both orders are checked because group stores each pair with the larger index first.
            if (group.contains(si + "," + sj) || group.contains(sj + "," + si))
                continue;
            else {
                // One label leading to distinguishable successors is enough to split i and j.
                group.remove(i + "," + j);
                flag = true;
                break;
            }
        }

        return flag;
    }


    /**
     * This class implements Hopcroft's DFA minimization algorithm.
     */
    private static class HopcroftMinimization {

            // input automaton
            private final FiniteAutomaton input;

            // acceptance set of the input automaton
            private final ClassicACC input_acc;

            // alphabet
            private String[] alphabet;

            // resulting minimal automaton
            private FiniteAutomaton min = null;
            private ClassicACC min_acc = null;

            // list of accumulated equivalence classes
            private List<StateSet> classes = new ArrayList<StateSet>();

            /**
             * Constructor.
             * @param aut the input DFA
             */
            public HopcroftMinimization(FiniteAutomaton aut) {
                    // Non-classic conditions throw IllegalArgumentException. minimize later
                    // removes states from input and adds transitions to it, so input is always a
                    // new automaton: either a clone or the result of determinize, which itself
                    // completes and reorders aut.
                    if (!OmegaUtil.isClassic(aut))
                            throw new IllegalArgumentException();

                    //因为hofcroft操作需要是一个确定的NFA
                    //It may be the situation that the input NFA is not a DFA. In this condition, an automatic conversion should be held
                    if (!OmegaUtil.isDeterministic(aut))
                            this.input = determinize(aut);
                    else
                            this.input = aut.clone();

                    this.input_acc = (ClassicACC)this.input.getACC();
            }

            /**
             * Minimize the input automaton.
             * @return the resulting minimal DFA as a new automaton
             */
            public FiniteAutomaton minimize() {
                    // The result is built once, and later calls return the same automaton.
                    // Unreachable states are dropped before completion, so they never form classes
                    // of their own.
                    if (min != null) return min;
                    //Initialized
                    //remove all unreachable states
                    StateReducer.removeUnReachable(input);
                    //complete the input automaton
                    input.completeTransitions();
                    //calculate the alphabet(alphabet denotes the label of transition)
                    alphabet = input.getAllTransitionSymbolsAL().toArray(new String[0]);

                    //Generate the output automaton
                    min = new FiniteAutomaton();
                    min.setAlphabetType(input.getAlphabetType());
                    min.setLabelType(input.getLabelType());
                    min.expandAlphabet(input.getAlphabets());
                    min_acc = new ClassicACC(min);
                    min.setACC(min_acc);

                    //core code
                    //calculate the classes of state which are equivalent with each other;
                    //these classes are stored in the classes variable which is a list
                    partition();

                    //generate states of output fa
                    buildFromEquivalenceClasses();
                    return min;
            }

            /**
             * Calculate the intersection of two sets of states (as StateSet).
             */
            private StateSet intersect(Set<State> set1, Set<State> set2) {
                    // Keeps only the members of set1 that are also in set2. If either set is
                    // empty, the result is empty.
                    StateSet set = new StateSet();
                    for (State s:set1) {
                            if (set2.contains(s))
                                    set.add(s);
                    }
                    return set;
            }

            /**
             * Calculate set1 - set2.
             */
            private StateSet subtract(Set<State> set1, Set<State> set2) {
                    StateSet set = new StateSet();
                    set.addAll(set1);
                    set.removeAll(set2);
                    return set;
            }

            /**
             * This is the core code of Hopcroft's algorithm.
             */
            private void partition() {
                    List<StateSet> P = new ArrayList<StateSet>();
                    List<StateSet> Q = new ArrayList<StateSet>();

                    // accepting states:
                    StateSet accepting = new StateSet();
                    accepting.addAll(input_acc.getACC());

                    // non-accepting states:
                    StateSet nonaccepting = new StateSet();
                    nonaccepting.addAll(Arrays.asList(input.getStates()));
                    nonaccepting.removeAll(accepting);

                    //rule 1) put initial state set into P, Q
                    if (!accepting.isEmpty()) {
                            P.add(accepting);
                            Q.add(accepting);
                    }
                    if (!nonaccepting.isEmpty()) {
                            P.add(nonaccepting);
                    }

                    //rule 2) a loop to ensure all equivalence classes are calculated
                    while (!Q.isEmpty()) {
                            // Q holds the splitters still to apply, and P holds the current
                            // classes. P is iterated over a snapshot because it changes inside the
                            // loop.
                            StateSet A = Q.remove(0);
                            //for each alphabet in fa
                            for (String c:alphabet) {
                                    //phase 1: calculate X, the predecessors of A on c
                                    StateSet X = input.getPredecessors(A, c);
                                    //for each item of P
                                    for (StateSet Y:P.toArray(new StateSet[0])) {
                                            //phase 2: calculate two temp sets， intersect is the intersection of X and Y，
                                            //while subtract here is Y \ X, please note that this subtract set may not be same to X\Y
                                            StateSet intersect = intersect(X, Y);
                                            // Y splits only when some, but not all, of its states
                                            // have a c-successor in A. It is then replaced by Y∩X
                                            // and Y\X, both non-empty.
                                            if (!intersect.isEmpty() && !intersect.containsAll(Y)) {
                                                    StateSet subtract = subtract(Y, X);

                                                    //phase 3: update the splittings of equivalence classes(call P)
                                                    P.remove(Y);
                                                    P.add(intersect);
                                                    P.add(subtract);

                                                    //phase 4: update Q
                                                    if (Q.contains(Y)) {
                                                            // A pending splitter is replaced by both halves.
                                                            // Otherwise only the smaller half is queued, which
                                                            // keeps the total work at O(n log n) in the number
                                                            // of states.
                                                            Q.remove(Y);
                                                            Q.add(intersect);
                                                            Q.add(subtract);
                                                    } else if (intersect.size() <= subtract.size())
                                                            Q.add(intersect);
                                                    else
                                                            Q.add(subtract);
                                            }
                                    }
                            }
                    }

                    classes = P;
            }

            /**
             * This method generates the output fa by equivalence classes that have been computed.
             */
            private void buildFromEquivalenceClasses() {
                    Map<State,StateSet> cls_map = new HashMap<State,StateSet>();
                    Map<StateSet,State> map = new HashMap<StateSet,State>();

                    StateSet accepting = new StateSet();
                    // Classes never mix accepting and non-accepting states, so one accepting
                    // member makes the whole class accepting.
                    accepting.addAll(input_acc.getACC());

                    for (StateSet cls:classes) {
                            //generate all state in the output fa
                            State min_state = min.createState();

                            //recognize initial state
                            if (!intersect(cls,input.getInitialStates()).isEmpty())
                                    min.addInitialState(min_state);

                            //recognize accepting state
                            if (!intersect(cls,accepting).isEmpty())
                                    min_acc.addState(min_state);

                            //update map(from equivalence classes to state)
                            map.put(cls, min_state);
                            // Each input state belongs to exactly one class, so cls_map gives one
                            // class per state.
                            for (State s:cls)
                                    cls_map.put(s, cls);
                    }

                    //add all transitions
                    //rule : 'for each state, and for each alphabet, exist one and just one transition'
                    for (Transition tmp:input.getTransitions()) {
                            // Each input transition is mapped once to the classes of its two ends.
                            // Equivalent states therefore contribute edges with the same label and
                            // the same target class.
                            FSATransition tran = (FSATransition)tmp;
                            State from = map.get(cls_map.get(tran.getFromState()));
                            State to = map.get(cls_map.get(tran.getToState()));
                            String symbol = tran.getLabel();
                            min.addTransition(new FSATransition(from,to,symbol));
                    }
            }
    }

    /**
     * Minimize a deterministic automaton with Hopcroft's algorithm.
     */
    public static FiniteAutomaton minimizeByHopcroft(FiniteAutomaton aut) {
            // The input is determinized first if needed, and the result is always a new automaton.
            return new HopcroftMinimization(aut).minimize();
    }


}
