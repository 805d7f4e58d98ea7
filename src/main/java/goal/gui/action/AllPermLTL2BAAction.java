/*
 * Hands a QPTL formula to the LTL2BA all-permutations translator; AllPermTranslationAction runs it
 * and opens one frame per resulting automaton.
 */
package goal.gui.action;

import goal.gui.editor.QPTLFormula;
import goal.translate.ltl2ba.LTL2BATranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class AllPermLTL2BAAction extends AllPermTranslationAction {

	private static final long serialVersionUID = -6975540095258810038L;

	public AllPermLTL2BAAction(EnvironmentFrame frame) {
		super("LTL2BA (all permutations)", frame, new LTL2BATranslators.QPTL2BAAllPerm());
	}

	public static boolean isApplicable(Object object) {
		return object instanceof QPTLFormula;
	}
}
