/*
 * Names the algorithms DeterminizationExpr can select, matched after upper-casing the user's text.
 */
package goal.cmd;

public enum DeterminizationAlgorithm {
	SAFRA, MS, PITERMAN, CLASSIC
}
