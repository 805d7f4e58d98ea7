/*
 * Opens the Preference dialog on the Swing event thread and switches the default complementation
 * algorithm. It then presses OK, clears the value in memory and reloads it, to confirm that the
 * choice was written to GOAL.ini. The file's bytes and a clone of Configuration.props are taken
 * first and restored in finally, so the file and the in-memory preferences are put back
 * afterwards.
 */
package goal.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.gui.DialogDriver;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Preference > Configuration: a changed preference is written to GOAL.ini and read back.
 */
class ConfigurationDialogTest {

	@Test
	void changedPreferenceIsSavedAndLoadedAgain() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		File ini = new File("GOAL.ini");
		// A null snapshot means the file did not exist, so finally deletes the file the dialog
		// wrote.
		byte[] before = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
		Properties prefs = (Properties) Configuration.props.clone();
		try {
			// The action runs later on the event thread, so this thread stays free to wait for the
			// dialog and drive it.
			SwingUtilities.invokeLater(() -> new ConfigurationAction().actionPerformed(null));
			JDialog d = DialogDriver.waitForDialog(x -> "Preference".equals(x.getTitle()));
			// The first combo box of the General tab is the default complementation algorithm.
			JComboBox<?> algo = DialogDriver.find(d, JComboBox.class, null);
			// Choosing Slice when Rank is current, and Rank otherwise, makes the new selection
			// always differ from the stored value; the constant is used directly as the combo
			// index.
			int other = Configuration.getComplementAlgorithm() == Configuration.ComplementAlgorithm_Rank
					? Configuration.ComplementAlgorithm_Slice : Configuration.ComplementAlgorithm_Rank;
			SwingUtilities.invokeAndWait(() -> algo.setSelectedIndex(other));
			DialogDriver.click(d, "OK");

			// The preference is cleared in memory before load, so the asserted value can only have
			// come from the file.
			Configuration.setPreference(Configuration.ComplementAlgorithmKey, null);
			Configuration.load();
			assertEquals(other, Configuration.getComplementAlgorithm());
		} finally {
			if (before != null)
				Files.write(ini.toPath(), before);
			else
				ini.delete();
			Configuration.props.clear();
			Configuration.props.putAll(prefs);
		}
	}
}
