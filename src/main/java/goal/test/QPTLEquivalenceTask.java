package goal.test;

import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.qptl.QPTL;
import goal.plugin.TranslationPlugin;

import java.awt.Toolkit;

/**
 * Check QPTL to automaton translation equivalence in a standalone thread. The translation <code>tran</code> could
 * return an automaton (may contain epsilon and stack transition) implement the <code>Automaton</code> interface.
 */
public class QPTLEquivalenceTask extends Thread {

	/**
	 * isEquivalent compares result to these constants by reference, so only these exact objects
	 * count as a decision.
	 */
	private static final String EQUIVALENT = "Equivalent";
	private static final String INEQUIVALENT = "Inequivalent";

	private TranslationPlugin<QPTL, ? extends Automaton> tran = null;
	private QPTL f = null;
	private String result = null;

	/**
	 * Constructor.
	 * 
	 * @param tran
	 *            the translation.
	 * @param f
	 *            the formula.
	 */
	public QPTLEquivalenceTask(TranslationPlugin<QPTL, ? extends Automaton> tran, QPTL f) {
		this.tran = tran;
		this.f = f;
	}

	/**
	 * Returns whether the translated automaton is equivalent to the formula.
	 * 
	 * @return true if the translated automaton is equivalent to the formula, false otherwise.
	 * @throws UnknownResultException
	 *             if the equivalence checking result is unknown.
	 */
	public boolean isEquivalent() throws UnknownResultException {

		// While run has not finished, result is null, which also ends in UnknownResultException.
		boolean ret = false;
		if (result == EQUIVALENT)
			ret = true;
		else if (result == INEQUIVALENT)
			ret = false;
		else
			throw new UnknownResultException(result);
		return ret;
	}

	public void run() {
		try {
			// A translator that does not return a FiniteAutomaton throws here, and the exception
			// text becomes the result.
			FiniteAutomaton o = (FiniteAutomaton) tran.translate(f);
			Object ret = BuchiACC.isEquivalent(o, f);
			if (ret == BuchiACC.EQUIVALENCE) {
				result = EQUIVALENT;
			} else {
				result = INEQUIVALENT;
				// The beep flags an inequivalent translation audibly.
				Toolkit.getDefaultToolkit().beep();
			}
		} catch (Error e) {
			result = e.toString();
		} catch (Exception e) {
			result = e.toString();
		}
	}
}
