/*
 * Tests the Convert menu actions on automata made by OMAConverter from a Büchi automaton, or read
 * back from a saved file. Each action gets its own frame, and convert calls preProcess and process
 * in turn on the test thread with no dialog answered. Each result is compared, as a language, with
 * the Büchi automaton it came from or with that automaton's complement. The second test writes a
 * transition-based automaton through Main.run, checks the saved text and decodes it before
 * converting.
 */
package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.Main;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.file.FileHandler;
import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welvomex.gui.environment.FrameFactory;

/**
 * The conversions of the Convert menu, on deterministic automata made from a Büchi automaton.
 */
class ConversionActionsTest {

	/**
	 * JUnit creates a fresh directory for each test and removes it afterwards.
	 */
	@TempDir
	File dir;

	/**
	 * Nothing answers a dialog here, unlike the helpers of the complement and model-checking
	 * tests.
	 */
	static FiniteAutomaton convert(FiniteAutomatonOperationAction a) throws Exception {
		a.preProcess();
		return a.process();
	}

	@Test
	void rabinAndParityAutomataBecomeEquivalentBuchiAutomata() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		FiniteAutomaton ba = DialogDriver.ba("<> [] p");
		// Each converter gets its own clone, so ba stays as it was for the equivalence checks
		// further down.
		FiniteAutomaton rabin = OMAConverter.NB2DRBySafra(ba.clone());
		FiniteAutomaton parity = OMAConverter.NB2DPByPiterman(ba.clone());

		FiniteAutomaton fromRabin = convert(new Rabin2BuchiAction(FrameFactory.createFrame(rabin)));
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(fromRabin, ba, null));

		// Rabin2CompBuchi yields the complement, so the reference is BuchiACC's complement of
		// another clone of ba.
		FiniteAutomaton comp = convert(new Rabin2CompBuchiAction(FrameFactory.createFrame(rabin)));
		assertSame(BuchiACC.EQUIVALENCE,
				BuchiACC.isEquivalent(comp, BuchiACC.complement(ba.clone()), null));

		FiniteAutomaton fromParity = convert(new Parity2BuchiAction(FrameFactory.createFrame(parity)));
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(fromParity, ba, null));
	}

	@Test
	void savedTransitionBasedAutomatonOpensAndBecomesAnEquivalentBuchiAutomaton() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		File file = new File(dir, "t.gff");
		// The file path and the formula are quoted so each stays one argument of the command line
		// even if it holds spaces; -t chooses the output type.
		assertTrue(Main.run("translate -m ltl2buchi -t ntgbw -o \"" + file + "\" \"G F p && G F q\""));
		// The check runs on the raw saved text, before decoding, so it tests what was written to
		// the file.
		assertFalse(Files.readString(file.toPath()).contains("<transitionID>-1</transitionID>"));
		FiniteAutomaton tgba = (FiniteAutomaton) FileHandler.decode(file);
		FiniteAutomaton ba = convert(new TGBA2BAAction(FrameFactory.createFrame(tgba)));
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(ba, DialogDriver.ba("G F p && G F q"), null));
	}
}
