/*
 * Defines eight Swing actions, each a TranslationAction built around a new translator from
 * ExtendedLTL2AUTTranslators. They follow the same scheme as the GPVW groups, with
 * LTL2AUTConfigPanel as the panel type. QPTL2LOSGBA, QPTL2GBA, QPTL2LOSBA and QPTL2BA each appear
 * as a plain action with a panel and as a Controllable action without one. The plain and
 * Controllable versions differ only in the third superclass flag. The fourth flag marks the
 * QPTL2BA pair. Each constructor needs the owning EnvironmentFrame and forwards it unchanged.
 */
package goal.gui.action;

import goal.translate.LTL2AUTConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.extendedonthefly.ExtendedLTL2AUTTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class ExtendedLTL2AUTActions {

	/**
	 * Plain action around a new ExtendedLTL2AUTTranslators.QPTL2LOSGBA. Both flags are false, as
	 * for QPTL2GBA and QPTL2LOSBA.
	 */
	public static class QPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = 8660242197963342686L;

		public QPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2LOSGBA(), false,
					false);
		}

		/**
		 * Returns a new LTL2AUTConfigPanel per call with index 0 and the caller's quantified flag.
		 * The other plain actions use 2 for QPTL2GBA, 1 for QPTL2LOSBA and 3 for QPTL2BA.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTConfigPanel(
					0, quantified);
		}
	}

	public static class QPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 7732127327226666412L;

		public QPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2GBA(), false,
					false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTConfigPanel(2, quantified);
		}
	}

	public static class QPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 8806750900512442006L;

		public QPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2LOSBA(), false,
					false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTConfigPanel(
					1, quantified);
		}
	}

	/**
	 * Passes true as the final superclass flag, unlike the three plain actions above, and uses
	 * panel index 3.
	 */
	public static class QPTL2BA extends TranslationAction {

		private static final long serialVersionUID = -3767196122399677042L;

		public QPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTConfigPanel(3, quantified);
		}
	}
	
	/**
	 * Uses the same translator class as the plain QPTL2LOSGBA action, with the third flag turned
	 * on.
	 */
	public static class ControllableQPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = -3911844389122310733L;

		public ControllableQPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2LOSGBA(), true,
					false);
		}

		/**
		 * No LTL2AUTConfigPanel is built for any Controllable action in this class. Each one
		 * returns null regardless of quantified.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 8391886637089098170L;

		public ControllableQPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2GBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 5313788360159849337L;

		public ControllableQPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2LOSBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	/**
	 * Sets both trailing flags to true, which only this action in the class does.
	 */
	public static class ControllableQPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 4381478543396666655L;

		public ControllableQPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTTranslators.QPTL2BA(), true, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}	
}
