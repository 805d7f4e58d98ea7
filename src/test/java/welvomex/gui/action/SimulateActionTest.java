/*
 * Tests Büchi simulation, once through OMAStepSimulator on a hand-built automaton under a time
 * limit and once through SimulateAction's dialogs. simulate starts the action with invokeLater,
 * types the word into the input dialog, presses OK, and returns the message of the next option
 * pane without a text field. A word is a finite prefix of parenthesized letters followed by a
 * braced part that repeats forever.
 */
package welvomex.gui.action;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAStepSimulator;
import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.time.Duration;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * Test > Simulate on a Büchi automaton.
 */
class SimulateActionTest {

	/**
	 * Types the word into the input dialog and returns the message of the answer.
	 */
	static String simulate(FiniteAutomaton a, EnvironmentFrame frame, String word) throws Exception {
		SwingUtilities.invokeLater(() -> new SimulateAction(a, frame.getEnvironment()).actionPerformed(null));
		JDialog in = DialogDriver.waitForDialog(d -> DialogDriver.find(d, JTextField.class, null) != null);
		SwingUtilities.invokeAndWait(() -> DialogDriver.find(in, JTextField.class, null).setText(word));
		DialogDriver.click(in, "OK");
		// The answer dialog is told apart from the input dialog because it is a different dialog
		// with an option pane and no text field.
		JDialog out = DialogDriver.waitForDialog(d -> d != in
				&& DialogDriver.find(d, JTextField.class, null) == null
				&& DialogDriver.find(d, JOptionPane.class, null) != null);
		String msg = DialogDriver.find(out, JOptionPane.class, null).getMessage().toString();
		DialogDriver.click(out, "OK");
		return msg;
	}

	@Test
	void simulatorEndsOnTheLoopOfTheWord() {
		// a self-loop on a reads {(a)} forever; the run closes an accepting loop only in accepting
		FiniteAutomaton a = new FiniteAutomaton();
		State s = a.createState(new Point(0, 0)), accepting = a.createState(new Point(0, 0));
		a.setInitialState(s);
		a.addTransition(new FSATransition(s, s, "a"));
		BuchiACC acc = new BuchiACC(a);
		// At first only the second state is accepting, and no transition reaches it, so no run of
		// the word is accepting.
		acc.setACC(new Vector<State>(List.of(accepting)));
		a.setACC(acc);
		// The preemptive timeout aborts the check if the simulator never ends on the infinite
		// word.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertFalse(new OMAStepSimulator(a).simulateInput("{(a)}")));
		// Adding s makes its self-loop accepting. The second word also reads one a before the
		// loop.
		acc.getACC().add(s);
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertTrue(new OMAStepSimulator(a).simulateInput("(a){(a)}")));
	}

	@SuppressWarnings("unchecked")
	@Test
	void acceptedAndRejectedWordsAreTold() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		FiniteAutomaton a = DialogDriver.ba("[] <> p");
		EnvironmentFrame frame = FrameFactory.createFrame(a);
		// A word read along an accepting lasso, spelled with the automaton's own labels.
		List<State> lasso = (List<State>) BuchiACC.isEmpty(a);
		// The last state of the lasso appears earlier in it, and its first index starts the loop.
		// For example, [s0, s1, s2, s1] gives loop 1 and the word (l01){(l12)(l21)}.
		int loop = lasso.indexOf(lasso.get(lasso.size() - 1));
		StringBuilder word = new StringBuilder();
		for (int i = 0; i < lasso.size() - 1; i++) {
			if (i == loop)
				word.append("{");
			// Each step uses the label of the first transition between the two consecutive states.
			word.append("(").append(((FSATransition) a.getTransitionsFromStateToState(lasso.get(i),
					lasso.get(i + 1))[0]).getLabel()).append(")");
		}
		word.append("}");
		assertTrue(simulate(a, frame, word.toString()).contains("is accepted"));
		// A letter that no transition carries gives a word the automaton must reject.
		assertTrue(simulate(a, frame, "(nosuchletter){(nosuchletter)}").contains("is rejected"));
	}
}
