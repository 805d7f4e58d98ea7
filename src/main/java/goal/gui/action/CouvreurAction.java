/*
 * Holds two nested TranslationAction subclasses, QPTL2TGBA and QPTL2BA, each wrapping the
 * CouvreurTranslators translator of the same name. Both pass false as the first flag to
 * TranslationAction and differ only in the second, false for QPTL2TGBA and true for QPTL2BA. Each
 * returns null from getConfigurationDialog whatever the quantified argument.
 */
package goal.gui.action;

import goal.translate.TranslationConfigPanel;
import goal.translate.couvreur.CouvreurTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class CouvreurAction {
	public static class QPTL2TGBA extends TranslationAction {
		private static final long serialVersionUID = 464920959819656562L;

		public QPTL2TGBA(EnvironmentFrame frame) {
			super(frame, new CouvreurTranslators.QPTL2TGBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class QPTL2BA extends TranslationAction {
		private static final long serialVersionUID = -3279873330641588181L;

		public QPTL2BA(EnvironmentFrame frame) {
			super(frame, new CouvreurTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}
}
