package welvomex.gui.viewer;

import goal.game.GState;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.WELVOMEXAutomaton;

/**
 * An automaton drawer that also keeps a selection of states and transitions, drawn
 * semi-transparently over them, and the coloured marks (highlights) of transitions.
 */
public class SelectionDrawer extends AutomatonDrawer {
	/** The colour drawn over selected states and transitions. */
	public static final Color SELECTED_COLOR = new Color(255, 0, 0, 96);

	private Set<State> selectedStates = new LinkedHashSet<State>();

	private Set<Transition> selectedTransitions = new LinkedHashSet<Transition>();

	private Map<Transition, Color> marks = new LinkedHashMap<Transition, Color>();

	public SelectionDrawer(WELVOMEXAutomaton automaton) {
		super(automaton);
	}

	/**
	 * A new automaton brings an empty selection and no marks.
	 */
	@Override
	public void setAutomaton(WELVOMEXAutomaton automaton) {
		selectedStates.clear();
		selectedTransitions.clear();
		marks.clear();
		super.setAutomaton(automaton);
	}

	@Override
	protected void drawTransitions(Graphics g) {
		super.drawTransitions(g);
		Graphics2D g2 = (Graphics2D) g;
		dropRemoved();
		for (Map.Entry<Transition, Color> e : marks.entrySet()) {
			TransitionArrow a = arrowForTransition(e.getKey());
			if (a != null)
				a.drawHighlight(g2, e.getValue());
		}
		for (Transition t : selectedTransitions) {
			TransitionArrow a = arrowForTransition(t);
			if (a != null)
				a.drawHighlight(g2, SELECTED_COLOR);
		}
	}

	/**
	 * Draws the state, and over it the selection colour if it is selected.
	 */
	@Override
	public void drawState(Graphics g, State s) {
		super.drawState(g, s);
		if (selectedStates.contains(s)) {
			Graphics2D g2 = (Graphics2D) g;
			Color old = g2.getColor();
			Point p = s.getPoint();
			int r = radius(s) + 3;
			g2.setColor(SELECTED_COLOR);
			g2.fill(new Ellipse2D.Double(p.x - r, p.y - r, 2 * r, 2 * r));
			g2.setColor(old);
		}
	}

	/**
	 * States and transitions deleted from the automaton leave the selection and the marks.
	 */
	private void dropRemoved() {
		Set<Transition> present = new HashSet<Transition>(Arrays.asList(getAutomaton().getTransitions()));
		selectedTransitions.retainAll(present);
		marks.keySet().retainAll(present);
		selectedStates.retainAll(new HashSet<State>(Arrays.asList(getAutomaton().getStates())));
	}

	public void addSelected(State state) {
		if (selectedStates.add(state))
			distributeChangeEvent();
	}

	public void addSelected(Transition transition) {
		if (selectedTransitions.add(transition))
			distributeChangeEvent();
	}

	public void removeSelected(State state) {
		if (selectedStates.remove(state))
			distributeChangeEvent();
	}

	public void removeSelected(Transition transition) {
		if (selectedTransitions.remove(transition))
			distributeChangeEvent();
	}

	/**
	 * Clears the selection of states and transitions.
	 */
	public void clearSelected() {
		selectedStates.clear();
		selectedTransitions.clear();
		distributeChangeEvent();
	}

	public State[] getSelected() {
		return selectedStates.toArray(new State[0]);
	}

	public Transition[] getSelectedTransitions() {
		return selectedTransitions.toArray(new Transition[0]);
	}

	public boolean isMarkedTransition(Transition t) {
		return marks.containsKey(t);
	}

	public void addTransitionMark(Transition t, Color c) {
		marks.put(t, c);
		distributeChangeEvent();
	}

	public void removeTransitionMark(Transition t) {
		if (marks.remove(t) != null)
			distributeChangeEvent();
	}

	/**
	 * Clears the marks of all transitions and the highlight colours of all states.
	 */
	public void clearAllMark() {
		marks.clear();
		for (State s : getAutomaton().getStates())
			s.setProperty("STATE_COLOR", null);
		distributeChangeEvent();
	}

	/**
	 * Hands a game state to the other player.
	 */
	public void changePlayerofState(State s) {
		if (s instanceof GState) {
			((GState) s).changePlayer();
			distributeChangeEvent();
		}
	}
}
