/*
 * Feeds a QPTL formula to the PLTL2BA all-permutations translator; AllPermTranslationAction runs
 * the translation and opens one frame for each automaton it produces.
 */
package goal.gui.action;

import goal.gui.editor.QPTLFormula;
import goal.translate.pltl2ba.PLTL2BATranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class AllPermPLTL2BAAction extends AllPermTranslationAction {

	private static final long serialVersionUID = 425857025106636384L;

	public AllPermPLTL2BAAction(EnvironmentFrame frame) {
		super("PLTL2BA (all permutations)", frame, new PLTL2BATranslators.QPTL2BAAllPerm());
	}
	
	public static boolean isApplicable(Object object) {
		return object instanceof QPTLFormula;
	}
}
