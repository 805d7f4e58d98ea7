/*
 * Names the QPTL-to-automaton translation algorithms that a translate command can select.
 */
package goal.cmd;

/**
 * Translation algorithms supported in GOAL.
 *
 */
public enum TranslateAlgorithm {
	TABLEAU,
	TESTER,
	INCTABLEAU,
	GPVW,
	GPVWPLUS,
	LTL2AUT,
	LTL2AUTPLUS,
	LTL2BA,
	PLTL2BA,
	COUVREUR,
	LTL2BUCHI,
	LTL2BUCHIPLUS,
	MODELLA,
	LTL2VWAA;
	
	public static TranslateAlgorithm parse(String str) {
		TranslateAlgorithm alg = null;
		try {
			alg = valueOf(str);
		} catch (IllegalArgumentException e) {
			// Exact constant names match first. Otherwise the "+" spellings of three algorithms
			// match ignoring case, so "gpvw+" gives GPVWPLUS, and any other name yields null.
			if (str.equalsIgnoreCase("gpvw+"))
				alg = GPVWPLUS;
			else if (str.equalsIgnoreCase("LTL2AUT+"))
				alg = LTL2AUTPLUS;
			else if (str.equalsIgnoreCase("LTL2BUCHI+"))
				alg = LTL2BUCHIPLUS;

		}

		return alg;
	}
}
