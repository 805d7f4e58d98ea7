package goal.gui.action;

import goal.translate.TranslationConfigPanel;
import goal.translate.pltl2ba.PLTL2BATranslators;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * Translates a formula, past operators included, into a Büchi automaton by PLTL2BA. Formulae the
 * translator does not support are refused by its own check in preProcess.
 */
public class PLTL2BAAction extends TranslationAction {

	private static final long serialVersionUID = 2969573101734046813L;

	public PLTL2BAAction(EnvironmentFrame frame) {
		super(frame, new PLTL2BATranslators.QPTL2BA(), false, true);
	}

	@Override
	protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
		// A null panel means this translation offers no configuration dialog.
		return null;
	}
}
