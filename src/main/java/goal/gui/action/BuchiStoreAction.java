/*
 * Opens a fixed web address in the system browser through java.awt.Desktop, or shows that address
 * in a message dialog when browsing is not supported. It is offered for finite automata and QPTL
 * formulas, runs without a progress bar, and its empty preProcess and postProcess mean no input
 * check runs and no result is shown.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.gui.editor.QPTLFormula;

import java.awt.Desktop;
import java.net.URL;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public class BuchiStoreAction extends FiniteAutomatonAction<Void> {
	private static final long serialVersionUID = -1978896133809668619L;

	private final static String url = "http://repository.example/";

	public BuchiStoreAction(EnvironmentFrame frame) {
		super(frame, "Online Büchi Repository", null);
		this.setProgressBar(false);
	}

	public static boolean isApplicable(Object object) {
		if (object instanceof FiniteAutomaton || object instanceof QPTLFormula) {
			return true;
		}
		return false;
	}

	@Override
	public void preProcess() throws Exception {

	}

	@Override
	public Void process() throws Exception {
		Desktop desktop = Desktop.getDesktop();
		if (desktop.isSupported(Desktop.Action.BROWSE)) {
			// Errors from browse or from building the URI are not caught here; process declares
			// Exception, so they pass to its caller.
			desktop.browse(new URL(url).toURI());
		} else {
			JOptionPane.showMessageDialog(getEnvironmentFrame(),
					"We are unable to open the browser.  "
							+ "Please visit " + url
							+ " in your favorite browser.",
					"Failed to Launch Browser",
					JOptionPane.PLAIN_MESSAGE);
		}
		return null;
	}

	@Override
	public void postProcess() {

	}

}
