/*
 * For each action that asks for a second automaton of the same type, checks that cancelling that
 * choice ends the action by throwing NothingToDoException. Two Büchi automaton frames are opened
 * so there is another automaton to offer. Each action runs preProcess then process on a background
 * thread while this thread clicks Cancel in the dialog that appears. The exception is read from
 * the future's ExecutionException.
 */
package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * The actions that ask for the other automaton of the same type.
 */
class OtherAutomatonActionsTest {

	@Test
	void cancelInTheChoiceEndsTheActionQuietly() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		EnvironmentFrame frame = FrameFactory.createFrame(DialogDriver.ba("[] <> p"));
		// This frame is not kept; it exists only so the choice dialog has another automaton to
		// list.
		FrameFactory.createFrame(DialogDriver.ba("<> p"));
		FiniteAutomatonAction<?>[] actions = { new UnionAction(frame), new IntersectionAction(frame),
				new OnTheFlyModelCheckingWithAutomataAction(frame), new RankContainmentAction(frame),
				new SimulationEquivalenceCheckingAction(frame) };
		for (FiniteAutomatonAction<?> a : actions) {
			CompletableFuture<Void> run = DialogDriver.inBackground(() -> {
				a.preProcess();
				return a.process();
			});
			DialogDriver.click(DialogDriver.waitForDialogWithButton("Cancel"), "Cancel");
			// get wraps what the background run threw in an ExecutionException, and getCause
			// unwraps it; a run still going after 20 s ends in a TimeoutException instead, which
			// fails assertThrows.
			Throwable failed = assertThrows(ExecutionException.class, () -> run.get(20, TimeUnit.SECONDS)).getCause();
			// NothingToDoException is what actionPerformed ends an action with, showing nothing.
			assertTrue(failed instanceof NothingToDoException, a.getValue(Action.NAME) + ": " + failed);
		}
	}
}
