package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

import welvomex.gui.environment.FrameFactory;

/**
 * The conversions of the Convert menu, on deterministic automata made from a Büchi automaton.
 */
class ConversionActionsTest {

	static FiniteAutomaton convert(FiniteAutomatonOperationAction a) throws Exception {
		a.preProcess();
		return a.process();
	}

	@Test
	void rabinAndParityAutomataBecomeEquivalentBuchiAutomata() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		FiniteAutomaton ba = DialogDriver.ba("<> [] p");
		FiniteAutomaton rabin = OMAConverter.NB2DRBySafra(ba.clone());
		FiniteAutomaton parity = OMAConverter.NB2DPByPiterman(ba.clone());

		FiniteAutomaton fromRabin = convert(new Rabin2BuchiAction(FrameFactory.createFrame(rabin)));
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(fromRabin, ba, null));

		FiniteAutomaton comp = convert(new Rabin2CompBuchiAction(FrameFactory.createFrame(rabin)));
		assertSame(BuchiACC.EQUIVALENCE,
				BuchiACC.isEquivalent(comp, BuchiACC.complement(ba.clone()), null));

		FiniteAutomaton fromParity = convert(new Parity2BuchiAction(FrameFactory.createFrame(parity)));
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(fromParity, ba, null));
	}
}
