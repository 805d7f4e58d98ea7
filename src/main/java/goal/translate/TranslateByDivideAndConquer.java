package goal.translate;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.WringOptimizer;
import goal.automata.fsa.omega.util.AutomataAlphabetNotEqualException;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.fsa.util.Union;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLOr;
import goal.plugin.TranslationPlugin;
import goal.util.Debug;

/**
 * Applies the generalised B&uuml;chi products rules to {@literal LTL} after
 * negation normalising. Note that here product means intersection.
 */
public class TranslateByDivideAndConquer extends TranslationPlugin<LTL, FiniteAutomaton> {
    private Debug debug = Debug.TRANSLATION;
    private TranslationPlugin<LTL, FiniteAutomaton> tran = null;

    /**
     * Constructs a new translator that applies the divide and conquer rules
     * 
     * @param tran
     *            the translator used to translate the non-temporal components
     *            of an LTL formula to the automaton
     */
    protected TranslateByDivideAndConquer(TranslationPlugin<LTL, FiniteAutomaton> tran) {
        super("Divide and Conquer via " + tran.getName());
        this.tran = tran;
    }

    /**
     * Sets the configuration for this translation instance, including the
     * simplification configuration.
     */
    @Override
    public void setSimplificationConfiguration(TranslationConfig conf) {
        super.setSimplificationConfiguration(conf);
        tran.setSimplificationConfiguration(conf);
    }

    /**
     * Check if the translator supports the given formula. For this translator,
     * delegates to the underlying translator.
     * 
     * @throws UnsupportedException
     *             if the formula is not supported.
     */
    @Override
    public void isSupported(LTL f) throws UnsupportedException {
        tran.isSupported(f);
    }

    /**
     * Translate the given formula via the negated normal form.
     * 
     * @param f
     *            the formula to be translated,
     * @return the translated automaton.
     */
    @Override
    public FiniteAutomaton translate(LTL f) throws UnsupportedException {
        // Negation normal form is computed only here; recursive decomp calls never normalise
        // again.
        try {
            return decomp(f.getNegationNormalForm());
        } catch (IllegalArgumentException e) {
            if (e.getCause() instanceof UnsupportedException) {
                throw (UnsupportedException) e.getCause();
            }
            throw e;
        }
    }

    /**
     * Decomposes the given formula into sub-formulae. However, no negation
     * normal forming will be applied here.
     * 
     * @param f
     *            the formula to be decomposed.
     * 
     * @return the translated automaton.
     */
    public FiniteAutomaton decomp(LTL f) {
        FiniteAutomaton aut = null;

        // Negation is realised by complementing the automaton of the subformula.
        if (f instanceof LTLNegation) {
            LTLNegation negation = (LTLNegation) f;

            aut = decomp(negation.getSubFormula());

            debug.debug("DivideAndConquer", "Apply negation to " + f);
            aut = BuchiACC.complement(aut);
        } else if (f instanceof LTLAnd) {
            LTLAnd conjunction = (LTLAnd) f;
            // At least one subformula is assumed, because auts[0] is read below.
            int size = conjunction.getSubformulae().size();
            FiniteAutomaton[] auts = new FiniteAutomaton[size];
            int i = 0;

            for (LTL sub : conjunction.getSubformulae()) {
                auts[i++] = decomp(sub);
            }

            debug.debug("DivideAndConquer", "Apply and to: ");

            for (LTL sub : conjunction.getSubformulae()) {
                debug.debug("DivideAndConquer", "  " + sub);
            }

            aut = auts[0];

            for (i = 1; i < size; i++) {
                try {
                    // Transition symbols are equalised before each product. An alphabet mismatch
                    // is swallowed and the intersection still runs.
                    OmegaUtil.equalizeTransitionSymbol(aut, auts[i]);
                } catch (AutomataAlphabetNotEqualException e) {
                }
                // This is a left fold: for three conjuncts the result is (a1 ∩ a2) ∩ a3.
                aut = BuchiACC.intersection(aut, auts[i]);
            }
        } else if (f instanceof LTLOr) {
            LTLOr disjunction = (LTLOr) f;
            int size = disjunction.getSubformulae().size();
            FiniteAutomaton[] auts = new FiniteAutomaton[size];
            int i = 0;

            for (LTL sub : disjunction.getSubformulae()) {
                auts[i++] = decomp(sub);
            }

            debug.debug("DivideAndConquer", "Apply or to: ");

            for (LTL sub : disjunction.getSubformulae()) {
                debug.debug("DivideAndConquer", "  " + sub);
            }

            aut = auts[0];

            for (i = 1; i < size; i++) {
                try {
                    OmegaUtil.equalizeTransitionSymbol(aut, auts[i]);
                } catch (AutomataAlphabetNotEqualException e) {
                }
                // This is a left fold: for three disjuncts the result is (a1 ∪ a2) ∪ a3.
                aut = Union.union(aut, auts[i]);
            }
        } else if (f instanceof LTLImplication) {
            LTLImplication implication = (LTLImplication) f;
            // a -> b is rewritten as not a or b and decomposed again.
            LTLNegation left = new LTLNegation(implication.getLeftSubFormula());
            LTL right = implication.getRightSubFormula();

            aut = decomp(new LTLOr(new LTL[] { left, right }));
        } else {
            debug.debug("DivideAndConquer", "Translate " + f);
            try {
                // If the leaf is unsupported, the exception is propagated to the caller.
                aut = tran.translate(f);
            } catch (UnsupportedException e) {
                throw new IllegalArgumentException(e);
            }
        }

        // Wring the sub-automaton after the intersection or union.
        WringOptimizer.optimize(aut);

        return aut;
    }
}
