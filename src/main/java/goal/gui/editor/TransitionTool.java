package goal.gui.editor;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.alternating.AAState;
import goal.game.GState;
import goal.gui.viewer.AutomatonPane;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import welvomex.automata.State;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.editor.EditCanvas;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * The tool that adds a transition: press on the source state, drag to the target state (the same
 * state for a self-loop) and release, then enter the label.
 */
public class TransitionTool extends Tool {
	/** The state the drag started on, or null. */
	private State from = null;

	/** The pointer during the drag. */
	private Point current = null;

	public TransitionTool(AutomatonPane view, AutomatonDrawer drawer) {
		super(view, drawer);
	}

	@Override
	public String getToolTip() {
		return "Transition Creator";
	}

	@Override
	public KeyStroke getKey() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_T, 0);
	}

	@Override
	public Icon getIcon() {
		return ToolIcon.Transition;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.JToggleButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (!SwingUtilities.isLeftMouseButton(event))
			return;
		from = getDrawer().stateAtPoint(event.getPoint());
		current = event.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		if (from == null)
			return;
		current = event.getPoint();
		getView().repaint();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		State source = from;
		from = null;
		current = null;
		if (source == null)
			return;
		getView().repaint();
		State target = getDrawer().stateAtPoint(event.getPoint());
		if (target != null)
			addTransition(source, target);
	}

	/**
	 * Draws the line from the source state to the pointer while dragging.
	 */
	@Override
	public void draw(Graphics g) {
		State s = from;
		Point p = current;
		if (s == null || p == null)
			return;
		g.setColor(Color.GRAY);
		g.drawLine(s.getPoint().x, s.getPoint().y, p.x, p.y);
	}

	/**
	 * Asks for the label, unless the transition carries none, and adds the transition. Nothing is
	 * added when the user cancels.
	 */
	private void addTransition(State source, State target) {
		WELVOMEXAutomaton aut = getDrawer().getAutomaton();
		String label = "";
		if (needsLabel(aut, source)) {
			label = askLabel(aut);
			if (label == null)
				return;
		}
		aut.addTransition(new FSATransition(source, target, label));
		if (getView() instanceof EditCanvas)
			((EditCanvas) getView()).edited();
		getView().repaint();
	}

	/**
	 * Automata with labels on states, virtual states of alternating automata and unlabelled game
	 * states have transitions without labels.
	 */
	private static boolean needsLabel(WELVOMEXAutomaton aut, State source) {
		if (aut instanceof Automaton && ((Automaton) aut).getLabelType() == Automaton.LabelType.ONSTATE)
			return false;
		if (source instanceof AAState && ((AAState) source).getStateType() == AAState.StateType.Virtual)
			return false;
		if (source instanceof GState && ((GState) source).no_Label)
			return false;
		return true;
	}

	/**
	 * Asks until the label fits the alphabet: a conjunction of propositions, each possibly negated
	 * with ~, separated by spaces (empty or True for any symbol) for propositional alphabets, one
	 * symbol for classical ones. Returns null on cancel.
	 */
	private String askLabel(WELVOMEXAutomaton aut) {
		AlphabetType type = (aut instanceof Automaton) ? ((Automaton) aut).getAlphabetType() : null;
		String message = (type == AlphabetType.CLASSICAL) ? "Input a symbol:"
				: "Input a label, e.g. \"p ~q\" (empty for True):";
		String label = "";
		while (true) {
			label = (String) JOptionPane.showInputDialog(getView(), message, "Transition Label",
					JOptionPane.QUESTION_MESSAGE, null, null, label);
			if (label == null)
				return null;
			label = label.trim();
			if (isValidLabel(type, label))
				return label;
			JOptionPane.showMessageDialog(getView(), "\"" + label + "\" is not a valid label.",
					"Transition Label", JOptionPane.ERROR_MESSAGE);
		}
	}

	static boolean isValidLabel(AlphabetType type, String label) {
		if (type == null)
			return true;
		if (type == AlphabetType.CLASSICAL)
			return type.isValidAtomic(label);
		if (label.length() == 0 || label.equalsIgnoreCase("true"))
			return true;
		for (String literal : label.split("\\s+")) {
			String atom = literal.startsWith("~") ? literal.substring(1) : literal;
			if (!type.isValidAtomic(atom))
				return false;
		}
		return true;
	}
}
