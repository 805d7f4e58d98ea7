package goal.automata.fsa.omega.opt;

import goal.automata.ACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.Pair;

import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Reduces omega automata: 1.direct simulation, remove same transitions
 * 2.reverse simulation, remove same transitions
 */
public class WringOptimizer {
    private static Debug debug = Debug.OPTIMIZATION;

    /**
     * Optimize the automata.
     *
     * @param omega
     *            automaton to be optimized
     */
    public static void optimize(FiniteAutomaton omega) {
        // Pre-processing.
        boolean fullTrans = omega.isFullTransitionDisplay();
        // Transitions are completed before reachability and dead-state pruning, and before any
        // simulation relation is built.
        omega.completeTransitions();
        StateReducer.removeUnReachable(omega);
        StateReducer.removeDead(omega);

        // BA is tested before GBA, so an automaton that passes both takes the simpler path.
        if ((OmegaUtil.isBA(omega))) {
            // BA
            simulation(omega);
        } else if (OmegaUtil.isGBA(omega)) {
            // GBA
            // remove unreachable while Gfair pruning
            simulation(omega);
            int snum = omega.getStates().length;
            int tnum = omega.getTransitions().length;

            // Alternate fair-set pruning and simulation until one round changes neither the state
            // count nor the transition count.
            while (true) {
                PruningGBAFairSet.optimizeACC(omega);
                simulation(omega);
                if (omega.getStates().length != snum || omega.getTransitions().length != tnum) {
                    snum = omega.getStates().length;
                    tnum = omega.getTransitions().length;
                } else {
                    break;
                }
            }

        } else {
            // other omega
            simulation(omega);
        }
        Vector F = omega.getACC().getACC();
        if (F == null) {
            F = new Vector();
        }
        // If it was not displayed in full before,
        // simplify it for nicer presentation.
        if (!fullTrans) {
            // Transitions are simplified again only when the automaton was not in full display on
            // entry, which keeps the caller's display mode.
            omega.simplifyTransitions();
        }
        omega.updateTransDisplay();
    }

    /**
     * do direct simulation and reverse simulation
     *
     * @param omega
     */

    private static void simulation(FiniteAutomaton omega) {
        // Direct merging leaves states unreachable, and reverse merging leaves states dead. Both
        // are cleared before the next pass and again before renumbering.
        omega = directSimulation(omega);
        StateReducer.removeDead(omega);
        StateReducer.removeUnReachable(omega);
        omega = reverseSimulation(omega);
        StateReducer.removeUnReachable(omega);
        StateReducer.removeDead(omega);

        // States are renumbered only after all removals in this pass are done.
        omega.statesReorder();

    }

    /**
     * do direct simulation and combine the similar states. Notice that direct
     * simulation always reduces target state of a transition. We do direct
     * simulation on states instead of transitions. Therefore, there are no
     * transitions to empty states (states whose output transitions are empty).
     *
     * @param omega
     */
    private static FiniteAutomaton directSimulation(FiniteAutomaton omega) {
        // initialization
        Vector F = omega.getACC().getACC();
        State[] states = omega.getStates();
        // Each key is the name of the simulated state followed by the name of the simulating
        // state, so "ij" means states[i] is simulated by states[j]. The table starts with every
        // ordered pair of distinct states and only loses pairs.
        HashSet<String> DSRtable = new HashSet<>(); // direct simulation
        // relation
        // table
        HashSet<String> nextDSRtable = new HashSet<>(); // next relation table

        // push all
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states.length; j++) {
                if (i != j) {
                    String name = states[i].getName() + states[j].getName();
                    DSRtable.add(name);
                }
            }
        }

        boolean changed = true;
        // Each round keeps a pair only if it still passes both checks against the previous table.
        // The loop stops after a round in which no pair was dropped, so the result is the largest
        // relation that passes.
        while (changed) {
            changed = false;
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {//j是状态对中的后面一个状态
                    String src_name_i = states[i].getName();
                    String src_name_j = states[j].getName();
                    String name_i = src_name_i + src_name_j;
                    // only calculate if in SRtable
                    if ((i == j) ? false : DSRtable.contains(name_i)) {
                        // 当前状态对 可能相似
                        if (FinalStateSimulated(F, omega.getACC().getSetType(), states[i], states[j])
                                && NextStateSimulated(DSRtable, omega, states[i], states[j])) {
                            nextDSRtable.add(name_i);
                        }
                        //判断transition table是否改变，如果changed=ture，则迭代
                        changed = changed || !nextDSRtable.contains(name_i);
                    }
                }
            }
            // When nothing was dropped, nextDSRtable holds exactly the pairs of DSRtable, so
            // keeping the old table loses nothing.
            if (changed) {
                // push all related item
                DSRtable = nextDSRtable;
                nextDSRtable = new HashSet<>();
            }
        }

        /***************
         * reduced the similar states in the same SRtable item
         ****************/
        debug.println("OMASimulationOptimizer", "==============Direct Similation Relations==============");
        // The transition counts are printed before and after the reduction so they can be
        // compared.
        debug.println("OMASimulationOptimizer", omega.getTransitions().length);
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states.length; j++) {
                String src_name_i = states[i].getName();
                String src_name_j = states[j].getName();
                // States from the snapshot that are no longer in omega are skipped.
                if (omega.isState(states[i]) && omega.isState(states[j])) {
                    // The pair is equivalent both ways, so i < j merges it only once. Every edge
                    // into states[i] is redirected to states[j]. States[i] becomes unreachable and
                    // is removed by the cleanup in simulation().
                    if (i < j && (DSRtable.contains(src_name_i + src_name_j)) // [i]
                            // can
                            // be
                            // simulated
                            // by
                            // [j]
                            && (DSRtable.contains(src_name_j + src_name_i))) { // [j]
                        // can
                        // be
                        // simulated
                        // by
                        // [i]
                        Transition[] trans = omega.getTransitionsToState(states[i]);
                        if (omega.getInitialState().equals(states[i])) {
                            omega.removeInitialState(states[i]);
                            omega.setInitialState(states[j]);
                        }
                        // The trans array is a snapshot taken before the edits, so adding edges to
                        // states[j] inside this loop does not change what is iterated.
                        for (int k = 0; k < trans.length; k++) {
                            State q = trans[k].getFromState();
                            String label = ((FSATransition) trans[k]).getLabel();
                            // construct new transition
                            Transition trani = new FSATransition(q, states[j], label);
                            debug.println("OMASimulationOptimizer",
                                    "remove " + q.getName() + "-" + label + "-" + src_name_i);
                            debug.println("OMASimulationOptimizer",
                                    "add " + q.getName() + "-" + label + "-" + src_name_j);
                            // remove old transition
                            omega.removeTransition(trans[k]);
                            omega.addTransition(trani);
                        }
                    } else if ((DSRtable.contains(src_name_i + src_name_j)) // [i]
                            // can
                            // be
                            // simulated
                            // by
                            // [j]
                            && (!DSRtable.contains(src_name_j + src_name_i))) {// [j]
                        // cannot
                        // be
                        // simulated
                        // by
                        // [i]
                        Transition[] trans = omega.getTransitionsToState(states[i]);
                        for (int k = 0; k < trans.length; k++) {
                            State q = trans[k].getFromState();
                            String label = ((FSATransition) trans[k]).getLabel();
                            Transition[] temp = omega.getTransitionsFromStateToState(q, states[j]);
                            boolean remove = false;

                            for (int l = 0; l < temp.length; l++) {
                                // Here the labels must be exactly equal strings, which is stricter
                                // than the regex match used when building the relation.
                                if (((FSATransition) temp[l]).getLabel().equals(label)) {
                                    remove = true;
                                    break;
                                }
                            }
                            if (remove) {
                                debug.println("OMASimulationOptimizer",
                                        "remove " + q.getName() + "-" + label + "-" + src_name_i);
                                omega.removeTransition(trans[k]);
                            }
                        }
                    }
                }
            }
        }
        debug.println("OMASimulationOptimizer", omega.getTransitions().length);
        return omega;
    }

    /**
     * do reverse simulation and combine the similar states. Notice that reverse
     * simulation always reduces from state of a transition. We do reverse
     * simulation on states instead of transitions. Therefore, there are no
     * transitions from empty states (states whose previous transitions are
     * empty).
     *
     * @param omega
     */
    private static FiniteAutomaton reverseSimulation(FiniteAutomaton omega) {
        // initialization
        Vector F = omega.getACC().getACC(); // accepting sets
        State[] states = omega.getStates();
        HashSet<String> RSRtable = new HashSet<>(); // reverse simulation
        // relation table
        HashSet<String> nextRSRtable = new HashSet<>(); // next relation table

        // push all
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states.length; j++) {
                if (i != j) {
                    String name = states[i].getName() + states[j].getName();
                    RSRtable.add(name);
                }
            }
        }

        // A null acceptance set is treated as empty.
        F = omega.getACC().getACC();
        if (F == null) {
            F = new Vector();
        }

        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < states.length; i++) {
                for (int j = 0; j < states.length; j++) {
                    String src_name_i = states[i].getName();
                    String src_name_j = states[j].getName();
                    String name_i = src_name_i + src_name_j;
                    // only calculate if in SRtable
                    if ((i == j) ? false : RSRtable.contains(name_i)) {
                        // 不可以存在 initialstate is similated by successor
                        // 为了避免 initial state 被 合并
                        if ((!omega.getInitialStates().contains(states[i]) || omega
                                .getInitialStates().contains(states[j]))
                                && FinalStateSimulated(F, omega.getACC().getSetType(), states[i], states[j])
                                && PreStateSimulated(RSRtable, omega, states[i], states[j])) {
                            nextRSRtable.add(name_i);
                        }
                        // changed
                        changed = changed || !nextRSRtable.contains(name_i);
                    }
                }
            }
            if (changed) {
                // push all related item
                RSRtable = nextRSRtable;
                nextRSRtable = new HashSet<>();
            }
        }
        /***************
         * delete transitions from the similar states in the same SRtable item
         ****************/
        debug.println("OMASimulationOptimizer", "==============Reverse Similation Relations==============");
        for (int i = 0; i < states.length; i++) {
            for (int j = 0; j < states.length; j++) {
                String src_name_i = states[i].getName();
                String src_name_j = states[j].getName();
                if (omega.isState(states[i]) && omega.isState(states[j])) {
                    // Equivalent states keep only states[j]'s outgoing side. States[i] is left
                    // without outgoing edges and is removed by removeDead in simulation().
                    if (i < j && (RSRtable.contains(src_name_i + src_name_j))
                            && (RSRtable.contains(src_name_j + src_name_i))) {
                        // combine the RHS of [i] to the RHS of [j]
                        Transition[] trans = omega.getTransitionsFromState(states[i]);
                        for (int k = 0; k < trans.length; k++) {
                            // construct new transition
                            State q = trans[k].getToState();
                            String label = ((FSATransition) trans[k]).getLabel();
                            Transition trani = new FSATransition(states[j], q, label);
                            debug.println("OMASimulationOptimizer",
                                    "remove " + src_name_i + "-" + label + "-" + q.getName());
                            debug.println("OMASimulationOptimizer",
                                    "add " + src_name_j + "-" + label + "-" + q.getName());
                            // remove old transition
                            omega.removeTransition(trans[k]);
                            omega.addTransition(trani);
                        }
                    } else if (RSRtable.contains(src_name_i + src_name_j)
                            && (!RSRtable.contains(src_name_j + src_name_i))) {
                        Transition[] trans = omega.getTransitionsFromState(states[i]);
                        for (int k = 0; k < trans.length; k++) {
                            State q = trans[k].getToState();
                            String label = ((FSATransition) trans[k]).getLabel();
                            // Drop i-label->q only if states[j] already has the same exact label
                            // to q, so the language from q is kept.
                            Transition[] temp = omega.getTransitionsFromStateToState(states[j], q);
                            boolean remove = false;
                            for (int l = 0; l < temp.length; l++) {
                                if (((FSATransition) temp[l]).getLabel().equals(label)) {
                                    remove = true;
                                    break;
                                }
                            }
                            if (remove) {
                                // remove old transition
                                debug.println("OMASimulationOptimizer",
                                        "remove " + src_name_i + "-" + label + "-" + q.getName());
                                omega.removeTransition(trans[k]);
                            }
                        }
                    }
                }
            }

        }
        return omega;
    }

    /**
     * return if: for all q1 in Q2, exist q0 in Q1 (q0,q1) in SR where Q1 and Q2
     * represent the right hand side of state p and state q
     *
     * @param SR
     *            simulation table
     * @param omega
     *            original transition table
     */
    private static boolean NextStateSimulated(HashSet SR, FiniteAutomaton omega, State p, State q) {
        // preset parameter
        boolean simulatedOnce = false; // is simulated for q1?
        // For every outgoing transition of p, some outgoing transition of q needs a matching label
        // and a target that is p's target or simulates it. If p has no outgoing transitions, this
        // returns true.
        boolean simulated = true; // is simulated for all q1?
        Transition[] trans_p = omega.getTransitionsFromState(p);
        Transition[] trans_q = omega.getTransitionsFromState(q);
        for (int i = 0; i < trans_p.length; i++) {
            for (int j = 0; j < trans_q.length; j++) {
                // The descriptions of the two transitions are compared literally.
                if ((trans_p[i].getDescription().equals(trans_q[j].getDescription())) // transition
                        // 迁移条件相同
                        && (trans_p[i].getToState().getName().equals(trans_q[j].getToState().getName()) // p0-LABEL-q0
                        // 目标状态相同
                        || SR.contains(trans_p[i].getToState().getName() // 存在q0,p0-LABEL-q0
                        + trans_q[j].getToState().getName()))) {
                    simulatedOnce = true;
                    break;
                }
            }
            // Stop at the first transition of p that q cannot answer. Otherwise reset the flag for
            // the next transition.
            if (!simulatedOnce) {
                simulated = false;
                break;
            } else {
                simulatedOnce = false;
            }
        }
        return simulated;
    }

    // p is the state to be simulated; compares incoming transitions
    private static boolean PreStateSimulated(HashSet SR, FiniteAutomaton omega, State p, State q) {
        // preset parameter
        boolean simulatedOnce = false; // is simulated for q1?
        boolean simulated = true; // is simulated for all q1?
        // This mirrors NextStateSimulated on incoming transitions, where sources play the role of
        // targets.
        Transition[] trans_p = omega.getTransitionsToState(p);
        Transition[] trans_q = omega.getTransitionsToState(q);
        for (int i = 0; i < trans_p.length; i++) {
            for (int j = 0; j < trans_q.length; j++) {
                if ((trans_p[i].getDescription().equals(trans_q[j].getDescription()))
                        && (trans_p[i].getFromState().getName().equals(trans_q[j].getFromState().getName())
                        || SR.contains(trans_p[i].getFromState().getName() + trans_q[j].getFromState()
                        .getName()))) {
                    simulatedOnce = true;
                    break;
                }
            }
            if (!simulatedOnce) {
                simulated = false;
                break;
            } else {
                simulatedOnce = false;
            }
        }
        return simulated;
    }

    /**
     * p is simulated by q only if q lies in every acceptance set that contains p. For example,
     * with Büchi F = {s1}, the pair (s1, s2) fails while (s2, s1) passes. A null F means no sets,
     * so every pair passes.
     */
    private static boolean FinalStateSimulated(Vector F, ACC.ACCSetType acctype, State p, State q) {
        boolean simulated = true;
        if (F == null) {
            F = new Vector();
        }
        Vector temp;
        // A Büchi F is a single set of states. Wrapping it lets the loop below treat it like one
        // generalized set.
        if (acctype == ACC.ACCSetType.BUCHI) {
            // convert to the same data structure of GBUCHI
            temp = new Vector();
            temp.add(F);
            F = temp;
        }
        // judge if p is contained in F_i and q is not contained in F_i
        for (int i = 0; i < F.size(); i++) {
            // Parity sets are read here as plain state vectors, the same way as generalized Büchi
            // sets.
            if (acctype == ACC.ACCSetType.BUCHI || acctype == ACC.ACCSetType.GBUCHI // this
                    // code
                    // should
                    // be
                    // careful
                    // with
                    // BUCHI
                    // and
                    // GBUCHI.
                    || acctype == ACC.ACCSetType.PARITY) {
                Vector Fj = (Vector) F.get(i);
                if (Fj.contains(p) && !Fj.contains(q)) {
                    // p is not simulated by q
                    simulated = false;
                    break;
                }
            } else if (acctype == ACC.ACCSetType.RABIN || acctype == ACC.ACCSetType.STREETT) {
                // For Rabin and Streett pairs, both the E and F components must be respected.
                Pair P = (Pair) F.get(i);
                if (P.E.contains(p) && !P.E.contains(q)) {
                    // p is not simulated by q
                    simulated = false;
                    break;
                } else if (P.F.contains(p) && !P.F.contains(q)) {
                    // p is not simulated by q
                    simulated = false;
                    break;
                }
            }
        }
        return simulated;
    }

    /**
     * This replaces p with q in every acceptance set and changes F in place. For BUCHI only the
     * outer set is edited, because neither branch of the loop applies to that type.
     */
    private static Vector ReorganizeAcceptingState(Vector F, ACC.ACCSetType acctype, State p, State q) {
        // replace p with q in F
        if (acctype == ACC.ACCSetType.BUCHI) {
            if (F.contains(p)) {
                F.remove(p);
                // prevent duplicate
                if (!F.contains(q)) {
                    F.add(q);
                }
            }
        }
        for (int i = 0; i < F.size(); i++) {
            if (acctype == ACC.ACCSetType.GBUCHI) {
                Vector Fj = (Vector) F.get(i);
                if (Fj.contains(p)) {
                    Fj.remove(p);
                    // prevent duplicate
                    if (!Fj.contains(q)) {
                        Fj.add(q);
                    }
                }
            } else if (acctype == ACC.ACCSetType.RABIN || acctype == ACC.ACCSetType.STREETT) {
                Pair P = (Pair) F.get(i);
                if (P.E.contains(p)) {
                    P.E.remove(p);
                    // prevent duplicate
                    if (!P.E.contains(q)) {
                        P.E.add(q);
                    }
                }
                if (P.F.contains(p)) {
                    P.F.remove(p);
                    // prevent duplicate
                    if (!P.F.contains(q)) {
                        P.F.add(q);
                    }
                }
            }
        }

        return F;
    }
}
