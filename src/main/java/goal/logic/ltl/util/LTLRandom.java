/*
 * Generates random LTL formulas with a fixed number of operator and atom slots over a fixed number
 * of propositions. Each formula is first planned as a postfix sequence of slots tagged with a
 * tense by generate(). The plan is redrawn until its atom count fits the policy. It is then built
 * on a stack, with concrete operator classes picked at random from the static tables and created
 * by reflection. Tense choice is weighted through _tense, which setWeight and
 * setNegationNormalForm rebuild; random() redraws whole formulas to avoid repeats or pure-future
 * results, and tense tallies accumulate for dump().
 */
package goal.logic.ltl.util;

import goal.Pair;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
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
import goal.util.HashSet;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class LTLRandom
{
    /**
     * The three choices offered to generate(); each is equally likely, since randomAction shuffles
     * this three-element list and takes its head.
     */
    private enum Action
    {
        Atomic,
        Unary,
        Binary,
    };

    /**
     * Slot kinds in a planned postfix sequence; a Binary action drawn with Boolean tense is
     * planned as Polyadic (And/Or), and any other binary stays Binary.
     */
    private enum Operator
    {
        Atomic,
        Unary,
        Binary,
        Polyadic,
    };

    /**
     * Tense tag of an operator slot; atomic slots carry null instead.
     */
    private enum Tense
    {
        Boolean,
        Future,
        Past,        
    };

    public enum Policy
    {
        ExactOnce,    /// Use all atomics exactly once
        AtLeastOnce,    /// Use all atomics at least once 
        Arbitrary,    /// Use atomics arbitrarily
    }
     
    /**
     * Required atom count; the constructor's policy check uses the raw argument, and the stored
     * value is clamped to at least 1.
     */
    private int _num = -1;
    /**
     * Total slots in each planned postfix sequence, atoms included.
     */
    private int _length = -1;
        
    /**
     * Pool that getAtomic draws from; reset() appends _num fresh propositions per formula and
     * extend() appends copies.
     */
    private ArrayList<Proposition> _props = new ArrayList<Proposition>();

    /**
     * Operator tables per tense, indexed through randomNum; each class needs a public constructor
     * taking its operands as LTL, because applyUnary and applyBinary look it up by reflection.
     */
    private static Class<? extends LTLUnary>[] _boolean_unary
        = (Class<? extends LTLUnary>[]) Array.newInstance(Class.class, 1);
    private static Class<? extends LTLUnary>[] _future_unary
        = (Class<? extends LTLUnary>[]) Array.newInstance(Class.class, 3);
    private static Class<? extends LTLUnary>[] _past_unary
        = (Class<? extends LTLUnary>[]) Array.newInstance(Class.class, 4);

    private static Class<? extends LTLBinary>[] _future_binary
        = (Class<? extends LTLBinary>[]) Array.newInstance(Class.class, 3);
    private static Class<? extends LTLBinary>[] _past_binary
        = (Class<? extends LTLBinary>[]) Array.newInstance(Class.class, 2);

    static {
        _boolean_unary[0] = LTLNegation.class;

        _future_unary[0] = LTLNext.class;
        _future_unary[1] = LTLSometime.class;
        _future_unary[2] = LTLAlways.class;

        _past_unary[0] = LTLPrevious.class;
        _past_unary[1] = LTLBefore.class;
        _past_unary[2] = LTLOnce.class;
        _past_unary[3] = LTLSofar.class;        
        
        _future_binary[0] = LTLUntil.class;
        _future_binary[1] = LTLUnless.class;
        _future_binary[2] = LTLRelease.class;

        _past_binary[0] = LTLSince.class;
        _past_binary[1] = LTLBackto.class;
    }

    /**
     * Boolean binaries are built as And/Or from a two-element collection rather than from two LTL
     * arguments.
     */
    private static Class<? extends LTLPolyadic>[] _boolean_polyadic
        = (Class<? extends LTLPolyadic>[]) Array.newInstance(Class.class, 2);

    static {
        _boolean_polyadic[0] = LTLAnd.class;
        _boolean_polyadic[1] = LTLOr.class;
    }

    // proposition names start at 'a' + 15, i.e. 'p'
    private int base = 15;

    private Policy policy = null;
    /**
     * When set, the last planned slot gets Future tense, which matters only when that slot is an
     * operator.
     */
    private boolean outmost_future = false;
    /**
     * Under nnf a negation may only sit directly over an atom, and the Boolean weight is doubled
     * in _tense.
     */
    private boolean nnf = false;
    private int weight_boolean = 1;
    private int weight_future = 1;
    private int weight_past = 1;

    private boolean repeat = true;
    private boolean must_contain_past = false;
    
    /**
     * Each tense appears here as many times as its weight, so shuffling and taking the head picks
     * a tense with probability weight / total.
     */
    private List<Tense> _tense = new ArrayList<Tense>();
    
    private List<Action> _actions = new ArrayList<Action>();
    
    /**
     * Every formula returned by random(); it is consulted only when repeat is false.
     */
    private Set<LTL> _repos = new HashSet<LTL>();
    
    public LTLRandom(int length, int num, Policy policy)
        throws IllegalArgumentException
    {
        // These policies need every proposition as a leaf, and a tree whose num leaves are joined
        // by binaries has num - 1 inner nodes, so at least 2 * num - 1 slots are needed; for
        // example, num 5 needs length 9.
        if (policy == Policy.ExactOnce || policy == Policy.AtLeastOnce)
        {
            if (num * 2 - 1 > length)
            {
                throw new IllegalArgumentException(
                    "When the policy " + Policy.ExactOnce + " or "
                        + Policy.AtLeastOnce + " is used, "
                        + "the required length must not less than (2 * num - 1)."
                );
            }
        }

        _length = length > 0 ? length : 1;
        _num = num > 0 ? num : 1;
        this.policy = policy;
        
        _actions.add(Action.Atomic);
        _actions.add(Action.Unary);
        _actions.add(Action.Binary);

        updateTenseDatabase();
    }

    public void setRepeat(boolean enabled) {
        repeat = enabled;
    }
    
    /**
     * If every weight is zero, _tense ends up empty and randomTense's get(0) throws.
     */
    public void setWeight(int booleanWeight, int futureWeight, int pastWeight) {
        // Clearing comes first because updateTenseDatabase only appends.
        _tense.clear();

        weight_boolean = booleanWeight;
        weight_future = futureWeight;
        weight_past = pastWeight;
        
        updateTenseDatabase();
    }
    
    private void updateTenseDatabase() {
        int bool = weight_boolean;
        // For example, weights 1, 1, 1 with nnf give B, B, F, P, so Boolean is drawn half the
        // time.
        if (nnf) {
            bool *= 2;
        }
        
        for (int i = 0; i < bool; i++) {
            _tense.add(Tense.Boolean);
        }
        for (int i = 0; i < weight_future; i++) {
            _tense.add(Tense.Future);
        }
        for (int i = 0; i < weight_past; i++) {
            _tense.add(Tense.Past);
        }
    }
    
    public void setNegationNormalForm(boolean enabled) {
        // The list is rebuilt only on a change, because its content depends on nnf.
        if (nnf != enabled) {
            nnf = enabled;
            _tense.clear();
            updateTenseDatabase();
        }
    }
    
    public void setOutmostFuture(boolean enabled) {
        outmost_future = enabled;
    }

    public void setMustContainPast(boolean enabled) {
        must_contain_past = enabled;
    }
    
    private void addProp(Proposition prop)
    {        
        _props.add(prop);
    }
    
    /**
     * Takes the head of the shuffled pool; ExactOnce and AtLeastOnce remove it, so each pooled
     * entry serves one atom slot, while Arbitrary leaves it in place and may reuse it.
     */
    private LTL getAtomic()
    {
        Proposition ret = null;
        
        Collections.shuffle(_props);
        if (policy == Policy.ExactOnce || policy == Policy.AtLeastOnce)
        {
            ret = _props.remove(0);
        }
        else
        {
            ret = _props.get(0);
        }

        return new LTLAtomic(ret);
    }

    /**
     * Gives an integer in [min, max], but rounding halves the odds of the endpoints: for 0..2 the
     * odds are 1/4, 1/2 and 1/4, and 0..0 always gives 0.
     */
    private int randomNum(int min, int max)
    {
        return (int) Math.round(Math.random() * (max - min)) + min;
    }

    private Tense randomTense()
    {
        Collections.shuffle(_tense);
        
        Tense ret = _tense.get(0);
        
        return ret;
    }
    
    private Action randomAction()
    {
        Collections.shuffle(_actions);
        return _actions.get(0);
    }

    /**
     * Calls the class's public (LTL) constructor; any reflection failure is printed and null is
     * returned, and randomFormula pushes that null onto its stack.
     */
    private LTL applyUnary(Class<? extends LTLUnary> cls, LTL formula)
    {
        LTL ret = null;

        try {
            Class<?>[] argsType = new Class<?>[] { LTL.class, };
            Constructor<? extends LTLUnary> cons = cls.getConstructor(argsType);
            Object[] args = new Object[] { formula, };
            ret = cons.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;        
    }

    private LTL applyBinary(Class<? extends LTLBinary> cls, LTL left, LTL right)
    {
        LTL ret = null;

        try {
            Class<?>[] argsType = new Class<?>[] { LTL.class, LTL.class, };
            Constructor<? extends LTLBinary> cons = cls.getConstructor(argsType);
            Object[] args = new Object[] { left, right, };
            ret = cons.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;        
    }

    /**
     * Wraps both operands in a list for the (Collection) constructor; failures yield null as in
     * applyUnary.
     */
    private LTL applyPolyadic(Class<? extends LTLPolyadic> cls, LTL left, LTL right)
    {
        LTL ret = null;

        try {
            ArrayList<LTL> fs = new ArrayList<LTL>();
            fs.add(left);
            fs.add(right);

            Class<?>[] argsType = new Class<?>[] { Collection.class, };
            Constructor<? extends LTLPolyadic> cons = cls.getConstructor(argsType);
            Object[] args = new Object[] { fs, };
            ret = cons.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;        
    }

    /**
     * formula_num is the stack depth after the steps kept so far. A step is kept only if,
     * afterwards, depth minus one still fits in the remaining slots, so the plan always ends at
     * depth 1. A rejected draw just loops again; for size 3 after Atomic, Atomic, only Binary
     * passes at the last slot.
     */
    private List<Pair<Operator,Tense>> generate(int size)
    {
        ArrayList<Pair<Operator,Tense>> actions
            = new ArrayList<Pair<Operator,Tense>>();
        int formula_num = 0;

        while (actions.size() < size) {
            Tense t = randomTense();            
            
            // For size above 1 the last slot is always an operator, since an atom there would need
            // an empty stack, so this makes the root a future operator.
            if (actions.size() == size-1) {
                if (outmost_future) {
                    t = Tense.Future;
                }                
            }
            
            int num = actions.size();
            Action a = randomAction();

            switch (a) {
            case Atomic:                
                // An atom raises the depth by one. The first slot is always an atom, because the
                // other actions need depth 1 or more.
                if (1 <= formula_num + 1 && formula_num + 1 <= size - num) {
                    actions.add(new Pair<Operator,Tense>(Operator.Atomic, null));
                    formula_num += 1;
                }
                break;
            case Unary:
                // A unary keeps the depth; it needs an operand, and depth - 1 must fit in the
                // slots left after it.
                if (1 <= formula_num && formula_num <= size - num) {
                    if (t == Tense.Boolean) {
                        int last_index = actions.size() - 1;
                        if (last_index >= 0) {
                            // Under nnf a negation is added only right after an atom; otherwise
                            // this draw adds nothing and the loop retries.
                            if (!nnf || actions.get(last_index).getLeft() == Operator.Atomic) {
                                actions.add(new Pair<Operator,Tense>(Operator.Unary, t));
                            }
                        }
                    }
                    else {
                        actions.add(new Pair<Operator,Tense>(Operator.Unary, t));
                    }
                }
                break;
            case Binary:
                // A binary consumes two stack entries and leaves one, so the depth drops by one.
                if (2 <= formula_num && formula_num - 1 <= size - num) {
                    if (t == Tense.Boolean) {
                        actions.add(new Pair<Operator,Tense>(Operator.Polyadic, t));
                    }
                    else {
                        actions.add(new Pair<Operator,Tense>(Operator.Binary, t));
                    }
                    formula_num -= 1;                    
                }
                break;
            }
        }

        return actions;
    }

    /**
     * Appends _num propositions named from base onward, wrapping modulo 26: _num 3 gives p, q, r.
     * Restoring base first makes the names the same for each formula, and the pool is appended to
     * without being cleared.
     */
    private void reset()
    {
        base = 15;

        for (int i = 0; i < _num; i++) {
            char n = (char) ('a' + base++ % 26);
            Proposition prop = new Proposition(String.valueOf(n));
            addProp(prop);
        }
    }

    /**
     * Shuffles once and then appends the same head entry num times, so every extra atom slot gets
     * a copy of one proposition.
     */
    private void extend(int num) {
        Collections.shuffle(_props);
        for (int i = 0; i < num; i++) {
            Proposition prop = _props.get(0);
            _props.add(prop);
        }
    }
    
    /**
     * Atoms push onto the stack and each operator pops its operands and pushes the result, so the
     * finished formula is the single entry left.
     */
    private LTL randomFormula()
    {
        int num;
        List<Pair<Operator,Tense>> actions = null;

        reset();

        while (true)
        {
            actions = generate(_length);

            num = 0;
            for (Iterator<Pair<Operator,Tense>> itr = actions.iterator(); itr.hasNext(); ) {
                Pair<Operator,Tense> entry = itr.next();
                if (entry.getLeft() == Operator.Atomic) {
                    num += 1;
                }
            }

            // ExactOnce needs exactly _num atoms, and Arbitrary takes any plan. AtLeastOnce
            // accepts more atoms and grows the pool by the surplus, so getAtomic's removals have
            // an entry for each atom slot; for example, 7 atoms for _num 5 appends 2 copies.
            if (policy == Policy.ExactOnce && num == _num) {
                break;
            }
            else if (policy == Policy.AtLeastOnce && num >= _num)
            {
                extend(num - _num);
                break;
            }
            else if (policy == Policy.Arbitrary)
            {
                break;
            }
        }

        Stack<LTL> stack = new Stack<LTL>();

        for (Iterator<Pair<Operator,Tense>> itr = actions.iterator(); itr.hasNext(); ) {
            Pair<Operator,Tense> step = itr.next();

            Operator action = step.getLeft();
            Tense tense = step.getRight();

            switch (action)
            {
            case Atomic:
                LTL atom = getAtomic();
                stack.push(atom);
                break;
            case Unary:
                LTL operand = stack.pop();

                Class<? extends LTLUnary> cu = null;
                if (tense == Tense.Boolean) {
                    // randomNum indexing makes Next and Always each half as likely as Sometime,
                    // and the past unaries come out at 1/6, 1/3, 1/3, 1/6.
                    cu = _boolean_unary[randomNum(0, _boolean_unary.length - 1)];
                }
                else if (tense == Tense.Future) {
                    cu = _future_unary[randomNum(0, _future_unary.length - 1)];
                }
                else if (tense == Tense.Past) {
                    cu = _past_unary[randomNum(0, _past_unary.length - 1)];
                }
                else {
                    assert(false);
                }

                stack.push(applyUnary(cu, operand));
                
                break;
            case Binary:
                // The first pop is the most recently built operand, and it becomes the left
                // argument of the new operator.
                LTL first = stack.pop();
                LTL second = stack.pop();
                Class<? extends LTLBinary> cb = null;
                if (tense == Tense.Future) {
                    cb = _future_binary[randomNum(0, _future_binary.length - 1)];
                }
                else if (tense == Tense.Past) {
                    cb = _past_binary[randomNum(0, _past_binary.length - 1)];
                }
                else {
                    assert(false);
                }
                stack.push(applyBinary(cb, first, second));
                break;
            case Polyadic:
                first = stack.pop();
                second = stack.pop();
                Class<? extends LTLPolyadic> cp = null;
                if (tense == Tense.Boolean) {
                    cp = _boolean_polyadic[randomNum(0, _boolean_polyadic.length - 1)];
                }
                else {
                    assert(false);
                }
                stack.push(applyPolyadic(cp, first, second));
                break;
            default:
                throw new AssertionError("Unknown operation: " + this );
            }
        }

        // statistics for dump()
        for (Iterator<Pair<Operator,Tense>> itr = actions.iterator(); itr.hasNext(); ) {
            // Atomic slots have a null tense and are skipped; counts accumulate across calls,
            // including formulas that random() later redraws.
            Tense tense = itr.next().getRight();
            if (tense == null) {
                continue;
            }
            switch (tense)
            {
            case Boolean:
                countBoolean++;
                break;
            case Future:
                countFuture++;
                break;
            case Past:
                countPast++;
                break;
            }
        }
                
        // Exactly one entry remains, because generate ends every plan at depth 1.
        return stack.pop();
    }

    public LTL random()
    {
        LTL formula = null;

        // A formula already returned is redrawn when repeats are disabled, and a pure-future one
        // when past operators are required.
        do {
            formula = randomFormula();
        } while ((repeat == false && _repos.contains(formula) != false)
                || (must_contain_past && formula.isPureFuture()));

        // Recorded even when repeats are allowed, so switching repeat off later also excludes
        // these formulas.
        _repos.add(formula);
        return formula;
    }

    /**
     * Tense tallies for dump(); they are never reset.
     */
    int countBoolean = 0;
    int countFuture = 0;
    int countPast = 0;

    public void dump() {
        System.out.println("# of Boolean: " + countBoolean);
        System.out.println("# of Future : " + countFuture);
        System.out.println("# of Past   : " + countPast);
        System.out.flush();
    }
    
    /**
     * Prints 50 formulas of 20 slots over 5 propositions, each labelled by tense purity with its
     * length, followed by the tallies.
     */
    public static void main(String[] args)
    {
    	int rounds = 50;
        LTLRandom r = new LTLRandom(20, 5, Policy.AtLeastOnce);
        r.setOutmostFuture(true);
        r.setNegationNormalForm(true);
        r.setWeight(1, 1, 1);
                
        for (int i = 0; i < rounds; i++) {
            LTL formula = r.random();
            int size = formula.length();
            if (formula.isPureFuture())
                System.out.print("Future: " + size + " : ");
            else if (formula.isPurePast())
                System.out.print("Past  : " + size + " : ");
            else
                System.out.print("Mixed : " + size + " : ");

            System.out.println(formula);
        }
        r.dump();
    }
}
