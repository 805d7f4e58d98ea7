/*
 * Converts a parity automaton into a nondeterministic Buchi automaton by copying its states into
 * layers, one per even parity. The static toNBW methods check the input, then NPW2NBWConverter
 * clones it, optionally merges states that behave alike at each even parity, and builds the
 * result. The result has a parity-0 layer holding every state and transition, plus a layer for
 * each even parity p, entered through a transition into a state of parity p and confined to states
 * of parity at least p. Copies are created lazily through a map keyed by source id and parity.
 */
package goal.automata.fsa;

import goal.automata.BuchiACC;
import goal.automata.fsa.omega.complement.piterman.PitermanConfiguration;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class NPWConverter {

    /**
     * Options for the conversion. Both default to true, and the second constructor copies them
     * from a PitermanConfiguration.
     */
    public static class Configuration {
        private boolean equiv_opt = true;
        private boolean reduce = true;

        public Configuration() {
        }

        public Configuration(PitermanConfiguration config) {
            this.equiv_opt = config.isEquivOpt();
            this.reduce = config.isReduceStates();
        }

        public void setEquivOpt(boolean b) {
            this.equiv_opt = b;
        }

        public boolean isEquivOpt() {
            return this.equiv_opt;
        }

        public void setReduceStates(boolean b) {
            this.reduce = b;
        }

        public boolean isReduceStates() {
            return this.reduce;
        }
    }

    static class Relation<T> {

        private Map<T, Set<T>> map = new HashMap<T, Set<T>>();

        public Relation() {

        }

        /**
         * Stores the union of both elements' current sets, plus the two elements, as one new set
         * under both keys. For example, with a mapped to {a,b}, relating a and c leaves a and c
         * both mapped to {a,b,c}.
         */
        @SuppressWarnings("unchecked")
        public void addRelation(T o1, T o2) {
            Set<T> set = new HashSet<T>();
            if (this.map.containsKey(o1))
                set.addAll(this.map.get(o1));
            if (this.map.containsKey(o2))
                set.addAll(this.map.get(o2));
            set.add(o1);
            set.add(o2);

            this.map.put(o1, set);
            this.map.put(o2, set);
        }

        /**
         * Looks only at o1's set.
         */
        public boolean hasRelation(T o1, T o2) {
            if (this.map.containsKey(o1) && this.map.get(o1).contains(o2))
                return true;
            else
                return false;
        }
    }

    static class NPW2NBWConverter {

        /**
         * One source state placed in one parity layer of the Buchi automaton.
         */
        static class BuchiState extends State {

            private static final long serialVersionUID = -197113173544992797L;
            /**
             * This counter is static, so ids keep increasing across every BuchiState created in
             * the running program rather than per automaton.
             */
            private static int gsid = 0;

            private int parity = -1;
            private State state = null;

            public BuchiState(WELVOMEXAutomaton automaton, State s) {
                super(gsid++, OmegaUtil.randomPoint(), automaton);
                this.state = s;
            }

            public void setTargetParity(int i) {
                this.parity = i;
            }

            public int getTargetParity() {
                return this.parity;
            }

            public State getSourceState() {
                return this.state;
            }

            @Override
            public String getLabel() {
                return this.toString();
            }

            @Override
            public String[] getLabels() {
                return new String[] { this.toString() };
            }

            /**
             * Shows the name alone when no layer is set, otherwise the name and the layer, so a
             * source named s in layer 2 gives "s:2".
             */
            @Override
            public String toString() {
                String str = null;

                if (this.parity < 0)
                    str = this.state.getName();
                else
                    str = this.state.getName() + ":" + this.parity;

                return str;
            }

            @Override
            public int hashCode() {
                return this.toString().hashCode();
            }

            /**
             * Equal when both copies share the source id and layer. hashCode uses the
             * name-and-layer text instead.
             */
            @Override
            public boolean equals(Object obj) {
                if (!(obj instanceof BuchiState))
                    return false;

                BuchiState s = (BuchiState) obj;

                if (s.getSourceState().getID() == this.getSourceState().getID() &&
                    s.getTargetParity() == this.getTargetParity())
                    return true;
                else
                    return false;
            }
        }

        // source NPW
        private FiniteAutomaton npw = null;
        // target NBW
        private FiniteAutomaton nbw;
        // map from (state:parity) to BuchiState
        private Map<String, BuchiState> map = new HashMap<String, BuchiState>();

        // used for merging equivalent states of the NPW
        private List<Map<State, State>> equiv_maps = new ArrayList<Map<State, State>>();
        private List<String> alphabet = null;
        /**
         * Holds one relation and one equivalence map per even parity, with parity p stored at
         * position p/2.
         */
        private List<Relation<State>> relations = new ArrayList<Relation<State>>();

        private final Configuration config;

        /**
         * Works on a clone, because computeEquivalence completes and then simplifies the
         * transitions of the automaton it reads.
         */
        public NPW2NBWConverter(FiniteAutomaton aut, Configuration config) {
            this.npw = aut.clone();
            this.config = config;

            if (config.isEquivOpt())
                this.computeEquivalence();
        }

        @SuppressWarnings("unchecked")
        private void computeEquivalence() {
            /* map each state to the equivalent state with the smallest id, per even parity */
            Vector<List<State>> parity_acc = this.npw.getACC().getACC();

            // Covers the even parities below the number of acceptance sets. With five sets this
            // gives three slots, for 0, 2 and 4.
            for (int parity = 0; parity < parity_acc.size(); parity += 2) {
                this.relations.add(new Relation());
                this.equiv_maps.add(new HashMap<State, State>());
            }

            // Completing first lets equiv compare successors on every symbol of the alphabet read
            // next. simplifyTransitions is called once all maps are built.
            this.npw.completeTransitions();
            this.alphabet = this.npw.getAllTransitionSymbolsAL();

            for (State pred : this.npw.getStates()) {
                for (int parity = 0; parity < parity_acc.size(); parity += 2) {
                    // For example, state 4 related to states 1 and 7 maps to state 1. A state with
                    // no related state maps to itself.
                    State equiv_state = pred;

                    Relation<State> relation = this.relations.get(parity / 2);
                    Map<State, State> equiv_map = this.equiv_maps.get(parity / 2);

                    for (State succ : this.npw.getStates()) {
                        if (pred == succ)
                            continue;

                        boolean eq = false;

                        // A pair that was already related, such as one seen earlier in the reverse
                        // order, skips the successor comparison.
                        if (relation.hasRelation(pred, succ))
                            eq = true;
                        else {
                            if (this.equiv(pred, succ, parity)) {
                                relation.addRelation(pred, succ);
                                eq = true;
                            }
                        }

                        if (eq) {
                            if (succ.getID() < equiv_state.getID())
                                equiv_state = succ;
                        }
                    }

                    equiv_map.put(pred, equiv_state);
                }
            }

            this.npw.simplifyTransitions();
        }

        /**
         * States are alike at parity p when they have the same successor set for every symbol and
         * either both have parity exactly p or both exceed p. At p = 2, parities 3 and 5 qualify,
         * but 2 and 3 do not.
         */
        @SuppressWarnings("unchecked")
        private boolean equiv(State s1, State s2, int parity) {
            for (String symbol : this.alphabet) {
                List<State> succs1 = this.npw.getSuccessors(s1, symbol);
                List<State> succs2 = this.npw.getSuccessors(s2, symbol);

                if (!succs1.containsAll(succs2) || !succs2.containsAll(succs1))
                    return false;
            }

            int p1 = this.getSourceParity(s1);
            int p2 = this.getSourceParity(s2);

            if ((p1 == parity && p2 == parity) ||
                (p1 > parity && p2 > parity))
                return true;
            else
                return false;
        }

        /**
         * Returns the index of the first acceptance set holding the state. A state in no set
         * prints a message to standard error and gives -1.
         */
        private int getSourceParity(State s) {
            Vector<List<State>> parity_acc = this.npw.getACC().getACC();

            for (int i = 0; i < parity_acc.size(); i++) {
                if (parity_acc.get(i).contains(s))
                    return i;
            }

            System.err.println("ERROR: Unknown parity of state " + s.getName()); //$NON-NLS-1$

            return -1;
        }

        /**
         * Finds or creates the copy of a state in a layer. With merging on, the state is first
         * replaced by its representative for that parity, so alike states share one copy keyed by
         * id and parity, such as "3:2". A new copy is accepting only when its source parity equals
         * the layer.
         */
        private BuchiState getStateWithParity(State pstate, int parity) {
            if (this.config.isEquivOpt())
                pstate = this.equiv_maps.get(parity / 2).get(pstate);

            String key = pstate.getID() + ":" + parity; //$NON-NLS-1$
            BuchiState bstate = this.map.get(key);

            if (bstate == null) {
                bstate = new BuchiState(this.nbw, pstate);
                bstate.setTargetParity(parity);

                this.nbw.addState(bstate);
                this.map.put(key, bstate);

                if (!this.nbw.getACC().getACC().contains(bstate) && this.getSourceParity(pstate) == parity)
                    this.nbw.getACC().getACC().add(bstate);
            }

            return bstate;
        }

        /**
         * Same lookup as getStateWithParity, but it never creates a copy.
         */
        private boolean hasStateWithParity(State pstate, int parity) {
            if (this.config.isEquivOpt())
                pstate = this.equiv_maps.get(parity / 2).get(pstate);

            String key = pstate.getID() + ":" + parity; //$NON-NLS-1$
            return this.map.containsKey(key);
        }

        public FiniteAutomaton toNBW() {
            if (this.nbw != null)
                return this.nbw;

            this.nbw = new FiniteAutomaton();
            this.nbw.setAlphabetType(this.npw.getAlphabetType());
            this.nbw.setLabelType(this.npw.getLabelType());

            BuchiACC buchi_acc = new BuchiACC(this.npw);
            this.nbw.setACC(buchi_acc);

            /* initial state */
            for (State pstate : this.npw.getStates()) {
                // Every state gets a layer-0 copy, and only the copies of initial states become
                // initial in the result.
                BuchiState bstate = this.getStateWithParity(pstate, 0);

                if (this.npw.getInitialStates().contains(pstate))
                    this.nbw.addInitialState(bstate);
            }

            /* transition function */
            Stack<BuchiState> stack = new Stack<BuchiState>();

            // copy each transition into the parity-0 layer, and also into the layer of an even target parity
            for (Transition t : this.npw.getTransitions()) {
                FSATransition ptran = (FSATransition) t;

                State ppred = ptran.getFromState();
                State psucc = ptran.getToState();
                String label = ptran.getLabel();

                FSATransition btran = new FSATransition(this.getStateWithParity(ppred, 0),
                                                        this.getStateWithParity(psucc, 0), label);
                this.nbw.addTransition(btran);

                BuchiState bpred = this.getStateWithParity(ppred, 0);
                int parity = this.getSourceParity(psucc);

                // The copy reached in layer p is pushed to seed the search below. Odd parities
                // never get a layer.
                if (parity % 2 == 0) {
                    BuchiState bsucc = this.getStateWithParity(psucc, parity);
                    if (!stack.contains(bsucc))
                        stack.push(bsucc);

                    btran = new FSATransition(bpred, bsucc, label);
                    this.nbw.addTransition(btran);
                }
            }

            // within a parity layer, follow only successors whose parity is not lower
            while (!stack.isEmpty()) {
                // A run that stays in layer p never meets a parity below p, and its accepting
                // states are exactly the copies of states with parity p.
                BuchiState bpred = stack.pop();

                State ppred = bpred.getSourceState();
                int parity = bpred.getTargetParity();

                for (State psucc : this.npw.getSuccessors(ppred)) {
                    if (this.getSourceParity(psucc) < parity)
                        continue;

                    // Checked before the lookup, because getStateWithParity creates the copy and
                    // each copy must be pushed at most once.
                    boolean add = !this.hasStateWithParity(psucc, parity);
                    BuchiState bsucc = this.getStateWithParity(psucc, parity);
                    if (add)
                        stack.push(bsucc);

                    for (Transition ptran : this.npw.getTransitionsFromStateToState(ppred, psucc)) {
                        FSATransition t = (FSATransition) ptran;

                        FSATransition btran = new FSATransition(bpred, bsucc, t.getLabel());
                        this.nbw.addTransition(btran);
                    }
                }
            }

            /* Option: reduce states */
            if (this.config.isReduceStates()) {
                StateReducer.removeUnReachable(this.nbw);
                StateReducer.removeDead(this.nbw);
            }

            this.nbw.simplifyTransitions();

            return this.nbw;
        }
    }

    /**
     * Uses the default configuration, with merging and state removal both on.
     */
    public static FiniteAutomaton toNBW(FiniteAutomaton aut) throws IllegalArgumentException {
        return toNBW(aut, new Configuration());
    }

    public static FiniteAutomaton toNBW(FiniteAutomaton aut, Configuration config) throws IllegalArgumentException {
        // Rejects input that is not a parity automaton or fails isLOT before any cloning happens.
        if (!OmegaUtil.isParityAut(aut) || !OmegaUtil.isLOT(aut))
            throw new IllegalArgumentException("This operation only supports NPW.");

        return new NPW2NBWConverter(aut, config).toNBW();
    }
}
