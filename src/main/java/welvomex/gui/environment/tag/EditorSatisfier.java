package welvomex.gui.environment.tag;

import java.awt.Component;

import welvomex.gui.editor.EditorPane;

/**
 * Picks the automaton editors among the components of an environment.
 */
public class EditorSatisfier {

	public static final EditorSatisfier satisfier = new EditorSatisfier();

	/**
	 * @param component a component of an environment
	 * @return true if the component is an automaton editor
	 */
	public boolean satisfies(Component component) {
		return component instanceof EditorPane;
	}
}
