package goal.test;

import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.qptl.QPTL;
import goal.plugin.TranslationPlugin;

/**
 * QPTL to automaton translation in a standalone thread. The translation <code>tran</code> could return an automaton
 * (may contain epsilon and stack transition) implement the <code>Automaton</code> interface.
 */
public class QPTLTranslationTask extends Thread {

	private TranslationPlugin<QPTL, ? extends Automaton> tran = null;
	private QPTL formula = null;
	private boolean succ = false;
	private FiniteAutomaton o = null;
	private long time = 0L;

	/**
	 * Constructor.
	 * 
	 * @param tran
	 *            the translation.
	 * @param f
	 *            the formula.
	 */
	public QPTLTranslationTask(TranslationPlugin<QPTL, ? extends Automaton> tran, QPTL f) {
		this.tran = tran;
		this.formula = f;
	}

	public boolean isSucc() {
		return succ;
	}

	public int getStates() {
		return (o == null) ? 0 : o.getStates().length;
	}

	public int getTransitions() {
		if (o == null)
			return 0;

		// simplifyTransitions changes o itself, so later calls such as getFullTransitions see the
		// simplified automaton.
		o.simplifyTransitions();
		return o.getTransitions().length;
	}

	public int getFullTransitions() {
		if (o == null)
			return 0;

		o.completeTransitions();
		return o.getTransitions().length;
	}

	public long getTime() {
		// Reports 0 when no automaton was produced.
		return (o == null) ? 0L : time;
	}

	public void run() {
		try {
			// time holds the start stamp until translate returns, then the elapsed wall-clock
			// milliseconds.
			time = System.currentTimeMillis();
			o = (FiniteAutomaton) tran.translate(formula);
			time = System.currentTimeMillis() - time;
			succ = true;
		} catch (Error | Exception e) {
		}
	}
}
