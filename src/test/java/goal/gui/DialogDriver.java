package goal.gui;

import static org.junit.jupiter.api.Assertions.fail;

import goal.automata.fsa.FiniteAutomaton;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.ltl2ba.LTL2BATranslators;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the windows a test opened and answers their dialogs as a user would; makes the automata
 * the tests work on.
 */
public class DialogDriver {

	/**
	 * A Büchi automaton for the formula, by LTL2BA.
	 */
	public static FiniteAutomaton ba(String formula) throws Exception {
		return new LTL2BATranslators.QPTL2BA().translate(QPTLUtil.parse(null, formula));
	}

	/**
	 * Waits until a showing dialog passes the test.
	 */
	public static JDialog waitForDialog(java.util.function.Predicate<JDialog> test) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			JDialog found = onEDT(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w))
						return (JDialog) w;
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		fail("no such dialog appeared");
		return null;
	}

	/**
	 * Waits for a showing dialog with a button of the text.
	 */
	public static JDialog waitForDialogWithButton(String text) throws Exception {
		return waitForDialog(d -> find(d, AbstractButton.class, text) != null);
	}

	/**
	 * Waits for a showing option pane and returns it.
	 */
	public static JOptionPane waitForOptionPane() throws Exception {
		JDialog d = waitForDialog(x -> find(x, JOptionPane.class, null) != null);
		return find(d, JOptionPane.class, null);
	}

	/**
	 * Clicks the button of the text in the container.
	 */
	public static void click(Container c, String text) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, text);
		if (b == null)
			fail("no button " + text);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * The first component of the type, depth first; with a text, the first button of that text.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))))
				return (T) child;
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * Runs the work on a thread of its own, as the dialogs it shows are modal; the future ends with
	 * its failure, if any.
	 */
	public static CompletableFuture<Void> inBackground(Callable<?> work) {
		return CompletableFuture.runAsync(() -> {
			try {
				work.call();
			} catch (Exception e) {
				throw new CompletionException(e);
			}
		});
	}

	public static <T> T onEDT(Callable<T> c) throws Exception {
		AtomicReference<T> ret = new AtomicReference<T>();
		AtomicReference<Exception> ex = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null)
			throw ex.get();
		return ret.get();
	}
}
