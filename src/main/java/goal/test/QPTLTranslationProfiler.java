/*
 * Runs one QPTL-to-automaton translation, chosen by name on the command line, under a time limit.
 * It prints a single line with the outcome, state count, transition count, completed-transition
 * count and elapsed milliseconds. run hands a QPTLTranslationTask to a ThreadWrapper with the
 * limit, then reads the metrics back from the task whether or not it finished.
 */
package goal.test;

import goal.automata.Automaton;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.ltl2ba.LTL2BATranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;
import goal.util.ThreadWrapper;

/**
 * Profile QPTL translations in a standalone thread.
 */
public class QPTLTranslationProfiler extends Thread {

	private TranslationPlugin<QPTL, ? extends Automaton> tran = null;
	private QPTL formula = null;
	private int seconds = -1;

	/**
	 * Constructor.
	 * 
	 * @param tran
	 *            the translation.
	 * @param formula
	 *            the formula.
	 * @param seconds
	 *            the maximum life span in seconds.
	 */
	public QPTLTranslationProfiler(TranslationPlugin<QPTL, ? extends Automaton> tran, QPTL formula,
			int seconds) {
		this.tran = tran;
		this.formula = formula;
		this.seconds = seconds;
	}

	public void run() {
		// The limit is given in seconds, so 60 becomes 60000 ms.
		int ms = seconds * 1000;
		ThreadWrapper<QPTLTranslationTask> task = new ThreadWrapper<QPTLTranslationTask>(ms);
		QPTLTranslationTask t = new QPTLTranslationTask(tran, formula);
		task.setThread(t);
		task.run();

		String result = null;
		// A killed run reports Killed even if the task had set its success flag; otherwise that
		// flag separates Success from Failed.
		if (task.isKilled()) {
			result = "Killed";
		} else {
			if (!task.getThread().isSucc())
				result = "Failed";
			else
				result = "Success";
		}

		// These getters return 0 when no automaton was produced. Transitions are counted after
		// simplifyTransitions and full transitions after completeTransitions, and both change the
		// automaton in place, so this call order decides the two numbers.
		int states = t.getStates();
		int trans = t.getTransitions();
		int ftrans = t.getFullTransitions();
		long time = t.getTime();

		System.out.println(result + " " + states + " " + trans + " " + ftrans + " " + time);
	}

	public static void main(String args[]) {
		// Exactly three arguments are needed: algorithm name, formula text and timeout in seconds;
		// with any other count nothing is printed.
		if (args.length != 3)
			return;

		String alg = args[0];
		QPTL formula = QPTLUtil.parse(null, args[1]);
		int timeout = Integer.parseInt(args[2]);

		TranslationPlugin<QPTL, ? extends Automaton> tran = null;
		// Names are matched case-insensitively; an unrecognised name leaves tran null.
		if (alg.equalsIgnoreCase("tableau"))
			tran = new TableauTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("inc"))
			tran = new IncTableauTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("tester"))
			tran = new TemporalTesterTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("gpvw"))
			tran = new ExtendedGPVWTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("gpvwp"))
			tran = new ExtendedGPVWPlusTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("ltl2aut"))
			tran = new ExtendedLTL2AUTTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("ltl2autp"))
			tran = new ExtendedLTL2AUTPlusTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("ltl2ba"))
			tran = new LTL2BATranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("pltl2ba"))
			tran = new PLTL2BATranslators.QPTL2BA();

		QPTLTranslationProfiler prof = new QPTLTranslationProfiler(tran, formula, timeout);
		prof.run();
	}
}
