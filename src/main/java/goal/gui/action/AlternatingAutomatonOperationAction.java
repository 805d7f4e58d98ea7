package goal.gui.action;

import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.graph.GEMLayout;

import javax.swing.Icon;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * Base class for operations on alternating automata that produce an
 * alternating automaton.
 */
public abstract class AlternatingAutomatonOperationAction extends AlternatingAutomatonAction<AlternatingAutomaton> {

	private static final long serialVersionUID = 5941265347486038294L;

	/**
	 * By default the output opens in a new frame and is laid out. setInPlace and setLayout change
	 * this.
	 */
	private boolean layout = true;

	private boolean in_place = false;

	public AlternatingAutomatonOperationAction(EnvironmentFrame frame,
			String string, Icon icon) {
		super(frame, string, icon);
	}

	protected void setInPlace(boolean b) {
		this.in_place = b;
	}

	public void setLayout(boolean b) {
		this.layout = b;
	}

	/**
	 * Invoked after process(); opens the new machine in a new frame unless the
	 * operation works in place.
	 */
	@Override
	public void postProcess() {
		AlternatingAutomaton ret = this.getOutput();
		// A null result opens no frame and does not raise the current one.
		if (ret == null) {
			return;
		}
		if (!in_place) {
			EnvironmentFrame frame = FrameFactory
					.createFrame(ret);
			frame.getEnvironment().setDirty();

			if (layout) {
				GEMLayout.layout(frame);
			}
		} else {
			// In place, the output gets no frame of its own, and only the current frame is brought
			// forward.
			this.getEnvironmentFrame().toFront();
		}
	}
}
