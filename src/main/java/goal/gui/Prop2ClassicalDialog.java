package goal.gui;

import goal.automata.Automaton;

import javax.swing.JFrame;

/**
 * Lets the user give a classical symbol for each distinct propositional transition label, then
 * turns the automaton's alphabet into a classical one. The conversion itself is the one of
 * Classical2PropDialog, which always converts into the type opposite to the automaton's current
 * alphabet.
 */
public class Prop2ClassicalDialog extends Classical2PropDialog {
	private static final long serialVersionUID = 2504863140251374716L;

	public Prop2ClassicalDialog(Automaton automaton, JFrame frame) {
		super(automaton, frame);
		setTitle("Classical Alphabet");
	}
}
