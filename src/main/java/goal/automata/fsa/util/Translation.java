/*
 * Converts a QPTL formula to a FiniteAutomaton by choosing one of six translators from the
 * configured translation algorithm and calling its translate method on the formula.
 */
package goal.automata.fsa.util;

import goal.automata.fsa.FiniteAutomaton;
import goal.config.Configuration;
import goal.logic.qptl.QPTL;
import goal.translate.UnsupportedException;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;

public class Translation {
    public static FiniteAutomaton translate(final QPTL qptl) {
    int algo = Configuration.getTranslationAlgorithm();
    // Stays null, and is returned as null, when the configured algorithm matches none of the six
    // constants tested below.
    FiniteAutomaton result = null;
    try {
        // The branches are tested in order, so at most one translator runs, and a new translator
        // object is built on every call.
        if (algo == Configuration.TranslationAlgorithm_Tableau) {
		    result = new TableauTranslators.QPTL2BA().translate(qptl);
        } else if (algo == Configuration.TranslationAlgorithm_IncTableau) {
            result = new IncTableauTranslators.QPTL2BA().translate(qptl);
        } else if (algo == Configuration.TranslationAlgorithm_TemporalTester) {
            result = new TemporalTesterTranslators.QPTL2BA().translate(qptl);
        } else if (algo == Configuration.TranslationAlgorithm_ExtendedGPVWPlus) {
            result = new ExtendedGPVWPlusTranslators.QPTL2BA().translate(qptl);
        } else if (algo == Configuration.TranslationAlgorithm_ExtendedLTL2AUTPlus) {
            result = new ExtendedLTL2AUTPlusTranslators.QPTL2BA().translate(qptl);
        } else if (algo == Configuration.TranslationAlgorithm_PLTL2BA) {
            result = new PLTL2BATranslators.QPTL2BA().translate(qptl);
        }

    } catch (UnsupportedException ue) {
		// An UnsupportedException from the chosen translator is only printed, not rethrown, so
		// callers receive null instead of an exception.
		ue.printStackTrace();

	}
    return result;
    } 
} /* End of class Translation. */
