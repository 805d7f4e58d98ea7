/*
 * Starts the application once on a real display, then drives its top window and the frames it
 * opens as a user would: it clicks buttons, sends mouse events to the editor canvas, chooses menu
 * items and answers dialogs found among the showing windows. Swing state is read and changed on
 * the event thread through onEdt, and every wait polls with a time limit. newFrame detects a new
 * frame by comparing Universe.frames() before and after an action, answering dialogs while it
 * waits. All tests share the one application and the preferences set in start.
 */
package goal.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.Main;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;
import goal.gui.editor.QPTLEditorPanel;
import goal.gui.editor.QPTLFormula;
import goal.gui.viewer.AutomatonPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import welvomex.automata.State;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;

/**
 * The windows, driven as a user drives them: buttons clicked, menu items chosen, dialogs answered.
 */
class WindowsTest {

	/**
	 * Every test is skipped when no display is available.
	 */
	@BeforeAll
	static void start() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// Preferences are set before Main.main, so the application starts with them.
		Configuration.setPreference(Configuration.SimplifyKey, "Never");
		Configuration.setPreference(Configuration.AlternatingAutomatonStyleKey, "DNF");
		Main.main(new String[0]);
		// The start runs on the event thread; the top window's class must not load before it.
		SwingUtilities.invokeAndWait(() -> {
		});
		// Polls until the main frame shows, for up to 30 seconds.
		waitFor(() -> MainFrame.getFrame().isShowing(), "the top window");
	}

	@Test
	void topWindowShowsItsButtonsAndMenus() throws Exception {
		// The button and menu texts are compared as ordered lists, so their order in the window
		// counts.
		JFrame top = MainFrame.getFrame();
		List<String> buttons = onEdt(() -> texts(top.getContentPane(), JButton.class));
		assertEquals(Arrays.asList("QPTL Formula", "Automaton", "Alternating Automaton", "Game"), buttons);
		List<String> menus = onEdt(() -> menuNames(top.getJMenuBar()));
		assertEquals(Arrays.asList("File", "Preference", "Help"), menus);
		assertNotNull(onEdt(() -> item(top.getJMenuBar(), "File", "Open...")));
	}

	@Test
	void systemFontOfThePreferencesAppliesToTheWindows() throws Exception {
		// Saving preferences writes GOAL.ini in the working directory. The old bytes are kept and
		// written back afterwards, or the file is deleted if there was none, and the three keys
		// are cleared in memory.
		File ini = new File("GOAL.ini");
		byte[] before = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
		try {
			Properties font = new Properties();
			font.setProperty(Configuration.SystemFontNameKey, "Dialog");
			font.setProperty(Configuration.SystemFontStyleKey, "0");
			font.setProperty(Configuration.SystemFontSizeKey, "17");
			// Saving runs on the event thread because it changes the look-and-feel fonts. The font
			// size is then read from UIManager's Button.font; style "0" equals Font.PLAIN.
			onEdt(() -> {
				Configuration.save(font);
				return null;
			});
			assertEquals(17, UIManager.getFont("Button.font").getSize());
		} finally {
			if (before != null)
				Files.write(ini.toPath(), before);
			else
				ini.delete();
			for (String key : new String[] { Configuration.SystemFontNameKey,
					Configuration.SystemFontStyleKey, Configuration.SystemFontSizeKey })
				Configuration.setPreference(key, null);
		}
	}

	@Test
	void alternatingAutomatonAndGameOpenTheirFrames() throws Exception {
		// newFrame posts the click to the event thread and waits for the frame it opens.
		EnvironmentFrame aa = newFrame(() -> click(MainFrame.getFrame(), "Alternating Automaton"));
		assertTrue(aa.getEnvironment().getObject() instanceof goal.automata.alternating.AlternatingAutomaton);
		assertTrue(onEdt(() -> aa.getEnvironment().getActive() instanceof EditorPane));
		EnvironmentFrame game = newFrame(() -> click(MainFrame.getFrame(), "Game"));
		assertTrue(game.getEnvironment().getObject() instanceof goal.game.Game);
		assertTrue(onEdt(() -> menuNames(game.getJMenuBar()).contains("File")));
	}

	@Test
	void automatonIsEditedWithTheTools() throws Exception {
		EnvironmentFrame frame = newFrame(() -> click(MainFrame.getFrame(), "Automaton"));
		FiniteAutomaton aut = (FiniteAutomaton) frame.getEnvironment().getObject();
		EditorPane editor = onEdt(() -> (EditorPane) frame.getEnvironment().getActive());
		AutomatonPane canvas = editor.getAutomatonPane();

		// With the State Creator, a press and release at one point makes a state there, giving
		// states at (100,100) and (300,100). They are taken in array order as s0 and s1.
		tool(editor, "State Creator");
		mouse(canvas, 100, 100, 100, 100, false);
		mouse(canvas, 300, 100, 300, 100, false);
		assertEquals(2, aut.getStates().length);
		State s0 = aut.getStates()[0], s1 = aut.getStates()[1];

		tool(editor, "Attribute Editor");
		// Dragging s0 from (100,100) to (100,220) moves it; the later mouse events use the new
		// place.
		mouse(canvas, 100, 100, 100, 220, false);
		assertEquals(new Point(100, 220), s0.getPoint());

		tool(editor, "Transition Creator");
		// Releasing on s1 opens a modal input dialog. The events are therefore posted with
		// invokeLater, because invokeAndWait would block until the dialog closed, and answerInput
		// then types the label "p".
		SwingUtilities.invokeLater(() -> {
			try {
				mouse(canvas, 100, 220, 300, 100, false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		answerInput("p");
		waitFor(() -> aut.getTransitionsFromState(s0).length == 1, "the transition");
		assertEquals(s1, aut.getTransitionsFromState(s0)[0].getToState());

		tool(editor, "Attribute Editor");
		// A right-button press on s0 opens its popup menu, whose Initial item is then clicked on
		// the event thread.
		mouse(canvas, 100, 220, 100, 220, true);
		onEdt(() -> {
			showingItem("Initial").doClick();
			return null;
		});
		assertTrue(aut.getInitialStates().contains(s0));

		// Choosing this tool first shows a dialog for the condition type; answerDialogs presses
		// its OK or first button.
		AbstractButton acc = tool(editor, "Acceptance Condition Setter");
		waitFor(WindowsTest::optionPaneShowing, "the type dialog");
		answerDialogs(); // "Büchi" is offered first
		waitFor(() -> aut.getACC() != null, "the acceptance condition");
		// If the tool ended up unselected after the dialog, it is pressed again before the
		// accepting state is clicked.
		onEdt(() -> acc.isSelected() ? null : tool(editor, "Acceptance Condition Setter"));
		mouse(canvas, 300, 100, 300, 100, false);
		onEdt(() -> {
			// Picks the OK button of whichever dialog also has an "Add All" button.
			showingButton("OK", "Add All").doClick();
			return null;
		});
		assertEquals(Arrays.asList(s1), ((BuchiACC) aut.getACC()).getACC());

		// Deleting s1 also removes the transitions that touch it, so s0 is left with none.
		tool(editor, "Deleter");
		mouse(canvas, 300, 100, 300, 100, false);
		assertEquals(1, aut.getStates().length);
		assertEquals(0, aut.getTransitionsFromState(s0).length);
	}

	@Test
	void formulaTranslatesToAnAutomatonInANewFrame() throws Exception {
		EnvironmentFrame result = translated("G F p");
		assertTrue(OmegaUtil.isBA((FiniteAutomaton) result.getEnvironment().getObject()));
		// The frame is described by the formula it came from.
		assertTrue(result.getDescription().contains("p"));
	}

	@Test
	void complementBySafraOpensTheResultInANewFrame() throws Exception {
		// The language of the automaton and that of its complement must not intersect. This is
		// checked on the frames' own objects.
		EnvironmentFrame source = translated("G F p");
		JMenuItem safra = onEdt(() -> item(source.getJMenuBar(), "Operation", "Complement",
				"Safra's Construction"));
		EnvironmentFrame result = newFrame(() -> safra.doClick());
		FiniteAutomaton gfp = (FiniteAutomaton) source.getEnvironment().getObject();
		FiniteAutomaton complement = (FiniteAutomaton) result.getEnvironment().getObject();
		assertTrue(complement.getStates().length > 0);
		assertEquals(BuchiACC.EMPTY, BuchiACC.isEmpty(BuchiACC.intersection(gfp, complement)));
	}

	@Test
	void malformedFormulaIsReportedAndNotTranslated() throws Exception {
		// The frame count is taken before the click, and the click is posted later because the
		// error message it raises is modal.
		JMenuItem translate = formulaFrame("G (p");
		int frames = Universe.numberOfFrames();
		SwingUtilities.invokeLater(translate::doClick);
		waitFor(WindowsTest::optionPaneShowing, "the error message");
		assertEquals("Illegal Format", onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return ((JDialog) w).getTitle();
			return null;
		}));
		answerDialogs();
		// Gives a wrongly opened frame time to appear before the count is compared.
		Thread.sleep(500);
		assertEquals(frames, Universe.numberOfFrames());
	}

	/** Types a formula into a new formula frame and translates it with the first "To BA" item. */
	static EnvironmentFrame translated(String formula) throws Exception {
		// Returns the frame that the translation opens.
		JMenuItem translate = formulaFrame(formula);
		return newFrame(() -> translate.doClick());
	}

	/** Types a formula into a new formula frame and gives its first "To BA" item. */
	static JMenuItem formulaFrame(String formula) throws Exception {
		// The formula is set on the event thread, and a null last step takes the first item under
		// "To BA".
		EnvironmentFrame ff = newFrame(() -> click(MainFrame.getFrame(), "QPTL Formula"));
		return onEdt(() -> {
			assertTrue(ff.getEnvironment().getActive() instanceof QPTLEditorPanel);
			((QPTLFormula) ff.getEnvironment().getObject()).setText(formula);
			return item(ff.getJMenuBar(), "Translate", "To BA", null);
		});
	}

	// ---------------------------------------------------------------- helpers

	static <T> T onEdt(Callable<T> c) throws Exception {
		// The arrays let the lambda hand back a result or an exception. A checked exception from
		// the work is rethrown on the caller's thread. This must be called off the event thread,
		// since invokeAndWait throws there.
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
	 * The condition is checked on the calling thread every 50 ms for up to 30 seconds. It then
	 * fails with an AssertionError naming what was awaited.
	 */
	static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/**
	 * Runs an action later on the event thread, answers the dialogs it raises with their first
	 * button, and returns the frame it opens.
	 */
	static EnvironmentFrame newFrame(Runnable action) throws Exception {
		// Snapshots the frames and threads that exist before the action. A frame is accepted only
		// if it is new, showing and not holding an AutomatonController, and only once no thread
		// started since the snapshot is still working. Each 100 ms round answers any open dialog,
		// so a dialog raised by the action gets its OK, Yes or first button.
		List<EnvironmentFrame> before = Arrays.asList(Universe.frames());
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		SwingUtilities.invokeLater(action);
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			for (EnvironmentFrame f : Universe.frames())
				if (!before.contains(f) && f.isShowing() && !(f.getEnvironment().getObject() instanceof goal.util.AutomatonController)
						&& !actionRunning(threads))
					return f;
			answerDialogs();
			Thread.sleep(100);
		}
		// The failure lists the showing windows with their button texts, such as "JDialog[OK,
		// Cancel] ".
		throw new AssertionError("no new frame; showing: " + onEdt(WindowsTest::showing));
	}

	/** Whether a thread started since the given snapshot still works on an action's result. */
	static boolean actionRunning(Set<Thread> before) {
		// A thread counts as an action still running if it is new, alive, and either a ProgressBar
		// or a thread with a default "Thread-" name.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.isAlive() && (t instanceof ProgressBar || t.getName().startsWith("Thread-")))
				return true;
		return false;
	}

	static String showing() {
		StringBuilder b = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				b.append(w.getClass().getSimpleName()).append(texts(w, AbstractButton.class)).append(' ');
		return b.toString();
	}

	/** Presses OK (or the first button) of every dialog that is showing. */
	static void answerDialogs() throws Exception {
		// The last OK or Yes button wins. Failing that, the first button is pressed, but only in
		// dialogs that hold a JOptionPane; other dialogs are left open. The click is posted later,
		// because a click that opens a modal dialog would block this task.
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				List<AbstractButton> bs = components((JDialog) w, AbstractButton.class);
				AbstractButton pick = null;
				for (AbstractButton b : bs)
					if ("OK".equals(b.getText().trim()) || "Yes".equals(b.getText()))
						pick = b;
				if (pick == null && !bs.isEmpty() && components((JDialog) w, JOptionPane.class).size() > 0)
					pick = bs.get(0);
				if (pick != null)
					SwingUtilities.invokeLater(pick::doClick);
			}
			return null;
		});
	}

	/** Presses the tool button whose tool tip, shortcut marks aside, starts with the text. */
	static AbstractButton tool(EditorPane editor, String tip) throws Exception {
		// Parentheses are removed from the tool tip before the prefix match, so a tip with a
		// shortcut in parentheses still matches.
		AbstractButton b = onEdt(() -> {
			for (AbstractButton k : components(editor.getToolBar(), AbstractButton.class))
				if (k.getToolTipText() != null
						&& k.getToolTipText().replaceAll("[()]", "").startsWith(tip))
					return k;
			throw new AssertionError("no tool " + tip);
		});
		// The click is posted later, and the empty onEdt waits until the events queued before it
		// have been handled.
		SwingUtilities.invokeLater(b::doClick);
		onEdt(() -> null);
		return b;
	}

	/** Presses at one point, drags to another and releases there. */
	static void mouse(Component c, int x, int y, int x2, int y2, boolean popup) throws Exception {
		// Sends a press, a drag only if the end point differs, then a release, all with one
		// timestamp. Only the press is marked as a popup trigger, and the release carries no
		// button mask because no button is down after it.
		Runnable r = () -> {
			int button = popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
			int mask = popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
			long t = System.currentTimeMillis();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, t, mask, x, y, 1, popup, button));
			if (x != x2 || y != y2)
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, t, mask, x2, y2, 1, false, button));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, t, 0, x2, y2, 1, false, button));
		};
		// Runs directly on the event thread, as it does when called from invokeLater, and
		// otherwise waits for it there.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeAndWait(r);
	}

	/** Types the text into the input dialog that opens and presses OK. */
	static void answerInput(String text) throws Exception {
		// Waits for any showing text field, fills it, and presses the OK of the dialog that has an
		// OK button.
		waitFor(() -> showingField() != null, "an input dialog");
		onEdt(() -> {
			showingField().setText(text);
			showingButton("OK", "OK").doClick();
			return null;
		});
	}

	/**
	 * True if any showing dialog contains a JOptionPane; it is polled from the test thread by
	 * waitFor.
	 */
	static boolean optionPaneShowing() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !components((JDialog) w, JOptionPane.class).isEmpty())
				return true;
		return false;
	}

	/**
	 * The first showing text field of any showing dialog, or null while there is none.
	 */
	static JTextField showingField() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				for (JTextField f : components((JDialog) w, JTextField.class))
					if (f.isShowing())
						return f;
		return null;
	}

	/** The button of a showing dialog that also has a button with the second text. */
	static JButton showingButton(String text, String other) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && texts((JDialog) w, JButton.class).contains(other))
				for (JButton b : components((JDialog) w, JButton.class))
					if (b.isShowing() && text.equals(b.getText()))
						return b;
		throw new AssertionError("no button " + text);
	}

	/**
	 * Searches the layered pane of each showing window, which is where a popup menu's items are
	 * found.
	 */
	static JMenuItem showingItem(String text) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof RootPaneContainer)
				for (JMenuItem i : components(((RootPaneContainer) w).getLayeredPane(), JMenuItem.class))
					if (i.isShowing() && text.equals(i.getText()))
						return i;
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * doClick runs on the calling thread, so callers use it from actions that newFrame posts to
	 * the event thread.
	 */
	static void click(Container c, String text) {
		for (JButton b : components(c, JButton.class))
			if (text.equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Depth first: each component comes before its own children, and nested containers are
	 * searched too.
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

	/**
	 * Button texts in the depth-first order of components.
	 */
	static List<String> texts(Container c, Class<? extends AbstractButton> type) {
		List<String> ret = new ArrayList<String>();
		for (AbstractButton b : components(c, type))
			ret.add(b.getText());
		return ret;
	}

	/**
	 * Menu titles in menu bar order.
	 */
	static List<String> menuNames(JMenuBar bar) {
		List<String> ret = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			ret.add(bar.getMenu(i).getText());
		return ret;
	}

	/**
	 * Finds a menu item by the texts on its path; a null text takes the first item there.
	 */
	static JMenuItem item(JMenuBar bar, String menu, String... path) {
		// If several menus share the name, the last one wins. Each step casts the current item to
		// JMenu, so only the last step may name a plain item. A null step takes the first non-null
		// item of the menu.
		JMenuItem current = null;
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (bar.getMenu(i).getText().equals(menu))
				current = bar.getMenu(i);
		assertNotNull(current, menu);
		for (String step : path) {
			JMenu m = (JMenu) current;
			JMenuItem next = null;
			for (int i = 0; i < m.getItemCount() && next == null; i++) {
				JMenuItem k = m.getItem(i);
				if (k != null && (step == null || step.equals(k.getText())))
					next = k;
			}
			assertNotNull(next, step);
			current = next;
		}
		return current;
	}
}
