/*
 * Builds an explicit automaton from a formula. The atoms from SystemVariable are expanded into
 * every combination of each atom or its negation, one state per combination, and the initial
 * condition, transition relation and justice formulas are then evaluated against those state
 * labels. Transitions are kept both as a set and in two lists per state, indexed by source and by
 * target. The evaluate methods read unprimed atoms in the source state and primed ones in the
 * target.
 */
package goal.translate.temporaltester;

import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLUnary;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * This class represents the Fair Discrete System of the input QPTL formula.<br>
 * It constructs a state-based non-deterministic finite state automaton
 * from the formula.
*/

public class FDS {

    private static final Debug debug = Debug.TRANSLATION;

    private SystemVariable systemVariable;

    private InitialCondition initialCondition;

    private TransitionRelation transitionRelation;

    private FairnessRequirement fairnessRequirement;

    /**
     * Set of label sets produced by powerSet; states holds one FDSState built from each of them.
     */
    private Set stateSet;

    /**
     * Every FDSState built; each one also has an entry in both transition maps.
     */
    private Set states = new HashSet();

    private Set initialStates;

    private Set transitions = new HashSet();

    /**
     * One set of states per justice formula that at least one state satisfies; filled by
     * generateFinalStateSet.
     */
    private Set finalStateSet = new HashSet();
    
    /**
     * Maps each FDSState to the list of its outgoing transitions. The key is the state object
     * itself, because FDSState does not override equals or hashCode.
     */
    private HashMap transitionFromStateMap = new HashMap();

    /**
     * Same as the from-map, but it lists incoming transitions.
     */
    private HashMap transitionToStateMap = new HashMap();

    private LTL f = null;

    /**
     * Every field is taken by reference, so both FDS objects share the same sets, parts and
     * transition maps.
     */
    public FDS(FDS fds) {
        this.systemVariable = fds.getSystemVariable();
        this.initialCondition = fds.getInitialCondition();
        this.transitionRelation = fds.getTransitionRelation();
        this.fairnessRequirement = fds.getFairnessRequirement();
        this.stateSet = fds.getStateSet();
        this.states = fds.getStates();
        this.initialStates = fds.getInitialStates();
        this.transitions = fds.getTransitions();
        this.finalStateSet = fds.getFinalStateSet();
        this.transitionFromStateMap = fds.getTransitionFromStateMap();
        this.transitionToStateMap = fds.getTransitionToStateMap();
        this.f = fds.getFormula();
    }

    /**
     * Each step reads what the earlier steps built. translateStates turns stateSet into states and
     * registers their map entries, the initial and final sets are filtered from states, and
     * buildTransitions needs those map entries to exist.
     */
    public FDS(LTL qptl) {
        this.systemVariable = new SystemVariable(qptl);
        this.initialCondition = new InitialCondition(qptl);
        this.transitionRelation = new TransitionRelation(systemVariable);
        this.fairnessRequirement = new FairnessRequirement(qptl);
        this.stateSet = buildStateSet(systemVariable);
        translateStates(stateSet);
        debug.println("FDS", "States:" + this.states.toString());

        this.initialStates = generateInitialStates();

        debug.println("FDS", "System Variable: " + this.systemVariable.toString());
        debug.println("FDS", "Initial Condition:" + this.initialCondition.toString());
        debug.println("FDS", "Transition Relation:" + this.transitionRelation.toString());
        debug.println("FDS", "Fairness Requirement:" + this.fairnessRequirement.toString());
        debug.println("FDS", "Initial States:" + this.initialStates.toString());

        buildTransitions();

        debug.println("FDS", "Transitions:" + this.transitions.toString());
        debug.println("FDS", "transitions.size() = " + this.transitions.size());
        generateFinalStateSet();
        debug.println("FDS", "Final State Sets" + finalStateSet.toString());
        f = qptl;
    }

    /**
     * Return the formula represented by this FDS.
     */
    public LTL getFormula() {
        return f;
    }

    /**
     * Tests every ordered pair of states against the relation, self-loops included. With 3 atoms
     * there are 8 states and 64 evaluations, so the cost grows with the square of the state count.
     */
    private void buildTransitions() {
        Object[] s = this.states.toArray();

        for (int i = 0; i < s.length; ++i) {
            FDSState from = (FDSState) s[i];
            for (int j = 0; j < s.length; ++j) {
                FDSState to = (FDSState) s[j];
                if (evaluate(transitionRelation.getRelation(), from, to)) {
                    FDSTransition t = new FDSTransition(from, to);
                    this.addTransitionAndMap(t);
                }
            }
        }
        debug.println("FDS", "buildTransitions() finished");
    }

    /**
     * Adds the transition without checking for duplicates, unlike the two single-map helpers
     * below. Both map lookups must return a list, which holds for every state created by
     * createState.
     */
    private void addTransitionAndMap(FDSTransition t) {
        this.transitions.add(t);
        List list;
        list = (ArrayList) transitionToStateMap.get(t.getToState());
        list.add(t);
        list = (ArrayList) transitionFromStateMap.get(t.getFromState());
        list.add(t);
    }

    /**
     * Returns early when the target's list already holds an equal transition, meaning one with the
     * same endpoint objects.
     */
    private void addTransitionToStateMap(FDSTransition t) {
        List list;
        list = (ArrayList) transitionToStateMap.get(t.getToState());
        if (list.contains(t))
            return;
        list.add(t);
    }

    private void addTransitionFromStateMap(FDSTransition t) {
        List list;
        list = (ArrayList) transitionFromStateMap.get(t.getFromState());
        if (list.contains(t))
            return;

        list.add(t);
    }

    public HashMap getTransitionFromStateMap() {
        return transitionFromStateMap;
    }

    public HashMap getTransitionToStateMap() {
        return transitionToStateMap;
    }

    /**
     * Returns the list stored in the map itself, so a caller's changes alter this FDS. The result
     * is null for a state that was never registered by createState.
     */
    public List getTransitionsFromState(FDSState from) {
        return (ArrayList) transitionFromStateMap.get(from);
    }

    public List getTransitionsToState(FDSState to) {
        return (ArrayList) transitionToStateMap.get(to);
    }

    /**
     * Scans the source's outgoing list and returns the first transition whose target equals to, or
     * null when none does.
     */
    public FDSTransition getTransitionFromStateToState(FDSState from, FDSState to) {
        List transitions = getTransitionsFromState(from);
        for (int i = 0; i < transitions.size(); ++i) {
            if (((FDSTransition) transitions.get(i)).getToState().equals(to))
                return (FDSTransition) transitions.get(i);
        }
        return null;
    }

    /**
     * Evaluate a proposition expression on a transition. Unprimed labels are
     * checked in the source state, primed labels (p') in the target state.
     * 
     * @return result of the evaluation
     * @throws UnsupportedOperationException
     */
    public boolean evaluate(LTL qptl, FDSState from, FDSState to) throws UnsupportedOperationException {
        // A null formula imposes no constraint and counts as true.
        if (qptl == null) {
            return true;
        }
        if (qptl.equals(LTL.FALSE)) {
            return false;
        }
        if (qptl.equals(LTL.TRUE)) {
            return true;
        }
        boolean result = false;
        if (qptl instanceof LTLAtomic) {
            Proposition p = ((LTLAtomic) qptl).getProposition();

            // Primed variables are evaluated in the target state,
            // unprimed ones in the source state.

            if (p instanceof AuxVariable) {
            	// A primed variable carries its subformula, which is evaluated in the target
            	// state; for example, a_primed with subformula a holds when the target's label
            	// contains a.
            	if (((AuxVariable)p).getType() == AuxVariable.TYPE_PRIMED) { 
                   result = evaluate(((AuxVariable)p).getSubScript(), to);
            	}
            	else if (((AuxVariable)p).getType() == AuxVariable.TYPE_BOTH) { 
                  // X_q_primed is rewritten as the plain X_q atom, which is then looked up in the
                  // target state's label.
                  result = evaluate(new LTLAtomic(new AuxVariable(((AuxVariable)p).getSubScript(), AuxVariable.TYPE_AUX)), to);
            	}
            	else if (((AuxVariable)p).getType() == AuxVariable.TYPE_AUX) { 
                  // An unprimed auxiliary atom is looked up in the source state's label, the same
                  // as an ordinary proposition.
                  result = evaluate(qptl, from);
            	}        
            } else if (p instanceof Proposition) {
                result = evaluate(qptl, from);
            } else {
                debug.println("FDS", "problems in evaluate 3 arg");
            }
        } else if (qptl instanceof LTLBinary) {
            // Only equivalence and implication are handled; any other binary operator is logged
            // and leaves result false.
            if (qptl instanceof LTLEquivalence) {
                result = (evaluate(((LTLBinary) qptl).getLeftSubFormula(), from, to) == evaluate(
                        ((LTLBinary) qptl).getRightSubFormula(), from, to));
            } else if (qptl instanceof LTLImplication) {
                result = (!evaluate(((LTLBinary) qptl).getLeftSubFormula(), from, to) || evaluate(
                        ((LTLBinary) qptl).getRightSubFormula(), from, to));
            } else {
                debug.println("FDS", "Something wrong in evaluate 3 arguments");
            }
        } else if (qptl instanceof LTLPolyadic) {
            Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();

            if (qptl instanceof LTLAnd) {
                // Assumes at least two operands. With fewer, itr.next() throws
                // NoSuchElementException. Every operand is evaluated.
                boolean result1 = evaluate(itr.next(), from, to);
                boolean result2 = evaluate(itr.next(), from, to);
                result = (result1 && result2);
                while (itr.hasNext()) {
                    result = evaluate(itr.next(), from, to) && result;
                }
                return result;
            } else if (qptl instanceof LTLOr) {
                // Same operand rules as the And branch. The recursive call sits to the left of ||,
                // so every operand is evaluated even after result turns true.
                boolean result1 = evaluate(itr.next(), from, to);
                boolean result2 = evaluate(itr.next(), from, to);
                result = (result1 || result2);
                while (itr.hasNext()) {
                    result = evaluate(itr.next(), from, to) || result;
                }
                return result;
            } else {
                debug.println("FDS", "There is something wrong in FDS.evaluate(qptl,from,to)");

            }
        } else if (qptl instanceof LTLUnary) {
            // Negation inverts the sub-result; any other unary operator is logged and leaves
            // result false.
            if (qptl instanceof LTLNegation) {
                result = !evaluate(((LTLUnary) qptl).getSubFormula(), from, to);
            } else {
                debug.println("FDS", "qptl.toString(): " + qptl.toString());

                debug.println("FDS", "require another type LTLUnary");
            }

        } else {
            // A formula of any class outside the atomic, binary, polyadic and unary families
            // raises UnsupportedOperationException.
            throw new UnsupportedOperationException("Unsupported Operator");
        }
        return result;
    }

    private boolean evaluate(LTL qptl, FDSState state) throws UnsupportedOperationException {
        // Single-state counterpart of the three-argument evaluate, used for the initial condition
        // and the justice formulas. Every atom, auxiliary ones included, is read from this one
        // state's label.
        if (qptl == null) {
            return true;
        }
        if (qptl.equals(LTL.FALSE)) {
            return false;
        }
        if (qptl.equals(LTL.TRUE)) {
            return true;
        }
        boolean result = false;
        if (qptl instanceof LTLAtomic) {
            // true if the state's label contains the atom
            result = state.getLabel().contains(qptl);
        } else if (qptl instanceof LTLUnary) {
            // Each label holds every atom from the variable sets either plain or wrapped in
            // LTLNegation. So for those atoms, negating the contains test gives the same answer as
            // looking up the negated entry.
            if (qptl instanceof LTLNegation) {
                result = !evaluate(((LTLUnary) qptl).getSubFormula(), state);
            } else {
                debug.println("FDS", "require other Unary operator in evaluate 2 arg to process: "
                        + qptl.toString());
            }
        } else if (qptl instanceof LTLPolyadic) {
            Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();

            // Needs at least two operands, like the three-argument version, and evaluates each of
            // them because the call comes first in the expression.
            if (qptl instanceof LTLAnd) {
                boolean result1 = evaluate(itr.next(), state);
                boolean result2 = evaluate(itr.next(), state);
                result = (result1 && result2);
                while (itr.hasNext()) {
                    result = evaluate(itr.next(), state) && result;
                }
                return result;
            } else if (qptl instanceof LTLOr) {
                boolean result1 = evaluate(itr.next(), state);
                boolean result2 = evaluate(itr.next(), state);
                result = (result1 || result2);
                while (itr.hasNext()) {
                    result = evaluate(itr.next(), state) || result;
                }
                return result;
            } else {
                debug.println("FDS", "There is something wrong in FDS.evaluate(qptl,state)");
            }
        } else if (qptl instanceof LTLBinary) {
            // Binary operators other than equivalence and implication are logged and leave result
            // false.
            if (qptl instanceof LTLEquivalence) {
                result = (evaluate(((LTLBinary) qptl).getLeftSubFormula(), state) == evaluate(
                        ((LTLBinary) qptl).getRightSubFormula(), state));

            } else if (qptl instanceof LTLImplication) {
                result = (!evaluate(((LTLBinary) qptl).getLeftSubFormula(), state) || evaluate(
                        ((LTLBinary) qptl).getRightSubFormula(), state));

            } else {
                debug.println("FDS", "require other Binary operator in evaluate 2 arg to process: "
                        + qptl.toString());
            }
        } else {
            throw new UnsupportedOperationException("Unsupported Operator");
        }
        return result;
    }

    /**
     * Keeps the states whose label satisfies the initial condition; a null condition admits every
     * state.
     */
    private Set generateInitialStates() {
        Set initStates = new HashSet();

        for (Iterator iterator = states.iterator(); iterator.hasNext();) {
            FDSState state = (FDSState) iterator.next();
            if (evaluate(initialCondition.getInitCondition(), state)) {
                initStates.add(state);
            }
        }
        return initStates;
    }

    /**
     * Lists the plain propositions in SystemVariable's sorted order, each written as p or ~p. For
     * example, sorted props a and b with a label holding a and ~b give "a ~b".
     */
    public String generateCompleteLabel(FDSState state) {
        SortedSet sortedProps = systemVariable.getSortedPropSet();
        Set labelSet = new HashSet(state.getLabel());
        // Delete auxiliary variables from labelSet to get an exact position
        // of
        // propositions 
        Set toBeRemoved = new HashSet();
        String label = new String();
        // Auxiliary atoms are removed from a copy, so the state's own label stays unchanged. The
        // negated entries stay in the copy but never match, since only plain atoms are looked up.
        for (Iterator it = labelSet.iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof LTLAtomic && ((LTLAtomic) o).getProposition() instanceof AuxVariable)
                toBeRemoved.add(o);
        }
        labelSet.removeAll(toBeRemoved);
        for (Iterator propsIt = sortedProps.iterator(); propsIt.hasNext();) {
            Proposition p = (Proposition) propsIt.next();
            if (labelSet.contains(new LTLAtomic(p)))
                label += " " + p.toString();
            else
                label += " ~" + p.toString();
        }
        // Strips the leading space added before the first entry; with no propositions the result
        // is the empty string.
        while (label.startsWith(" ")) {
            label = label.substring(1);
        }
        return label;
    }
    
    /**
     * Copies the label and drops only those elements that are themselves AuxVariable objects;
     * sysVar is not read.
     */
    private Set getPosVar(FDSState state, SystemVariable sysVar) {
        Set props = new HashSet(state.getLabel());
        Iterator iterator;
        Set toBeRemoved;
        // Delete auxiliary variables from labelSet to get an exact position
        // of
        // propositions
        iterator = props.iterator();
        toBeRemoved = new HashSet();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof AuxVariable)
                toBeRemoved.add(o);
        }
        props.removeAll(toBeRemoved);
        return props;
    }

    /**
     * Returns the system propositions that are absent from the label. Each label element is cast
     * to Proposition, so a label holding any other type raises ClassCastException.
     */
    private Set getNegVar(FDSState state, SystemVariable sysVar) {
        Set propSet = new HashSet(sysVar.getPropSet());
        Iterator iterator;
        Set toBeRemoved;
        iterator = state.getLabel().iterator();
        toBeRemoved = new HashSet();
        while (iterator.hasNext()) {
            Proposition p = (Proposition) iterator.next();
            if (propSet.contains(p)) {
                toBeRemoved.add(p);
            }
        }
        propSet.removeAll(toBeRemoved);
        return propSet;
    }

    /**
     * Consumes its argument: each call removes one atom from set, so the caller's set is empty
     * afterwards. For n atoms it returns 2^n sets of n entries each; for example, {a, b} gives
     * {~a,~b}, {~a,b}, {a,~b} and {a,b}. Every element must be an LTLAtomic.
     */
    private Set powerSet(Set set) {
        Set resultSet = new HashSet();
        if (set.isEmpty()) {
            resultSet.add(new HashSet());
            return resultSet;
        }

        Iterator iterator = set.iterator();
        LTLAtomic x = (LTLAtomic) iterator.next();
        set.remove(x);
        Set s = powerSet(set);
        // every subset appears once with the negation of x and once with x
        for (Iterator iterator2 = s.iterator(); iterator2.hasNext();) {
            Set s1 = (Set) iterator2.next();
            // s2 is copied before ~x goes into s1, so s1 is reused for the negated variant and
            // only s2 receives x.
            Set s2 = new HashSet(s1);
            // A state invariably includes negation of every label except the
            // ones specified in the state
            s1.add(new LTLNegation(x));
            s2.add(x);
            resultSet.add(s1);
            resultSet.add(s2);
        }
        return resultSet;
    }

    /**
     * Gathers the atoms into a fresh set because powerSet empties its argument, which leaves
     * SystemVariable's own sets untouched. Both sets must hold LTLAtomic elements to pass
     * powerSet's cast.
     */
    private Set buildStateSet(SystemVariable systemVariable) {
        Set s = new HashSet();
        s.addAll(systemVariable.getAuxVarSet());
        s.addAll(systemVariable.getPropSet());
        return powerSet(s);
    }

    /**
     * Linear scan over states; returns null when no state has the id.
     */
    public FDSState getStateWithID(int id) {
        if (!(this.states.isEmpty())) {
            FDSState state;
            Iterator it = this.states.iterator();
            while (it.hasNext()) {
                state = (FDSState) it.next();
                if (state.getID() == id) {
                    return state;
                }
            }
        }
        return null;
    }

    /**
     * Picks the smallest id not used by any state in states; for example, ids 0, 1 and 2 give 3.
     * The new state is not added to states here, so the caller must add it before the next call or
     * the id repeats. The empty lists put in both maps are what addTransitionAndMap expects to
     * find.
     */
    public FDSState createState(Point point) {
        int i = 0;
        while (this.getStateWithID(i) != null) {
            i++;
        }
        FDSState state = new FDSState(i, point, this);
        transitionFromStateMap.put(state, new ArrayList());
        transitionToStateMap.put(state, new ArrayList());
        return state;
    }

    /**
     * Each label set is copied onto a new state at point (0,0). The state is added right after
     * createState, so the ids run 0, 1, 2 and so on.
     */
    private void translateStates(Set set) {
        FDSState state;
        for (Iterator iterator1 = set.iterator(); iterator1.hasNext();) {
            Set s = (HashSet) iterator1.next();
            Set label = new HashSet();
            for (Iterator iterator2 = s.iterator(); iterator2.hasNext();) {
                label.add(iterator2.next());
            }
            state = createState(new Point());
            state.setLabel(label);
            states.add(state);
        }
    }

    /**
     * For each justice formula, collects the states that satisfy it. A formula that no state
     * satisfies adds no set, so there can be fewer final sets than justice formulas.
     */
    private void generateFinalStateSet() {
        Object[] qptls = fairnessRequirement.getJusticeSet().toArray();
        Object[] ss = states.toArray();
        debug.println("FDS", "F size: " + fairnessRequirement.getJusticeSet().size());
        for (int i = 0; i < qptls.length; ++i) {
            LTL qptl = (LTL) qptls[i];
            Set s = new HashSet();
            for (int j = 0; j < ss.length; ++j) {
                FDSState state = (FDSState) ss[j];
                if (evaluate(qptl, state)) {
                    s.add(state);
                }
            }
            if (!(s.isEmpty())) {
                finalStateSet.add(s);
            }
        }
    }

    public SystemVariable getSystemVariable() {
        return this.systemVariable;
    }

    public InitialCondition getInitialCondition() {
        return this.initialCondition;
    }

    public TransitionRelation getTransitionRelation() {
        return this.transitionRelation;
    }

    public FairnessRequirement getFairnessRequirement() {
        return this.fairnessRequirement;
    }

    public Set getStateSet() {
        return stateSet;
    }

    public Set getStates() {
        return states;
    }

    public Set getInitialStates() {
        return initialStates;
    }

    public Set getTransitions() {
        return transitions;
    }

    public Set getFinalStateSet() {
        return finalStateSet;
    }

    /**
     * Only the stored reference changes; the states, transitions and final sets already built are
     * not recomputed.
     */
    public void setSystemVariable(SystemVariable sysVar) {
        this.systemVariable = sysVar;
    }
}
