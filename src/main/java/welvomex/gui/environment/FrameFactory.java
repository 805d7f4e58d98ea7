package welvomex.gui.environment;

import goal.automata.Automaton;
import goal.gui.editor.ControlEditorPane;
import goal.gui.editor.DefaultToolBox;
import goal.gui.editor.QPTLEditorPanel;
import goal.gui.editor.QPTLFormula;
import goal.gui.environment.OmegaAutomatonEnvironment;
import goal.gui.environment.QPTLEnvironment;
import goal.gui.menu.MenuBarCreator;
import goal.util.AutomatonController;
import goal.util.ComplementController;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import welvomex.gui.editor.EditorPane;
import welvomex.gui.viewer.SelectionDrawer;

/**
 * Makes and shows the frame for an object: an automaton (finite, alternating or game) gets an
 * editor, a formula a formula panel, and the controllers of step-by-step constructions a view of
 * the automaton under construction.
 */
public class FrameFactory {

	/** Size of the frames that show automata. */
	private static final Dimension AUTOMATON_SIZE = new Dimension(720, 560);

	/**
	 * Makes, registers and shows a frame for an object. May be called from any thread; the frame
	 * is built on the event thread.
	 * 
	 * @param object an automaton, a formula, an {@link AutomatonController} or a
	 * {@link ComplementController}
	 * @return the frame, or null for any other object
	 */
	public static EnvironmentFrame createFrame(final Serializable object) {
		if (SwingUtilities.isEventDispatchThread())
			return build(object);
		final EnvironmentFrame[] ret = new EnvironmentFrame[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					ret[0] = build(object);
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		}
		return ret[0];
	}

	private static EnvironmentFrame build(Serializable object) {
		// A frame opened from the command line is the first window, so the chooser its File
		// menu needs may not exist yet.
		Universe.createChooser();
		Environment env;
		Component editor;
		String name;
		if (object instanceof AutomatonController) {
			AutomatonController c = (AutomatonController) object;
			env = new OmegaAutomatonEnvironment(c.getAutomaton());
			editor = new ControlEditorPane(env, c, new SelectionDrawer(c.getAutomaton()));
			name = "Step by Step";
		} else if (object instanceof ComplementController) {
			// The automaton is rewritten stage by stage, so it is only viewed.
			Automaton a = (Automaton) ((ComplementController) object).getAutomaton();
			env = new OmegaAutomatonEnvironment(a);
			editor = new EditorPane(new SelectionDrawer(a), new DefaultToolBox(false));
			name = "Automaton";
		} else if (object instanceof Automaton) {
			Automaton a = (Automaton) object;
			env = new OmegaAutomatonEnvironment(a);
			editor = new EditorPane(new SelectionDrawer(a), new DefaultToolBox());
			name = "Automaton";
		} else if (object instanceof QPTLFormula) {
			QPTLFormula f = (QPTLFormula) object;
			env = new QPTLEnvironment(f);
			editor = new QPTLEditorPanel(f);
			name = "Formula";
		} else
			return null;
		env.add(editor, name, null);

		EnvironmentFrame frame = new EnvironmentFrame(env);
		Universe.registerFrame(frame);
		// The menus read the frame's object, so they are made once the environment is in place.
		frame.setJMenuBar(MenuBarCreator.getMenuBar(frame));
		frame.refreshTitle();
		if (object instanceof QPTLFormula)
			frame.pack();
		else
			frame.setSize(AUTOMATON_SIZE);
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
		return frame;
	}
}
