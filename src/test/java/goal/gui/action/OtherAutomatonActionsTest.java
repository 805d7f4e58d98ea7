package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;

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
		FrameFactory.createFrame(DialogDriver.ba("<> p"));
		FiniteAutomatonAction<?>[] actions = { new UnionAction(frame), new IntersectionAction(frame),
				new OnTheFlyModelCheckingWithAutomataAction(frame), new RankContainmentAction(frame),
				new SimulationEquivalenceCheckingAction(frame) };
		for (FiniteAutomatonAction<?> a : actions) {
			Exception[] failed = new Exception[1];
			Thread t = new Thread(() -> {
				try {
					a.preProcess();
					a.process();
				} catch (Exception e) {
					failed[0] = e;
				}
			});
			t.start();
			DialogDriver.click(DialogDriver.waitForDialogWithButton("Cancel"), "Cancel");
			t.join(20000);
			// NothingToDoException is what actionPerformed ends an action with, showing nothing.
			assertTrue(failed[0] instanceof NothingToDoException, a.getValue(Action.NAME) + ": " + failed[0]);
		}
	}
}
