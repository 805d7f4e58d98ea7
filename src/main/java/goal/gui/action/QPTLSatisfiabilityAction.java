package goal.gui.action;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTL;
import goal.translate.UnsupportedException;
import goal.translate.tableau.TableauTranslators;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import welvomex.automata.State;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * Decides whether a QPTL formula is satisfiable: the formula is translated into a Büchi automaton,
 * which accepts some word exactly when the formula is satisfiable. A word found by the emptiness
 * test is shown as an example.
 */
public class QPTLSatisfiabilityAction extends QPTLAction<Boolean> {

	private static final long serialVersionUID = -3526140591627806716L;

	/**
	 * A word accepted by the translated automaton, null when there is none. Written by process.
	 */
	protected String example = null;

	public QPTLSatisfiabilityAction(EnvironmentFrame frame) {
		this(frame, "Satisfiability");
	}

	protected QPTLSatisfiabilityAction(EnvironmentFrame frame, String name) {
		super(frame, name, null);
	}

	@Override
	public Boolean process() throws Exception {
		example = findExample(getInput());
		return example != null;
	}

	@Override
	public void postProcess() {
		String msg;
		if (getOutput())
			msg = "The QPTL formula is satisfiable.\nAn example: " + example;
		else
			msg = "The QPTL formula is unsatisfiable.";
		OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), msg, "Satisfiability Test",
				JOptionPane.PLAIN_MESSAGE);
		getEnvironmentFrame().toFront();
	}

	/**
	 * Translates the formula into a Büchi automaton and looks for an accepted word.
	 * 
	 * @return a word satisfying the formula, with the looping part in braces, or null if the
	 *         formula is unsatisfiable
	 */
	@SuppressWarnings("unchecked")
	protected static String findExample(QPTL f) throws UnsupportedException {
		FiniteAutomaton o = new TableauTranslators.QPTL2BA().translate(f);
		Object ret = BuchiACC.isEmpty(o);
		if (ret == BuchiACC.EMPTY)
			return null;
		String word = FiniteAutomaton.getInputFromPath((ArrayList<State>) ret, o);
		// An empty input word is shown as "()" so the example is never blank.
		if ("".equals(word))
			word = "()";
		return word;
	}
}
