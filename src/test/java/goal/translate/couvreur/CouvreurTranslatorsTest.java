/*
 * Compares the Couvreur translator's Büchi automata with the tableau translator's for three
 * formulae. It also checks the temporal-hierarchy classifier on two formulae, and checks that a
 * TGBA for G p, after its acceptance condition is replaced, converts to a Büchi automaton
 * equivalent to the tableau's.
 */
package goal.translate.couvreur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import goal.automata.BuchiACC;
import goal.automata.TGBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.classify.TemporalHierarchy;
import goal.automata.fsa.omega.classify.TemporalHierarchyClassify;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.QPTLParser;
import goal.translate.tableau.TableauTranslators;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.junit.jupiter.api.Test;

class CouvreurTranslatorsTest {

	/**
	 * A new parser runs on every call, so each translator gets its own formula object.
	 */
	private static QPTL parse(String s) throws Exception {
		return new QPTLParser(s).qptl();
	}

	@ParameterizedTest
	@ValueSource(strings = { "G F p", "p U q", "F G p" })
	void agreesWithTheTableau(String formula) throws Exception {
		FiniteAutomaton couvreur = new CouvreurTranslators.QPTL2BA().translate(parse(formula));
		FiniteAutomaton tableau = new TableauTranslators.QPTL2BA().translate(parse(formula));
		// Equivalence is checked over the tableau automaton's transition symbols.
		assertSame(BuchiACC.EQUIVALENCE,
				BuchiACC.isEquivalent(couvreur, tableau, tableau.getAllTransitionSymbolsAL()));
	}

	@Test
	void classifiesTheTemporalHierarchy() throws Exception {
		assertEquals(TemporalHierarchy.RESPONSE, new TemporalHierarchyClassify().getHierarchy(parse("G F p")));
		assertEquals(TemporalHierarchy.SAFETY, new TemporalHierarchyClassify().getHierarchy(parse("G p")));
	}

	@Test
	void tgbaWithoutAcceptanceSetsKeepsItsRunsAsBuchi() throws Exception {
		// with no acceptance set every infinite run of the TGBA is accepting
		FiniteAutomaton tgba = new CouvreurTranslators.QPTL2TGBA().translate(parse("G p"));
		// The new TGBAACC replaces whatever condition the translator set, before TGBA2BA reads it.
		tgba.setACC(new TGBAACC(tgba));
		FiniteAutomaton ba = OMAConverter.TGBA2BA(tgba);
		FiniteAutomaton tableau = new TableauTranslators.QPTL2BA().translate(parse("G p"));
		// Passing this test shows that the conversion kept every infinite run of G p's TGBA.
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(ba, tableau, tableau.getAllTransitionSymbolsAL()));
	}
}
