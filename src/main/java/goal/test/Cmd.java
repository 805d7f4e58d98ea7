/*
 * Command-line driver for QPTL translation experiments. With "gen" as the first argument it prints
 * a given number of distinct random QPTL formulas. Otherwise the first argument names a
 * translation algorithm and the second is a formula, which is parsed, translated and reported as
 * state count, transition count and time in milliseconds. All nine translators are built before
 * the arguments are read.
 */
package goal.test;

import goal.automata.Automaton;
import goal.logic.ltl.util.LTLRandom;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLRandom;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.UnsupportedException;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;
import goal.translate.inctableau.IncTableauPlusTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;
import goal.util.HashSet;

public class Cmd {

	/**
	 * Timing covers only the translate call; an UnsupportedException from the translator prints
	 * "Unsupported." and no sizes.
	 */
	public static void translate(TranslationPlugin<QPTL, ? extends Automaton> tran, QPTL f) {
		// translate the QPTL formula into an automaton
		int unsup = 0;
		long time = System.currentTimeMillis();
		try {
			Automaton o = tran.translate(f);
			time = System.currentTimeMillis() - time;
			System.out.println("States: " + o.getStates().length);
			System.out.println("Transitions: " + o.getTransitions().length);
			System.out.println("Time: " + time);
		} catch (UnsupportedException e) {
			System.out.println("Unsupported.");
			unsup++;
		}
	}

	/**
	 * Draws random formulas until n distinct ones are collected, skipping pure-future formulas and
	 * repeats. Numbers follow the count collected, so with n = 3 the output runs #1 to #3 however
	 * many draws were skipped. With n of zero or less nothing is printed.
	 */
	public static void generate(int length, int varnum, int n) {
		HashSet<QPTL> set = new HashSet<QPTL>();
		QPTLRandom r = new QPTLRandom(length, varnum, LTLRandom.Policy.AtLeastOnce);
		r.setOutmostFuture(true);
		r.setWeight(2, 1, 1);
		while (set.size() < n) {
			QPTL f = r.random();
			if (f.isPureFuture() || set.contains(f))
				continue;
			set.add(f);
			System.out.println("#" + set.size() + ": " + f.toString());
		}
		return;
	}

	public static void main(String[] args) {

		TranslationPlugin<QPTL, ? extends Automaton> tableau = new TableauTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> tester = new TemporalTesterTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> inc = new IncTableauTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> incp = new IncTableauPlusTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> gpvw = new ExtendedGPVWTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> gpvwp = new ExtendedGPVWPlusTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> ltl2aut = new ExtendedLTL2AUTTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> ltl2autp = new ExtendedLTL2AUTPlusTranslators.QPTL2BA();
		TranslationPlugin<QPTL, ? extends Automaton> pltl2ba = new PLTL2BATranslators.QPTL2BA();

		// Argument layout is either: gen length varnum count, or: algorithm formula.
		if (args[0].equals("gen")) {
			int length = Integer.parseInt(args[1]);
			int varnum = Integer.parseInt(args[2]);
			int rounds = Integer.parseInt(args[3]);
			generate(length, varnum, rounds);
		} else {

			String tran_str = args[0];
			QPTL f = QPTLUtil.parse(null, args[1]);

			TranslationPlugin<QPTL, ? extends Automaton> tran = null;
			// Maps the algorithm name to one of the translators built above; an unrecognised name
			// prints an error and returns without translating.
			if (tran_str.equals("tableau"))
				tran = tableau;
			else if (tran_str.equals("tester"))
				tran = tester;
			else if (tran_str.equals("inc"))
				tran = inc;
			else if (tran_str.equals("incp"))
				tran = incp;
			else if (tran_str.equals("gpvw"))
				tran = gpvw;
			else if (tran_str.equals("gpvwp"))
				tran = gpvwp;
			else if (tran_str.equals("ltl2aut"))
				tran = ltl2aut;
			else if (tran_str.equals("ltl2autp"))
				tran = ltl2autp;
			else if (tran_str.equals("pltl2ba"))
				tran = pltl2ba;
			else {
				System.err.println("ERROR: Unknown translation algorithm.");
				return;
			}

			translate(tran, f);
		}
	}
}
