/*
 * Complementation algorithms that ComplementExpr selects by name; SAFRA is its default.
 */
package goal.cmd;

public enum ComplementAlgorithm {
	RAMSEY,
	SAFRA,
	WAPA,
	WAA,
	PITERMAN,
	MS,
	MODIFIEDSAFRA,
	KURSHAN,
	SLICE,
	RANK
}
