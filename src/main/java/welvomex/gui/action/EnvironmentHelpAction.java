/*
 * Picks one of three fixed HTML help texts by the type of the environment's current object and
 * shows it in an information dialog over the environment's frame. The texts only describe the
 * window and start nothing.
 */
package welvomex.gui.action;

import goal.automata.Automaton;
import goal.gui.editor.QPTLFormula;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import welvomex.gui.environment.Environment;
import welvomex.gui.environment.Universe;

/**
 * Explains how to work with the object of a frame: drawing an automaton, or writing a formula.
 */
public class EnvironmentHelpAction extends RestrictedAction {

	private static final long serialVersionUID = -5510935364917003744L;

	/**
	 * Swing renders a message starting with <html> as HTML, so line breaks are br tags and indents
	 * are &nbsp; entities, which HTML does not collapse the way it collapses plain spaces.
	 */
	private static final String AUTOMATON_HELP = "<html><b>Editing an automaton</b><br><br>"
			+ "The buttons above the drawing choose a tool:<br>"
			+ "&nbsp;- the arrow selects and moves states; a right click on a state, a transition<br>"
			+ "&nbsp;&nbsp;&nbsp;or the background opens a menu of what can be done there;<br>"
			+ "&nbsp;- the state tool adds a state where you click;<br>"
			+ "&nbsp;- the transition tool adds a transition: drag from one state to another<br>"
			+ "&nbsp;&nbsp;&nbsp;(or back to the same state) and type its label;<br>"
			+ "&nbsp;- the delete tool removes the state or transition you click;<br>"
			+ "&nbsp;- the acceptance button edits the acceptance condition.<br><br>"
			+ "The menus Test, Operation and Convert offer what applies to this automaton;<br>"
			+ "results open in new windows. File saves the automaton and exports it.</html>";

	/**
	 * Operators holding angle brackets are written as &lt; and &gt; so the renderer does not read
	 * them as tags, and each backslash is doubled in the Java literal so the and and or operators
	 * show with single backslashes.
	 */
	private static final String FORMULA_HELP = "<html><b>Writing a formula</b><br><br>"
			+ "Type a QPTL formula over propositions such as p and q:<br>"
			+ "&nbsp;- boolean: ~ (not), /\\ (and), \\/ (or), --&gt; (implies), &lt;--&gt; (iff);<br>"
			+ "&nbsp;- future: () or X (next), [] or G (always), &lt;&gt; or F (eventually),<br>"
			+ "&nbsp;&nbsp;&nbsp;U (until), W (unless), R (release);<br>"
			+ "&nbsp;- past: (-) (previous), (~) (before), [-] (so far), &lt;-&gt; or O (once),<br>"
			+ "&nbsp;&nbsp;&nbsp;S (since), B (back to);<br>"
			+ "&nbsp;- quantifiers: E t : ... and A t : ... over a proposition t.<br><br>"
			+ "The Translate menu turns the formula into an automaton; the Test menu<br>"
			+ "decides satisfiability, validity and the temporal hierarchy class.</html>";

	private static final String GENERAL_HELP = "<html>Use the menus of this window to work on "
			+ "what it shows.</html>";

	private Environment environment;

	public EnvironmentHelpAction(Environment environment) {
		super("Help", null);
		this.environment = environment;
		putValue(MNEMONIC_KEY, KeyEvent.VK_H);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Automaton is tested first; a null object, or one of neither type, fails both tests and
		// gets the general text.
		Object object = environment.getObject();
		String help = object instanceof Automaton ? AUTOMATON_HELP
				: object instanceof QPTLFormula ? FORMULA_HELP : GENERAL_HELP;
		JOptionPane.showMessageDialog(Universe.frameForEnvironment(environment), help, "Help",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
