package goal.gui.action;

import goal.automata.StreettACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Complements a deterministic Rabin automaton into a Büchi automaton. A run of a complete
 * deterministic automaton is rejected by the Rabin pairs (E, F) exactly when, for every pair, it
 * visits E infinitely often or F only finitely often, which is the Streett condition on the same
 * pairs. The Streett automaton is then turned into a Büchi automaton.
 */
public class Rabin2CompBuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = -4316693930174567142L;

	public Rabin2CompBuchiAction(EnvironmentFrame frame) {
		super(frame, "Complement of Rabin to Büchi", null);
	}

	/**
	 * True only for a finite automaton that passes both the Rabin and LOT checks. Determinism is
	 * checked in preProcess, which reports it as an error.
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
	public void preProcess() throws Exception {
		super.preProcess();
		if (!OmegaUtil.isDeterministic(getInput()))
			throw new Exception("This automaton is nondeterministic.");
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// Every word needs a run, so the transitions of the clone are completed first. The states
		// added for this are in no pair, so their runs are rejected by the Rabin condition and
		// accepted by the Streett one.
		FiniteAutomaton omega = getInput().clone();
		omega.completeTransitions();
		StreettACC acc = new StreettACC(omega);
		acc.setACC(omega.getACC().getACC());
		omega.setACC(acc);
		FiniteAutomaton oa = OMAConverter.NS2NB(omega);
		oa.updateTransDisplay();
		return oa;
	}

}
