/*
 * Groups four uncontrolled QPTL translation actions, each wrapping one TemporalTesterTranslators
 * plugin in a TranslationAction subclass. Each one supplies a TemporalTesterConfigPanel, so
 * preProcess always shows a modal configuration dialog and cancels through NothingToDoException
 * when it yields no configuration. This file has no controllable variants.
 */
package goal.gui.action;

import goal.translate.TemporalTesterConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.temporaltester.TemporalTesterTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class TemporalTesterActions {
	public static class QPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = -3707533367233837311L;

		public QPTL2LOSGBA(EnvironmentFrame frame) {
			// Flags are controllable and isTOBA; false, false keeps the progress bar and never
			// consults the repository.
			super(frame, new TemporalTesterTranslators.QPTL2LOSGBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			// The panel index differs per action (0, 2, 1, 3); the quantified flag comes from
			// formula.hasQuantification() in preProcess.
			return new TemporalTesterConfigPanel(0, quantified);
		}
	}
	
	public static class QPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = -541133693926897521L;

		public QPTL2GBA(EnvironmentFrame frame) {
			super(frame, new TemporalTesterTranslators.QPTL2GBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return new TemporalTesterConfigPanel(2, quantified);
		}
	}
	
	public static class QPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = -1563662356760751224L;

		public QPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new TemporalTesterTranslators.QPTL2LOSBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return new TemporalTesterConfigPanel(1, quantified);
		}
	}

	public static class QPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 2221229791423138058L;

		public QPTL2BA(EnvironmentFrame frame) {
			// Only this action sets isTOBA, allowing a repository match to replace translation
			// when Configuration.getUseRepo() is on.
			super(frame, new TemporalTesterTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return new TemporalTesterConfigPanel(3, quantified);
		}
	}
}
