/*
 * Single translation action that wraps the LTL2BuchiPlus QPTL2BA translator, with the last
 * TranslationAction flag set and no configuration panel, since getConfigurationDialog returns
 * null.
 */
package goal.gui.action;

import goal.translate.TranslationConfigPanel;
import goal.translate.ltl2buchi.LTL2BuchiPlusTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class LTL2BuchiPlusAction {

	public static class LTL2BA extends TranslationAction {
		private static final long serialVersionUID = -4493069404411587140L;

		public LTL2BA(EnvironmentFrame frame) {
			super(frame, new LTL2BuchiPlusTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return null;
		}
	}
}
