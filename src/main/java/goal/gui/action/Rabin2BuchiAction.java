package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

public class Rabin2BuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 3183935962740411725L;

	public Rabin2BuchiAction(EnvironmentFrame frame) {
		super(frame, "Rabin to Büchi", null);
	}

	/**
	 * True only for a finite automaton that passes both the Rabin and LOT checks.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ret = OmegaUtil.isRabin(o) && OmegaUtil.isLOT(o);
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		FiniteAutomaton omega = getInput().clone();
		// NR2NB keeps its work tables in static fields, so only one conversion may run at a time.
		FiniteAutomaton oa;
		synchronized (OMAConverter.class) {
			oa = OMAConverter.NR2NB(omega);
		}
		oa.updateTransDisplay();
		return oa;
	}

}
