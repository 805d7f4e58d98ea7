package goal;

import goal.cmd.BreakException;
import goal.cmd.Context;
import goal.cmd.ContinueException;
import goal.cmd.EvaluationException;
import goal.cmd.ExitException;
import goal.cmd.Statement;
import goal.cmd.UninitializedException;
import goal.cmd.parser.CMDParser;
import goal.cmd.parser.ParseException;
import goal.config.Configuration;
import goal.config.FontChangeListener;
import goal.gui.GUIHelper;
import goal.gui.MainFrame;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import welvomex.gui.environment.Universe;

/**
 * Starts the program. With arguments, they are joined into one command line and run, e.g.
 * "batch script.gs", "interactive" or "complement -m safra a.gff"; an error prints its message and
 * the program ends with status 1. Without arguments the top window opens.
 */
public class Main {

	public static void main(String[] args) {
		if (args.length > 0) {
			if (!run(String.join(" ", args)))
				System.exit(1);
			return;
		}

		// No arguments: the top window. The fonts of the preferences apply to every window, also
		// when they are changed later.
		Configuration.addFontChangeListener(new FontChangeListener() {
			@Override
			public void systemFontChanged(Font font) {
				FontUIResource f = new FontUIResource(font);
				for (Object key : UIManager.getLookAndFeelDefaults().keySet().toArray())
					if (key.toString().endsWith(".font"))
						UIManager.put(key, f);
				for (Window w : Window.getWindows())
					SwingUtilities.updateComponentTreeUI(w);
			}

			@Override
			public void drawingFontChanged(Font font) {
				for (Window w : Window.getWindows())
					w.repaint();
			}
		});
		Configuration.load();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The top window's menus offer Open only if a file chooser exists when its class
				// loads, so the chooser comes first.
				Universe.createChooser();
				JFrame top = MainFrame.getFrame();
				GUIHelper.center(top);
				top.setVisible(true);
			}
		});
	}

	/**
	 * Parses and runs one command line in a new context.
	 *
	 * @param line the command line
	 * @return false if it ended with an error, whose message is printed
	 */
	public static boolean run(String line) {
		Context ctx = new Context();
		try {
			Statement stmt = new CMDParser(line).block();
			stmt.eval(ctx);
		} catch (ExitException e) {
			// exit ends the program normally
		} catch (ParseException | EvaluationException | UninitializedException e) {
			System.err.println(e.getMessage());
			return false;
		} catch (BreakException | ContinueException e) {
			System.err.println("ERROR: break or continue outside a loop.");
			return false;
		} catch (RuntimeException e) {
			// e.g. an unknown algorithm or automaton type given to a command
			System.err.println("ERROR: " + e);
			return false;
		}
		return true;
	}
}
