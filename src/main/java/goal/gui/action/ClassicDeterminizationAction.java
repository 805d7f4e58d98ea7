/*
 * Determinizes a finite automaton with classic acceptance and transition labels through
 * ClassicACC.determinize. It works on a clone of the input and returns the deterministic result as
 * the output.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import welvomex.gui.environment.EnvironmentFrame;

public class ClassicDeterminizationAction extends FiniteAutomatonOperationAction {
	private static final long serialVersionUID = 930083555479246423L;

	public ClassicDeterminizationAction(EnvironmentFrame frame) {
		super(frame, "Determinization", null);
	}

	/**
	 * The same test as the other classic actions: a non-null CLASSIC ACC and labels on
	 * transitions.
	 */
	public static boolean isApplicable(Object object) {
	    boolean ret = false;

		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.CLASSIC) {
				ret = (o.getLabelType() == Automaton.LabelType.ONTRANSITION);
			}
		}

		return ret;
	}

	@Override
	public FiniteAutomaton process() {
		FiniteAutomaton fa = this.getInput().clone();
		// Runs only with assertions enabled; isApplicable already restricts the input to classic
		// ACC.
		assert (OmegaUtil.isClassic(fa));
		FiniteAutomaton ret = ClassicACC.determinize(fa);
		return ret;
	}
}
