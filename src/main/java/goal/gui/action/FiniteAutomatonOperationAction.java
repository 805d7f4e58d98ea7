/*
 * Base for actions that turn one FiniteAutomaton into another and then show the result.
 * postProcess reads two flags set by subclasses. layout, true by default, decides whether
 * GEMLayout arranges the new frame. in_place, false by default, decides whether a new frame is
 * opened at all.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.graph.GEMLayout;

import javax.swing.Icon;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

public abstract class FiniteAutomatonOperationAction extends FiniteAutomatonAction<FiniteAutomaton> {

	private static final long serialVersionUID = 4224102214007466148L;
	private boolean layout = true;
	private boolean in_place = false;

	public FiniteAutomatonOperationAction(EnvironmentFrame frame, String string, Icon icon) {
		super(frame, string, icon);
	}

	protected void setInPlace(boolean b) {
		in_place = b;
	}

	public void setLayout(boolean b) {
		layout = b;
	}

	/**
	 * A null output ends here with no frame. When not in place, the result gets a new frame marked
	 * dirty, is laid out only if layout is still true, and is passed to
	 * OmegaUtil.askForSimplification. When in place, only the current frame is brought to the
	 * front.
	 */
	@Override
	public void postProcess() {
		FiniteAutomaton ret = getOutput();
		if (ret == null)
			return;

		if (!in_place) {
			EnvironmentFrame frame = FrameFactory.createFrame(ret);
			frame.getEnvironment().setDirty();
			if (layout)
				GEMLayout.layout(frame);
			OmegaUtil.askForSimplification(frame);
		} else {
			getEnvironmentFrame().toFront();
		}
	}

}
