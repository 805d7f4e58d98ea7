/*
 * Drives the on-the-fly model-checking action against a second automaton and reads the verdict it
 * shows. check runs preProcess and process on a background thread, chooses the property's frame in
 * the selection dialog and clicks OK. It then polls the open windows for the verdict, calling
 * nextStage on the action's control each round so the search keeps going. The verdict text is
 * returned once its dialog has been closed and the background run has ended. One test needs a
 * satisfied and a failed check, the other a system whose counterexample starts only from its
 * second initial state.
 */
package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.AlphabetType;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.gui.DialogDriver;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.tableau.TableauTranslators;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * On-the-fly model checking against an automaton, the property chosen in the selection dialog
 * and the search run on by "Next stage".
 */
class OnTheFlyModelCheckingActionsTest {

	/** Checks the system against the property and returns the verdict shown. */
	static String check(FiniteAutomaton system, FiniteAutomaton property) throws Exception {
		EnvironmentFrame sys = FrameFactory.createFrame(system);
		EnvironmentFrame prop = FrameFactory.createFrame(property);
		// The action's control field is read from this thread below while the search runs in the
		// background.
		OnTheFlyModelCheckingAction a = new OnTheFlyModelCheckingWithAutomataAction(sys);
		// Both the selection dialog and the verdict are modal, so the action runs off this thread
		// while this thread answers them.
		CompletableFuture<Void> run = DialogDriver.inBackground(() -> {
			a.preProcess();
			return a.process();
		});
		JDialog select = DialogDriver.waitForDialogWithButton("OK");
		// The combo box items are set by frame, so the frame opened above for property is the one
		// selected.
		DialogDriver.onEDT(() -> {
			DialogDriver.find(select, JComboBox.class, null).setSelectedItem(prop);
			return null;
		});
		DialogDriver.click(select, "OK");
		JOptionPane verdict = null;
		// At most 200 rounds of 100 ms, about 20 s, before giving up.
		for (int i = 0; verdict == null && i < 200; i++) {
			// control is null until the search has started; once set, each round moves it on one
			// stage.
			if (a.control != null)
				a.control.nextStage();
			Thread.sleep(100);
			verdict = DialogDriver.onEDT(() -> {
				// Every showing dialog is searched for an option pane whose message starts with
				// "The system", so only the verdict is taken and other dialogs are passed over.
				for (Window w : Window.getWindows()) {
					JOptionPane p = w instanceof JDialog && w.isShowing()
							? DialogDriver.find((JDialog) w, JOptionPane.class, null) : null;
					if (p != null && p.getMessage().toString().startsWith("The system"))
						return p;
				}
				return null;
			});
		}
		String msg = verdict.getMessage().toString();
		// Closing the verdict lets the background run finish; get then rethrows anything it threw,
		// waiting at most 20 s.
		DialogDriver.click(verdict, "OK");
		run.get(20, TimeUnit.SECONDS);
		return msg;
	}

	@Test
	void onlyARunThroughAnAcceptingProductStateIsACounterExample() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// the tableau's F G p loops on its initial state before it leaves it
		FiniteAutomaton fgp = new TableauTranslators.QPTL2BA().translate(QPTLUtil.parse(null, "F G p"));
		assertEquals("The system satisfies the property.", check(fgp, DialogDriver.ba("G F p")));
		String fails = check(DialogDriver.ba("G F p"), DialogDriver.ba("F G p"));
		// (?s) lets .* cross line breaks; the failure must list a counterexample with ~p inside
		// braces.
		assertTrue(fails.matches("(?s)The system doesn't satisfy.*\\{.*~p.*\\}.*"), fails);
	}

	@Test
	void everyInitialStateOfTheSystemIsSearched() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// two initial states: 0 loops on p, 1 on ~p; only the runs from 1 break G p
		FiniteAutomaton system = new FiniteAutomaton();
		// With a propositional alphabet holding p, the label "~p" is read as the negation of p.
		system.setAlphabetType(AlphabetType.PROPOSITIONAL);
		system.expandAlphabetSet("p");
		State q0 = system.createState(new Point(0, 0));
		State q1 = system.createState(new Point(80, 0));
		system.addInitialState(q0);
		system.addInitialState(q1);
		system.addTransition(new FSATransition(q0, q0, "p"));
		system.addTransition(new FSATransition(q1, q1, "~p"));
		// Both states are accepting, so every run of either loop is accepting; only q1's ~p loop
		// breaks G p, so the failure appears only if the search also starts from q1.
		BuchiACC acc = new BuchiACC(system);
		acc.setACC(new Vector<State>(Arrays.asList(q0, q1)));
		system.setACC(acc);
		String fails = check(system, DialogDriver.ba("G p"));
		assertTrue(fails.startsWith("The system doesn't satisfy"), fails);
	}
}
