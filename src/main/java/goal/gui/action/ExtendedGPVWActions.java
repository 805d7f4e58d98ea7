/*
 * Groups eight Swing actions, each a TranslationAction built around a new translator from
 * ExtendedGPVWTranslators: QPTL2LOSGBA, QPTL2GBA, QPTL2LOSBA or QPTL2BA. Each translator class is
 * used twice. The plain action passes false as the third superclass flag and supplies a
 * GPVWConfigPanel. The Controllable action passes true there and supplies no panel. The fourth
 * flag is true only for the two QPTL2BA actions. Every constructor takes the EnvironmentFrame the
 * action belongs to and passes it straight to the superclass.
 */
package goal.gui.action;

import goal.translate.GPVWConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.extendedonthefly.ExtendedGPVWTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class ExtendedGPVWActions {

	/**
	 * Plain action for the QPTL2LOSGBA translator. Each constructor call creates its own
	 * translator, so no two action objects hold the same translator instance.
	 */
	public static class QPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = -1960946694603816296L;

		public QPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2LOSGBA(), false,
					false);
		}

		/**
		 * Builds a new GPVWConfigPanel on every call and passes the quantified flag through
		 * unchanged. Index 0 is used for this translator; the sibling actions pass 2 for QPTL2GBA,
		 * 1 for QPTL2LOSBA and 3 for QPTL2BA.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWConfigPanel(0,
					quantified);
		}
	}

	public static class QPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 7009321823018990781L;

		public QPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2GBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWConfigPanel(2, quantified);
		}
	}

	public static class QPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 4641002416129836537L;

		public QPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2LOSBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWConfigPanel(1, quantified);
		}
	}

	/**
	 * Differs from the other three plain actions only in passing true as the last superclass flag
	 * and 3 as the panel index.
	 */
	public static class QPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 1188295193449140758L;

		public QPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWConfigPanel(3, quantified);
		}
	}
	
	/**
	 * Same translator class as the plain QPTL2LOSGBA action, but with the third flag set to true.
	 */
	public static class ControllableQPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = -8939818520319683318L;

		public ControllableQPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2LOSGBA(), true,
					false);
		}

		/**
		 * Returns null rather than a panel, whatever quantified is. Every Controllable action in
		 * this class does the same, so callers get null here.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 4172570954012721441L;

		public ControllableQPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2GBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = -7116740716795496054L;

		public ControllableQPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2LOSBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	/**
	 * The only action in this class that passes true for both trailing flags.
	 */
	public static class ControllableQPTL2BA extends TranslationAction {

		private static final long serialVersionUID = -6984919921415239436L;

		public ControllableQPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWTranslators.QPTL2BA(), true,
					true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}	
}
