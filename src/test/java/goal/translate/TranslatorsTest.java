/*
 * Checks twelve QPTL-to-Büchi translators against each other. allAgree parses a formula and asks
 * each translator in all() whether it supports it. It translates with those that do, compares each
 * result for language equivalence with the first result, and counts the supporters. Other tests
 * cover the temporal tester's generalized Büchi output after degeneralization, emptiness for
 * contradictions, a refused inductive translation and a quantified formula.
 */
package goal.translate;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.inductive.IndTranslate;
import goal.translate.ltl2ba.LTL2BATranslators;
import goal.translate.ltl2buchi.LTL2BuchiPlusTranslators;
import goal.translate.ltl2buchi.LTL2BuchiTranslators;
import goal.translate.modella.ModellaTranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * JUnit applies this limit of 120 seconds to each test method of the class.
 */
@Timeout(120)
class TranslatorsTest {

	/** Every translator to Büchi automata; the first is the reference. */
	private static List<TranslationPlugin<QPTL, FiniteAutomaton>> all() {
		// The order matters because the first translator that supports a formula becomes the
		// reference. For future-only formulae that is the tableau. The list has twelve entries,
		// which is why most calls expect 12 supporters.
		return List.of(new TableauTranslators.QPTL2BA(), new IncTableauTranslators.QPTL2BA(),
				new TemporalTesterTranslators.QPTL2BA(), new ExtendedGPVWTranslators.QPTL2BA(),
				new ExtendedGPVWPlusTranslators.QPTL2BA(), new ExtendedLTL2AUTTranslators.QPTL2BA(),
				new ExtendedLTL2AUTPlusTranslators.QPTL2BA(), new ModellaTranslators.QPTL2BA(),
				new LTL2BATranslators.QPTL2BA(), new PLTL2BATranslators.QPTL2BA(),
				new LTL2BuchiTranslators.QPTL2BA(), new LTL2BuchiPlusTranslators.QPTL2BA());
	}

	/**
	 * Translates f by every translator supporting it and checks the results
	 * against the first; returns the first.
	 */
	private static FiniteAutomaton allAgree(String formula, int supporting) throws UnsupportedException {
		QPTL f = QPTLUtil.parse(null, formula);
		assertNotNull(f);
		FiniteAutomaton ref = null;
		int n = 0;
		for (TranslationPlugin<QPTL, FiniteAutomaton> t : all()) {
			// Lack of support is signalled only by the UnsupportedException, and the return value
			// is ignored. Skipped translators neither translate nor count toward n.
			try {
				t.isSupported(f);
			} catch (UnsupportedException e) {
				continue;
			}
			FiniteAutomaton o = t.translate(f);
			n++;
			// If the tableau rejects the formula, the next supporting translator becomes the
			// reference instead.
			if (ref == null)
				ref = o;
			else
				assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(ref, o, null), t.getName() + " on " + formula);
		}
		// The supporter count must match exactly. For example, 7 for the past formula means five
		// of the twelve translators skip it.
		assertSame(supporting, n, formula);
		return ref;
	}

	@Test
	void futureFormulaeAgreeAcrossTranslators() throws UnsupportedException {
		allAgree("G F p", 12);
		allAgree("p U q", 12);
		allAgree("~((p --> X q) <--> q R p)", 12);
	}

	@Test
	void temporalTesterGBAKeepsNegatedReleaseAndUnless() throws UnsupportedException {
		for (String formula : new String[] { "~ (p R q)", "~ (p W q)", "[] ~(p R q)" }) {
			QPTL f = QPTLUtil.parse(null, formula);
			FiniteAutomaton gba = new TemporalTesterTranslators.QPTL2GBA().translate(f);
			// The generalized Büchi automaton is converted with GBA2BA before it is compared with
			// the LTL2BA result.
			assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(OMAConverter.GBA2BA(gba),
					new LTL2BATranslators.QPTL2BA().translate(f), null), formula);
		}
	}

	@Test
	void pastFormulaAgreesWhereSupported() throws UnsupportedException {
		allAgree("G (p --> O q) /\\ F (q /\\ Y p)", 7);
	}

	@Test
	void contradictionGivesEmptyAutomaton() throws UnsupportedException {
		// The three-variable contradiction goes through the support check. Below, every translator
		// is run on p /\ ~p without that check, so each must both accept it and produce an empty
		// language.
		allAgree("p /\\ q /\\ ~p", 12);
		QPTL f = QPTLUtil.parse(null, "p /\\ ~p");
		for (TranslationPlugin<QPTL, FiniteAutomaton> t : all())
			assertSame(BuchiACC.EMPTY, BuchiACC.isEmpty(t.translate(f)), t.getName());
	}

	@Test
	void inductiveTranslationRefusesAConjunction() {
		// the empty automaton of p /\ q had no initial state for X to read
		assertThrows(UnsupportedOperationException.class,
				() -> new IndTranslate(QPTLUtil.parse(null, "X (p /\\ q)")).translate());
	}

	@Test
	void quantifiedFormulaAgreesAcrossTranslators() throws UnsupportedException {
		// p holds at every even position
		allAgree("E t : t /\\ G (t <--> X ~t) /\\ G (t --> p)", 12);
	}
}
