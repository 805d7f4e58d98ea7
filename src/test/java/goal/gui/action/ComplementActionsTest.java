/*
 * Runs each complement action of the Complement menu the way the GUI would and checks what it
 * returns. Each action's preProcess shows a modal configuration dialog, so run starts it on a
 * background thread, clicks OK on that dialog and only then calls process. Every result must share
 * no word with the input and must be equivalent to the complement that BuchiACC computes directly.
 * The automaton-simplify preference is set to never before any of this.
 */
package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.config.Configuration;
import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * The complements of the Complement menu, each with its configuration dialog answered by OK.
 */
class ComplementActionsTest {

	/**
	 * Runs preProcess on its own thread, as the dialog it shows is modal, and answers the dialog.
	 */
	static FiniteAutomaton run(FiniteAutomatonOperationAction a) throws Exception {
		// preProcess blocks while its modal dialog is open, so the dialog can only be found and
		// answered from this thread while preProcess waits elsewhere.
		CompletableFuture<Void> pre = DialogDriver.inBackground(() -> {
			a.preProcess();
			return null;
		});
		DialogDriver.click(DialogDriver.waitForDialogWithButton("OK"), "OK");
		// Waits at most 20 s for preProcess to return, and rethrows anything it threw, before
		// process is called.
		pre.get(20, TimeUnit.SECONDS);
		return a.process();
	}

	@Test
	void complementsAreDisjointFromTheInputAndCoverTheRest() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// The preference is global and is not set back here, so later tests in the same run see it
		// too.
		Configuration.setPreference(Configuration.SimplifyKey, Configuration.SIMPLIFY_NEVER);
		FiniteAutomaton in = DialogDriver.ba("[] <> p");
		EnvironmentFrame frame = FrameFactory.createFrame(in);
		// The complement works on a clone, so whatever it does to its argument leaves in unchanged
		// for the frame and the intersections below.
		FiniteAutomaton reference = BuchiACC.complement(in.clone());
		FiniteAutomatonOperationAction[] actions = { new PitermanComplementBuchiAction(frame, false),
				new RankComplementAction(frame), new RamseyComplementAction(frame) };
		for (FiniteAutomatonOperationAction a : actions) {
			FiniteAutomaton comp = run(a);
			// The action's name is the failure message, so a failure tells which of the three
			// actions broke.
			assertSame(BuchiACC.EMPTY, BuchiACC.isEmpty(BuchiACC.intersection(in, comp)),
					a.getValue(Action.NAME).toString());
			assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(comp, reference, null),
					a.getValue(Action.NAME).toString());
		}
	}
}
