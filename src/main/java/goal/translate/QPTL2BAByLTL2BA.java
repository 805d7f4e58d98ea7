package goal.translate;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLForall;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.QPTLQuantification;
import goal.logic.qptl.util.QPTLSimplifier;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.util.Controller;
import goal.util.Debug;

/**
 * Translate a QPTL formula to a B&uuml;chi automaton. The translation here is
 * based on the fact that B&uuml;chi automata (LTL) is closed under projection.
 */
public class QPTL2BAByLTL2BA extends TranslationPlugin<QPTL, FiniteAutomaton> {
    /**
     * Translator for the unquantified core. When divide and conquer is configured, it is replaced
     * by a TranslateByDivideAndConquer wrapped around it.
     */
    private TranslationPlugin<LTL, FiniteAutomaton> ltl2ba = null;
    private Debug debug = Debug.TRANSLATION;

    /**
     * Shared by the recursive translate calls; each level overwrites it with its own result.
     */
    private FiniteAutomaton omega = null;

    public QPTL2BAByLTL2BA(TranslationPlugin<LTL, FiniteAutomaton> translator) {
        super(translator.getName());
        ltl2ba = translator;
    }

    /**
     * Sets the configuration for this translation instance, including the
     * simplification configuration.
     */
    @Override
    public void setSimplificationConfiguration(TranslationConfig conf) {
        super.setSimplificationConfiguration(conf);
        ltl2ba.setSimplificationConfiguration(conf);
    }

    /**
     * Check if the translator supports the given formula. For this translator,
     * delegates to the underlying translator.
     * 
     * @throws UnsupportedException
     *             if the formula is not supported.
     */
    @Override
    public void isSupported(QPTL f) throws UnsupportedException {
        ltl2ba.isSupported(f);
    }

    /**
     * Translates a given QPTL formula to a B&uuml;chi automaton.
     * 
     * @return A B&uuml;chi automaton equivalent to the formula.
     * @throws UnsupportedException
     *             if translation of the formula is not supported.
     */
    @Override
    public FiniteAutomaton translate(QPTL f) throws UnsupportedException {
        // The inner translator uses the same controller. Before work starts, omega is seeded with
        // the controller's automaton.
        ltl2ba.setController(getController());
        if (getController() != null) {
            omega = getController().getAutomaton();
            getController().pause();
        }

        /*
         * Start the translation.
         */
        try {
            Controller.pause(getController());

            // Convert the formula to prenex normal form.
            QPTL original = f;
            // Prenex form puts all quantifiers outermost, so each recursive call removes exactly
            // one quantifier.
            f = f.getPrenexNormalForm();
            debug.debug("QPTL2BAByLTL2BA",
                    "Convert the formula to prenex normal form.");
            debug.debug("QPTL2BAByLTL2BA", "\tBefore conversion: "
                    + original.toString());
            debug.debug("QPTL2BAByLTL2BA", "\tAfter conversion: "
                    + f.toString());
            Controller.pause(getController());

            // Simplify the formula if instructed to do so.
            if (getSimplificationConfiguration().isEnabled("SimplifyFormula")) {
                debug.debug("QPTL2BAByLTL2BA", "Simplify the formula.");
                debug.debug("QPTL2BAByLTL2BA", "\tBefore simplification: "
                        + f.toString());
                f = QPTLSimplifier.simplify(f);
                debug.debug("QPTL2BAByLTL2BA", "\tAfter simplification: "
                        + f.toString());
                Controller.pause(getController());
            }

            // If the formula just has no quantification.
            if (!f.hasQuantification()) {
                // The wrapping happens here, before the LTL translation, and it stays in the field
                // for later calls.
                if (Configuration.getDivideAndConquer()) {
                    ltl2ba = new TranslateByDivideAndConquer(ltl2ba);
                }
                
                omega = ltl2ba.translate(QPTLUtil.convQPTL2LTL(f));

                // Minimising the automaton if requested.
                if (getSimplificationConfiguration().isEnabled("SimplifyBA")) {
                    new OMASimulationOptimizer().optimize(omega);
                }
            } else if (f.getArity() == 3) {
                QPTLQuantification quantification = (QPTLQuantification) f;

                // A universal quantifier Ap.g is handled as not Ep.not g: translate not g, project
                // p away, then complement.
                if (f instanceof QPTLForall) {
                    omega = translate(new QPTLNegation(quantification
                            .getSubFormula()));

                    // Projection and complementation need a Büchi automaton, so any other result
                    // is rejected.
                    if (OmegaUtil.isBA(omega)) {
                        QPTLUtil.elimQuantification(
                                quantification.getQuantification(), omega);
                    } else {
                        throw new UnsupportedException(
                                "The translation algorithm to non-B\u00FCchi automata "
                                        + "cannot be applied to formulae with universal quantification.");
                    }
                    // Complementing after the projection turns the existential result back into
                    // the universal one.
                    omega = BuchiACC.complement(omega);

                    debug.debug(
                            "QPTL2BAByLTL2BA",
                            "Process the quantification "
                                    + quantification.getQuantification()
                                            .toString()
                                    + " by complementation.");

                    Controller.pause(getController());
                } else {
                    // An existential quantifier is handled by translating the body and then
                    // projecting the quantified proposition.
                    omega = translate(quantification.getSubFormula());

                    QPTLUtil.elimQuantification(
                            quantification.getQuantification(), omega);
                    debug.debug(
                            "QPTL2BAByLTL2BA",
                            "Process the quantification "
                                    + quantification.getQuantification()
                                            .toString() + " by projection.");

                    Controller.pause(getController());
                }

                // Minimising the automaton if requested.
                if (getSimplificationConfiguration().isEnabled("SimplifyProjection")) {
                    new OMASimulationOptimizer().optimize(omega);
                }
            }
        } catch (IllegalArgumentException e) {
            // Errors from conversion or projection reach the caller as UnsupportedException with
            // the same message.
            throw new UnsupportedException(e.getMessage());
        }

        return omega;
    }
}
