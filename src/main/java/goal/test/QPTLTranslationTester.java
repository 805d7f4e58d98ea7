/*
 * Checks whether one QPTL-to-Büchi translation, chosen by name on the command line, yields an
 * automaton equivalent to the formula within a time limit. It prints Equivalent, Inequivalent,
 * Killed or an Unknown message. run wraps a QPTLEquivalenceTask in a ThreadWrapper with the limit
 * and then queries the result stored by the task.
 */
package goal.test;

import goal.automata.Automaton;
import goal.config.Configuration;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.couvreur.CouvreurTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.ltl2ba.LTL2BATranslators;
import goal.translate.ltl2buchi.LTL2BuchiTranslators;
import goal.translate.modella.ModellaTranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;
import goal.util.ThreadWrapper;

public class QPTLTranslationTester {

	private TranslationPlugin<QPTL, ? extends Automaton> tran = null;
	private int seconds = -1;
	private QPTL formula = null;

	public QPTLTranslationTester(TranslationPlugin<QPTL, ? extends Automaton> tran, QPTL formula,
			int seconds) {
		this.tran = tran;
		this.formula = formula;
		this.seconds = seconds;
	}

	public void run() {
		// Seconds are converted to milliseconds for the wrapper; for example, 30 becomes 30000.
		int ms = seconds * 1000;
		ThreadWrapper<QPTLEquivalenceTask> task = new ThreadWrapper<QPTLEquivalenceTask>(ms);
		QPTLEquivalenceTask t = new QPTLEquivalenceTask(tran, formula);
		task.setThread(t);
		task.run();

		// Starts as Equivalent and is replaced only on a kill, an inequivalent result or an
		// unknown one.
		String result = "Equivalent";
		if (task.isKilled())
			result = "Killed";
		else {
			try {
				if (!task.getThread().isEquivalent())
					result = "Inequivalent";
			} catch (UnknownResultException e) {
				// The task stores the text of any Error or Exception thrown during translation or
				// checking. isEquivalent then throws UnknownResultException, so such failures
				// print as Unknown followed by the exception's message.
				result = "Unknown: " + e.getMessage();
			}
		}

		System.out.println(result);
	}

	public static void main(String args[]) {
		if (args.length != 3)
			return;

		// The configuration is loaded before the formula is parsed and any translator is built.
		Configuration.load();

		String alg = args[0];
		QPTL formula = QPTLUtil.parse(null, args[1]);
		int timeout = Integer.parseInt(args[2]);

		TranslationPlugin<QPTL, ? extends Automaton> tran = null;
		// The accepted names differ from the profiler's list: couvreur, ltl2buchi and modella are
		// included and tableau is not. An unrecognised name leaves tran null.
		if (alg.equalsIgnoreCase("inc"))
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
		else if (alg.equalsIgnoreCase("couvreur"))
			tran = new CouvreurTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("ltl2buchi"))
			tran = new LTL2BuchiTranslators.QPTL2BA();
		else if (alg.equalsIgnoreCase("modella"))
			tran = new ModellaTranslators.QPTL2BA();

		QPTLTranslationTester tester = new QPTLTranslationTester(tran, formula, timeout);
		tester.run();
	}
}
