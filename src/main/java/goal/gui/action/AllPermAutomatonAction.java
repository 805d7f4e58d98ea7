/*
 * Base for actions whose process yields an array of finite automata. postProcess opens each
 * automaton in its own frame, marks it dirty, re-lays it out when needed and offers
 * simplification. It ends with one dialog listing each frame's title and state count. The layout
 * set holds the output indices whose frames are always re-laid out.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;
import goal.gui.OptionPaneFactory;

import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

public abstract class AllPermAutomatonAction extends
		FiniteAutomatonAction<FiniteAutomaton[]> {

	private static final long serialVersionUID = 4052581620641806872L;

	private HashSet<Integer> layout = new HashSet<Integer>();

	public AllPermAutomatonAction(EnvironmentFrame frame, String string,
			Icon icon) {
		super(frame, string, icon);
	}

	/**
	 * Indices live in a HashSet, so adding one twice or removing one that is absent has no effect.
	 */
	public void setLayout(int index, boolean enabled) {
		if (enabled) {
			layout.add(index);
		} else {
			layout.remove(index);
		}
	}

	@Override
	public void postProcess() {
		StringBuffer msg = new StringBuffer();
		int index = 0;
		for (FiniteAutomaton aut : this.getOutput()) {
			EnvironmentFrame frame = FrameFactory
					.createFrame(aut);
			frame.getEnvironment().setDirty();
			// The frame is re-laid out when layout is enabled for its index or the state count differs from the input's.
			if (layout.contains(index)
					|| getInput().getStates().length != aut.getStates().length)
				GEMLayout.layout(frame);
			// index follows the position in the output array, matching the indices given to
			// setLayout.
			index++;
			OmegaUtil.askForSimplification(frame);

			msg.append(frame.getTitle() + ": " + aut.getStates().length + "\n");
		}

		// This closing line is appended even when the output array is empty, so the dialog always
		// appears.
		msg.append("Please go to individual editing windows for details.");
		OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), msg,
				"Number of States", JOptionPane.INFORMATION_MESSAGE);

	}
}
