package goal.automata.graph;

import goal.config.Configuration;
import goal.gui.viewer.AutomatonPane;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.Arrays;
import java.util.Comparator;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.graph.AutomatonGraph;
import welvomex.automata.graph.GEMLayoutAlgorithm;
import welvomex.automata.graph.LayoutAlgorithm;
import welvomex.gui.editor.Editable;
import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.EnvironmentFrame;

/** Uses the {@link GEMLayoutAlgorithm} from WELVOMEX to layout automata.
 * Small automata are arranged in a circle shaped layout instead of
 * using the {@link GEMLayoutAlgorithm}.
 */
public class GEMLayout {
	
	/** StateComparator class.
	 * Class for comparing states in an automaton. 
	 */
	static class StateComparator implements Comparator<State> {

		/** The automaton used to compare states. */
		private final WELVOMEXAutomaton aut;
		
		/**
		 * Public constructor.
		 * @param aut The automaton used to compare states.
		 */
		public StateComparator(WELVOMEXAutomaton aut) {
			this.aut = aut;
		}
		
		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(State n1, State n2) {
			// Non-initial states sort before initial states, and states of the same kind sort by
			// ascending ID, so initial states take the last places on the circle.
			int comp = Integer.valueOf(n1.getID()).compareTo(n2.getID());
			boolean init1 = aut.getInitialStates().contains(n1);
			boolean init2 = aut.getInitialStates().contains(n2);
			if (init1 && init2)
				return comp;
			else if (init2)
				return -1;
			else if (init1)
				return 1;
			else
				return comp;
		}

	}
	
	/** Lays out the automaton in the frame.
	 * @param frame The environment frame to lay out a layout in. May be null.
	 */
	public static void layout(EnvironmentFrame frame) {
		// A null frame is ignored, and so is a frame whose active editor is not an EditorPane.
		if (frame == null)
			return;
		EditorPane view = null;
		Editable editor = frame.getEnvironment().getActive();
		if (editor instanceof EditorPane) {
			view = (EditorPane) editor;
			layout( view );			
		}
	}
	
	/** Updates the layout of the editor pane.
	 * @param view The view that this automaton is in. May be null, in which case,
	 * this method does nothing.
	 */
	public static void layout(EditorPane view) {
		if (view == null)
			return;
		layout(view.getAutomatonPane());
	}
		
	/** Updates the layout of the automaton pane. If the automaton pane's
	 * graph is simple enough (has at most 8 states), then the automaton is 
	 * arranged in a circle shaped layout based on {@link Configuration#getFixedLayoutDiameterBase()},
	 * and {@link Configuration#getFixedLayoutDiameterRatio()}. Otherwise, the automaton is 
	 * laid out using {@link GEMLayoutAlgorithm}.
	 * @param pane The AutomatonPane containing the Graph whose layout will be updated. May be
	 * null, in which case this method does nothing. 
	 */
	public static void layout(AutomatonPane pane) {
		if (pane == null)
			return;
		AutomatonGraph g;
		WELVOMEXAutomaton aut = pane.getDrawer().getAutomaton();
		// Automata with at most 8 states get the circle layout; larger ones go through the GEM
		// algorithm.
		if ((aut.getStates().length <= 8)) {
			fixedLayout(aut);
		}
		else {
			g = new AutomatonGraph( aut );
			LayoutAlgorithm alg = new GEMLayoutAlgorithm();
			alg.layout(g, null);
			g.moveAutomatonStates();
		}
		pane.fitToBounds(50, false);		
	}

	/** Lays out the automaton into a circle shape, placing the states
	 * in the order given by {@link StateComparator}.
	 * @param aut The automaton to lay out.
	 */
	private static void fixedLayout(WELVOMEXAutomaton aut) {
		State[] states = aut.getStates();
		Arrays.sort(states, new StateComparator(aut));
		// The angle step divides a full turn evenly, e.g. 4 states give PI/2. With no states the
		// step is infinite, but the loop never runs.
		final double delta = 2 * Math.PI / states.length;
		// Starting at PI puts the first state at the left of the centre.
		double theta = Math.PI;
		final double ratio = Configuration.getFixedLayoutDiameterRatio();
		final double base = Configuration.getFixedLayoutDiameterBase();
		// This is the radius, half of the diameter states * ratio + base, e.g. (4 * 20 + 100) / 2
		// = 90.
		final double distance = (states.length * ratio + base) / 2.0;
		AffineTransform transform = new AffineTransform();
		for (State s : states) {
			transform.setToIdentity();
			// Offsetting the centre by 50 + radius makes the circle's bounding box start at (50,
			// 50).
			transform.translate(50 + distance, 50 + distance);
			transform.rotate(theta);
			transform.translate(distance, 0);
			// The rotated point is written into the Point that getPoint() returns.
			transform.transform(new Point(0, 0), s.getPoint());
			theta += delta;
		}		
	}
	
}
