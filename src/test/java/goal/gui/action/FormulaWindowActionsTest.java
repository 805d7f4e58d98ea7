/*
 * Exercises the actions of a formula window and of an automaton window. A PLTL2BA translation of a
 * window's text is checked for equivalence with the same text parsed directly. Copy and Paste are
 * run on two plain text fields inside one EDT task. The Classical Alphabet dialog is opened for a
 * one-state automaton, its table is filled with new letters, and the automaton's alphabet type and
 * symbols are checked after OK.
 */
package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.AlphabetType;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.gui.DialogDriver;
import goal.gui.Prop2ClassicalDialog;
import goal.gui.editor.QPTLFormula;
import goal.logic.qptl.util.QPTLUtil;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * Translate > To BA > PLTL2BA and the Paste item of a formula window; the Classical Alphabet item
 * of an automaton window.
 */
class FormulaWindowActionsTest {

	@Test
	void pltl2baTranslatesAFormulaWithPastOperators() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// The same text feeds the formula window and the reference parse, so both sides of the
		// equivalence describe one formula.
		String text = "[] (p --> <-> q)";
		QPTLFormula f = new QPTLFormula();
		f.setText(text);
		EnvironmentFrame frame = FrameFactory.createFrame(f);
		PLTL2BAAction a = new PLTL2BAAction(frame);
		a.preProcess();
		FiniteAutomaton out = (FiniteAutomaton) a.process();
		// This overload of isEquivalent compares the automaton with a formula instead of with a
		// second automaton.
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(out, QPTLUtil.parse(null, text)));
	}

	@Test
	void pastePutsCopiedTextBack() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// Both text fields are made, edited and read on the EDT, so all Swing calls and the
		// assertion run there and a failure surfaces through invokeAndWait.
		SwingUtilities.invokeAndWait(() -> {
			JTextField from = new JTextField("G F p");
			JTextField to = new JTextField("p U ");
			// With the whole text selected, Copy takes all of "G F p".
			from.selectAll();
			new CopyAction().actionPerformed(new ActionEvent(from, ActionEvent.ACTION_PERFORMED, ""));
			// Putting the caret at the end of "p U " makes Paste append, giving "p U " + "G F p" =
			// "p U G F p".
			to.setCaretPosition(to.getText().length());
			new PasteAction().actionPerformed(new ActionEvent(to, ActionEvent.ACTION_PERFORMED, ""));
			assertEquals("p U G F p", to.getText());
		});
	}

	@Test
	void propositionalAlphabetBecomesClassical() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		FiniteAutomaton a = new FiniteAutomaton();
		State s = a.createState(new Point(0, 0));
		a.addInitialState(s);
		// Two self-loops give the propositional symbols p and ~p, which the dialog's table lists
		// one per row.
		a.addTransition(new FSATransition(s, s, "p"));
		a.addTransition(new FSATransition(s, s, "~p"));
		EnvironmentFrame frame = FrameFactory.createFrame(a);
		// The dialog is built later on the EDT so this thread returns at once and can wait for it.
		SwingUtilities.invokeLater(() -> new Prop2ClassicalDialog(a, frame));
		JDialog d = DialogDriver.waitForDialogWithButton("OK");
		JTable table = DialogDriver.find(d, JTable.class, null);
		// Row by row, the symbol in column 0 picks the new letter written to column 1: "p" maps to
		// "a", every other symbol (here ~p) to "b".
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				table.setValueAt(table.getValueAt(row, 0).equals("p") ? "a" : "b", row, 1);
		});
		DialogDriver.click(d, "OK");
		assertEquals(AlphabetType.CLASSICAL, a.getAlphabetType());
		// Set.copyOf drops order and duplicates, so only which letters remain is compared.
		assertEquals(Set.of("a", "b"), Set.copyOf(a.getAllTransitionSymbolsAL()));
	}
}
