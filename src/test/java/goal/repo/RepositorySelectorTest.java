/*
 * Tests the local Büchi repository. One test opens the selector dialog on the EDT, checks the
 * shipped entries are listed in length order, re-sorts them with each button, opens the first
 * entry and compares the automaton with the entry's formula. The other creates the user
 * repository, adds two entries for one copied example file and reads them back from the index,
 * deleting the whole directory afterwards.
 */
package goal.repo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.gui.DialogDriver;
import goal.logic.qptl.util.QPTLUtil;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Repository > Local Büchi Repository: the shipped entries are listed, sorted both ways and opened.
 */
class RepositorySelectorTest {

	/**
	 * Each entry must compare at most equal to the next; a model with fewer than two entries
	 * passes.
	 */
	static void assertSorted(ListModel<?> m, Comparator<Entry> c) {
		for (int i = 1; i < m.getSize(); i++)
			assertTrue(c.compare((Entry) m.getElementAt(i - 1), (Entry) m.getElementAt(i)) <= 0);
	}

	@Test
	void entriesAreListedSortedAndOpened() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// A one-element array lets the EDT task hand the selector back to this thread.
		RepositorySelector[] selector = new RepositorySelector[1];
		SwingUtilities.invokeLater(() -> {
			selector[0] = new RepositorySelector(null);
			selector[0].setVisible(true);
		});
		JDialog d = DialogDriver.waitForDialogWithButton("Lexico. Order");
		JList<?> list = DialogDriver.find(d, JList.class, null);
		// At least all shipped entries, and no fewer than 4, must be listed.
		assertTrue(list.getModel().getSize() >= Repository.getSystemDefinedRepository().length);
		assertTrue(list.getModel().getSize() >= 4);
		assertSorted(list.getModel(), new EntryLengthComparator());
		DialogDriver.click(d, "Lexico. Order");
		assertSorted(list.getModel(), new EntryLexiOrderComparator());
		// Button labels are matched exactly, padding spaces included.
		DialogDriver.click(d, "   Length   ");
		assertSorted(list.getModel(), new EntryLengthComparator());

		// Selects the first entry so Open has one to return.
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		DialogDriver.click(d, "       Open       ");
		Entry e = selector[0].getSelectedEntry();
		assertNotNull(e);
		// Opened on the EDT, since this builds a frame.
		EnvironmentFrame frame = DialogDriver.onEDT(() -> Repository.openAsFrame(e));
		FiniteAutomaton a = (FiniteAutomaton) frame.getEnvironment().getObject();
		assertSame(BuchiACC.EQUIVALENCE, BuchiACC.isEquivalent(a, QPTLUtil.parse(null, e.getFormula())));
	}

	@Test
	void addedEntryIsListedFromTheIndexAgain() throws Exception {
		// The real user repository path is used; the test is skipped when it already exists, so
		// the cleanup below deletes only what this test made.
		File dir = new File(Repository.USER_REPO_PATH);
		assumeFalse(dir.exists(), "keeps an existing user repository untouched");
		// The temp file gets a copy of the shipped GFp example, so the formula "G F p" matches its
		// contents.
		File gff = File.createTempFile("GFq", ".gff");
		try (InputStream in = Repository.class.getResourceAsStream("/examples/GFp.gff")) {
			Files.copy(in, gff.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		try {
			Repository.createUserRepository();
			// a description may hold a comma, or be empty
			Entry e = new Entry(gff.getName(), "G F p", "added, by hand", EntryType.UserDefined, null);
			Repository.addEntry(e, gff);
			// A second entry for the same file, with an empty description; both must come back
			// from the index, giving 2.
			Repository.addEntry(new Entry(gff.getName(), "G F p", "", EntryType.UserDefined, null), gff);
			Entry[] listed = Repository.getUserDefinedRepository();
			assertEquals(2, listed.length, Arrays.toString(listed));
			assertEquals("G F p", listed[0].getFormula());
			assertNotNull(Repository.openAsAutomaton(listed[0]));
		} finally {
			gff.delete();
			// Every file in the repository directory is removed before the directory itself can be
			// deleted.
			for (File f : dir.listFiles())
				f.delete();
			dir.delete();
		}
	}
}
