/*
 * Drives File menu actions on real Swing frames and dialogs, so each test is skipped without a
 * display. Actions start with invokeLater so the test thread stays free to answer their modal
 * dialogs. choose finds the file chooser, then sets and approves the file on the event thread, and
 * waitUntil polls for the outcome. The tests cover saving, closing and reopening an equivalent
 * automaton, a Dot export that leaves the frame's file, title and dirty flag alone, and a
 * cancelled close of an unsaved frame.
 */
package welvomex.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;

/**
 * Save As, an export, Close Window and Open of the File menu.
 */
class FileActionsTest {

	/**
	 * Chooses the file in the file chooser the action shows.
	 */
	static void choose(File file) throws Exception {
		JDialog d = DialogDriver.waitForDialog(x -> DialogDriver.find(x, JFileChooser.class, null) != null);
		JFileChooser chooser = DialogDriver.find(d, JFileChooser.class, null);
		// Selecting and approving run on the event thread, and the test waits until both are done.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
		// Polls every 100 ms for at most 20 seconds, then asserts once more so that a timeout
		// fails the test.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	@Test
	void savedAutomatonIsOpenedAgainAfterClosing(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// A chooser is created only when none is set, so one left by an earlier test is reused.
		if (Universe.CHOOSER == null)
			Universe.CHOOSER = new JFileChooser();
		FiniteAutomaton a = DialogDriver.ba("[] <> p");
		EnvironmentFrame frame = FrameFactory.createFrame(a);
		Environment env = frame.getEnvironment();
		// Marking the frame dirty lets the cleared flag show that the save finished.
		env.setDirty();

		// invokeLater, not invokeAndWait: the action shows a modal chooser that only choose, on
		// this thread, can answer.
		SwingUtilities.invokeLater(() -> new SaveAsAction(env).actionPerformed(null));
		choose(dir.resolve("gfp").toFile());
		waitUntil(() -> !env.isDirty());
		File saved = env.getFile();
		assertTrue(saved.exists());

		// This waits for the close to finish on the event thread, so the frame list is checked
		// afterwards. By now the save has cleared the dirty flag.
		SwingUtilities.invokeAndWait(() -> new CloseWindowAction(frame).actionPerformed(null));
		assertFalse(Arrays.asList(Universe.frames()).contains(frame));

		SwingUtilities.invokeLater(() -> new OpenAction().actionPerformed(null));
		choose(saved);
		// Frames are looked up by file because the frame list is shared, and frames from other
		// tests may still be open.
		waitUntil(() -> Arrays.stream(Universe.frames()).anyMatch(f -> saved.equals(f.getEnvironment().getFile())));
		EnvironmentFrame opened = Arrays.stream(Universe.frames())
				.filter(f -> saved.equals(f.getEnvironment().getFile())).findFirst().get();
		FiniteAutomaton b = (FiniteAutomaton) opened.getEnvironment().getObject();
		assertNotNull(opened.getEnvironment().getEncoder());
		assertFalse(opened.getEnvironment().isDirty());
		// Equivalence, not identity, because the reopened automaton is a new object read back from
		// the file.
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(a, b, null));
	}

	@Test
	void exportLeavesTheFrameItsFileAndTitle(@TempDir Path dir) throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		if (Universe.CHOOSER == null)
			Universe.CHOOSER = new JFileChooser();
		EnvironmentFrame frame = FrameFactory.createFrame(DialogDriver.ba("[] <> p"));
		Environment env = frame.getEnvironment();
		env.setDirty();
		String title = frame.getDescription();

		SwingUtilities.invokeLater(() -> new SaveAsAction(env).actionPerformed(null));
		JDialog d = DialogDriver.waitForDialog(x -> DialogDriver.find(x, JFileChooser.class, null) != null);
		JFileChooser chooser = DialogDriver.find(d, JFileChooser.class, null);
		// Choosing the Dot filter before approving turns this Save As into an export.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(chooser.getChoosableFileFilters())
				.filter(f -> f.getDescription().equals("Dot file (.dot)")).forEach(chooser::setFileFilter));
		choose(dir.resolve("gfp").toFile());
		// The chosen name "gfp" is written as gfp.dot.
		waitUntil(() -> dir.resolve("gfp.dot").toFile().exists());
		// The empty task runs only after the events queued before it, so the action's updates on
		// the event thread are done before the asserts.
		SwingUtilities.invokeAndWait(() -> { });
		assertNull(env.getFile());
		assertEquals(title, frame.getDescription());
		assertTrue(env.isDirty());
	}

	@Test
	void unsavedFrameStaysOpenWhenClosingIsCancelled() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		EnvironmentFrame frame = FrameFactory.createFrame(DialogDriver.ba("p U q"));
		frame.getEnvironment().setDirty();
		SwingUtilities.invokeLater(() -> new CloseWindowAction(frame).actionPerformed(null));
		// The prompt for the unsaved frame is answered with Cancel.
		DialogDriver.click(DialogDriver.waitForDialogWithButton("Cancel"), "Cancel");
		// Flushes pending events so the frame's state after the cancel is settled before the
		// checks.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(Arrays.asList(Universe.frames()).contains(frame));
		assertTrue(frame.isDisplayable());
		assertTrue(frame.getEnvironment().isDirty());
	}
}
