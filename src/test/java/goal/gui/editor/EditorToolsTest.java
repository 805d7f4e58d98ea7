/*
 * Exercises the automaton editor's tools where they have to refuse input, pick one of two close
 * arrows, or name a new state. Two tests build a tool over a bare AutomatonPane and call its
 * mousePressed directly. The third opens a real editor window with open(), clicks toolbar tools by
 * tooltip, feeds mouse events to the canvas and answers the modal dialogs these cause. onEdt runs
 * each Swing step on the EDT and hands back its result or exception, dialog polls for the next
 * option-pane dialog, and close disposes the frame after each test.
 */
package goal.gui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.fsa.FiniteAutomaton;
import goal.config.Configuration;
import goal.gui.viewer.AutomatonPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;
import welvomex.gui.viewer.SelectionDrawer;

/**
 * The tools of the automaton editor where they must refuse, pick or name: labels outside the
 * alphabet, arrows lying close together, and new states.
 */
class EditorToolsTest {
	/**
	 * The automaton shown by the window open() creates; the third test reads its transitions at
	 * the end.
	 */
	private FiniteAutomaton aut;

	/**
	 * Set only by open(); stays null in tests that never call it, so close then does nothing.
	 */
	private EnvironmentFrame frame;

	private EditorPane pane;

	/**
	 * The drawing surface inside pane; all mouse events are dispatched to it.
	 */
	private AutomatonPane canvas;

	private void open() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		aut = new FiniteAutomaton();
		frame = FrameFactory.createFrame(aut);
		// The frame's active editor is read on the EDT and cast to EditorPane.
		pane = onEdt(() -> (EditorPane) frame.getEnvironment().getActive());
		canvas = pane.getAutomatonPane();
		// Waits up to 10 s for the canvas to show; if it never does, the loop just stops and the
		// steps that follow fail on their own.
		long end = System.currentTimeMillis() + 10000;
		while (!canvas.isShowing() && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}

	@AfterEach
	void close() throws Exception {
		if (frame != null)
			onEdt(() -> {
				// Removes the frame from Universe's register and disposes it on the EDT, so its
				// windows do not linger into the next test's search for dialogs.
				Universe.unregisterFrame(frame);
				frame.dispose();
				return null;
			});
	}

	@Test
	void theDeleteToolRemovesTheArrowItIsPointedAtOfTwoInOppositeDirections() throws Exception {
		// Arrows both ways between two states are bent apart: the one from the left state passes
		// above the line between them, the other one below.
		FiniteAutomaton a = new FiniteAutomaton();
		// p at (100,100) and q at (300,100); the straight line between them passes (200,100).
		State p = a.createState(new Point(100, 100)), q = a.createState(new Point(300, 100));
		a.addTransition(new FSATransition(p, q, "x"));
		a.addTransition(new FSATransition(q, p, "y"));
		SelectionDrawer drawer = new SelectionDrawer(a);
		DeleteTool tool = new DeleteTool(new AutomatonPane(drawer), drawer);
		// Both arrows are bent away from the straight line, so its midpoint hits neither.
		assertEquals(null, drawer.transitionAtPoint(new Point(200, 100)));
		// The press is at x 200 and y = 100 minus the curvature, above the line where the arrow
		// from the left state p passes; with a curvature of 20 that is (200,80). The p to q arrow
		// is deleted and q to p is left.
		tool.mousePressed(new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
				200, 100 - (int) drawer.getCurvature(p, q), 1, false, MouseEvent.BUTTON1));
		Transition[] left = a.getTransitions();
		assertEquals(1, left.length);
		assertEquals(q, left[0].getFromState());
	}

	@Test
	void aNewStateIsNamedByThePrefixOfThePreferences() throws Exception {
		// Saved so the finally block can put the shared preference back even if the test fails.
		String before = Configuration.getPreference(Configuration.StatePrefixKey);
		try {
			Configuration.setPreference(Configuration.StatePrefixKey, "r");
			FiniteAutomaton a = new FiniteAutomaton();
			SelectionDrawer drawer = new SelectionDrawer(a);
			StateTool tool = new StateTool(new AutomatonPane(drawer), drawer, StateTool.StateIcon.LCircle);
			tool.mousePressed(new MouseEvent(new JPanel(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
					100, 100, 1, false, MouseEvent.BUTTON1));
			// The first state takes the prefix and the number 0: "r" + 0 gives "r0".
			assertEquals("r0", a.getStates()[0].getName());
		} finally {
			Configuration.setPreference(Configuration.StatePrefixKey, before);
		}
	}

	@Test
	void aLabelOutsideTheAlphabetIsAskedForAgain() throws Exception {
		open();
		tool("(S)tate");
		click(new Point(100, 100));
		click(new Point(260, 100));
		tool("(T)ransition");
		// The release is run later because it opens the modal label dialog, which would otherwise
		// block this thread.
		drag(new Point(100, 100), new Point(260, 100), true);
		// "p | q" is refused as a label for this automaton, which starts empty.
		answer(dialog(), "p | q");
		// The error message, then the same question again; cancelling adds nothing.
		JDialog error = dialog();
		// The error dialog has no text field, which tells it apart from the label question.
		assertTrue(components(error, JTextField.class).isEmpty());
		press(error, "OK");
		JDialog again = dialog();
		// The question comes back holding the text that was refused.
		assertEquals("p | q", onEdt(() -> components(again, JTextField.class).get(0).getText()));
		press(again, "Cancel");
		// An empty EDT round trip lets the events queued by Cancel run before the count is read.
		onEdt(() -> null);
		assertEquals(0, aut.getTransitions().length);
	}

	// ---------------------------------------------------------------- helpers

	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] ret = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret[0] = c.call();
			} catch (Exception e) {
				ex[0] = e;
			}
		});
		if (ex[0] != null)
			throw ex[0];
		@SuppressWarnings("unchecked")
		T t = (T) ret[0];
		return t;
	}

	/**
	 * Clicks the first toolbar button whose tooltip starts with tip, for example "(S)tate"; with
	 * no match an AssertionError ends the test.
	 */
	private void tool(String tip) throws Exception {
		onEdt(() -> {
			for (AbstractButton b : components(pane.getToolBar(), AbstractButton.class))
				if (b.getToolTipText() != null && b.getToolTipText().startsWith(tip)) {
					b.doClick();
					return null;
				}
			throw new AssertionError("no tool " + tip);
		});
	}

	private MouseEvent event(int id, Point p, int mask, int button, boolean popup) {
		// p is in model coordinates; toView turns it into the canvas pixels a real click on that
		// point would have.
		Point v = canvas.toView(p);
		return new MouseEvent(canvas, id, System.currentTimeMillis(), mask, v.x, v.y, 1, popup, button);
	}

	private void click(Point p) throws Exception {
		drag(p, p, false);
	}

	/**
	 * Presses the left button at from, drags to to and releases there. The release runs later
	 * when it may open a dialog.
	 */
	private void drag(Point from, Point to, boolean later) throws Exception {
		// Copies, so the lambdas below keep these coordinates even if the caller changes its
		// points afterwards.
		Point a = new Point(from), b = new Point(to);
		onEdt(() -> {
			canvas.dispatchEvent(event(MouseEvent.MOUSE_PRESSED, a, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1, false));
			// As in Swing's own drag events, the button is NOBUTTON while the modifier mask still
			// shows button 1 held.
			canvas.dispatchEvent(event(MouseEvent.MOUSE_DRAGGED, b, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.NOBUTTON, false));
			return null;
		});
		Runnable release = () -> canvas.dispatchEvent(event(MouseEvent.MOUSE_RELEASED, b, 0, MouseEvent.BUTTON1, false));
		// With later, the release is only posted, so a modal dialog it opens leaves this thread
		// free; otherwise it runs to completion through onEdt.
		if (later)
			SwingUtilities.invokeLater(release);
		else
			onEdt(() -> {
				release.run();
				return null;
			});
	}

	/**
	 * Polls every 50 ms, for up to 10 s, for a showing JDialog that contains a JOptionPane and
	 * returns the first one found.
	 */
	private static JDialog dialog() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			JDialog d = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && !components((JDialog) w, JOptionPane.class).isEmpty())
						return (JDialog) w;
				return null;
			});
			if (d != null)
				return d;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Writes text into the dialog's first text field, then presses OK.
	 */
	private static void answer(JDialog d, String text) throws Exception {
		onEdt(() -> {
			components(d, JTextField.class).get(0).setText(text);
			return null;
		});
		press(d, "OK");
	}

	/** Presses the button and waits until the dialog has closed. */
	private static void press(JDialog d, String text) throws Exception {
		// The button is matched by its exact text, so labels must match character for character.
		AbstractButton button = onEdt(() -> {
			for (AbstractButton b : components(d, AbstractButton.class))
				if (text.equals(b.getText()))
					return b;
			return null;
		});
		assertNotNull(button, text);
		// Clicked through invokeLater because the click may open a further modal dialog, as the
		// error's OK does; invokeAndWait would then not return.
		SwingUtilities.invokeLater(button::doClick);
		long end = System.currentTimeMillis() + 10000;
		// Waits up to 10 s for the dialog to close, then flushes the EDT once more so the click's
		// follow-up events have run.
		while (onEdt(d::isShowing) && System.currentTimeMillis() < end)
			Thread.sleep(20);
		onEdt(() -> null);
	}

	/**
	 * Collects depth first every descendant of c of the given type, each parent before its
	 * children; c itself is not checked.
	 */
	static <T> List<T> components(Container c, Class<T> type) {
		List<T> ret = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				ret.add(type.cast(k));
			if (k instanceof Container)
				ret.addAll(components((Container) k, type));
		}
		return ret;
	}
}
