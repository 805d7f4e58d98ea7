/*
 * Base for actions that turn an automaton into an automaton, and decides in postProcess how the
 * result is shown. By default the result opens in a new frame that is marked dirty, gets a GEM
 * layout and a simplification prompt. Subclasses that edit their input call setInPlace(true), and
 * then the current frame is only brought to the front.
 */
package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;

import javax.swing.Icon;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

public abstract class AutomatonOperationAction extends
		AutomatonAction<Automaton> {
	private static final long serialVersionUID = 7175708793749833054L;

	/**
	 * When cleared, postProcess skips GEMLayout on the new frame.
	 */
	private boolean layout = true;
	private boolean in_place = false;

	public AutomatonOperationAction(EnvironmentFrame frame,
			String name, Icon icon) {
		super(frame, name, icon);
	}

	protected void setInPlace(boolean value) {
		in_place = value;
	}

	public void setLayout(boolean value) {
		layout = value;
	}

	@Override
	public void postProcess() {
		Automaton ret = getOutput();
		// A null output shows nothing, neither a new frame nor the current one brought forward.
		if (ret == null) return;
		if (!in_place) {
			EnvironmentFrame frame = FrameFactory.createFrame(ret);
			frame.getEnvironment().setDirty();
			if (layout) {
				GEMLayout.layout(frame);
			}
			OmegaUtil.askForSimplification(frame);
		} else {
			this.getEnvironmentFrame().toFront();
		}
	}
}
