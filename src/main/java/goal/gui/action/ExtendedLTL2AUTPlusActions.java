/*
 * Holds eight Swing actions that wrap translators from ExtendedLTL2AUTPlusTranslators and use
 * LTL2AUTPlusConfigPanel for configuration. For each of the four translator classes there is a
 * plain action and a Controllable action. The plain action passes false as the third superclass
 * flag and builds a panel from an index and the quantified flag. The Controllable action passes
 * true there and returns null. The last superclass flag is true only for the QPTL2BA pair. Every
 * action is tied to the EnvironmentFrame given to its constructor.
 */
package goal.gui.action;

import goal.translate.LTL2AUTPlusConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class ExtendedLTL2AUTPlusActions {

	/**
	 * Builds its own ExtendedLTL2AUTPlusTranslators.QPTL2LOSGBA at construction. Both flags are
	 * false, which marks it as a plain action.
	 */
	public static class QPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = 8660242197963342686L;

		public QPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2LOSGBA(), false,
					false);
		}

		/**
		 * Each call yields a new LTL2AUTPlusConfigPanel with index 0 and quantified passed
		 * through. Siblings use 2 for QPTL2GBA, 1 for QPTL2LOSBA and 3 for QPTL2BA, so the index
		 * alone tells the panels apart.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTPlusConfigPanel(
					0, quantified);
		}
	}

	public static class QPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 7732127327226666412L;

		public QPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2GBA(), false,
					false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTPlusConfigPanel(2, quantified);
		}
	}

	public static class QPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 8806750900512442006L;

		public QPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2LOSBA(), false,
					false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTPlusConfigPanel(
					1, quantified);
		}
	}

	/**
	 * The one plain action whose last superclass flag is true; it also passes index 3 to its
	 * panel.
	 */
	public static class QPTL2BA extends TranslationAction {

		private static final long serialVersionUID = -3767196122399677042L;

		public QPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new LTL2AUTPlusConfigPanel(3, quantified);
		}
	}
	
	/**
	 * Same translator class as the plain QPTL2LOSGBA action, but with the third flag set to true.
	 */
	public static class ControllableQPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = 3662676870536758392L;

		public ControllableQPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2LOSGBA(), true,
					false);
		}

		/**
		 * Returns null for both values of quantified, as all four Controllable actions here do, so
		 * none of them builds an LTL2AUTPlusConfigPanel.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = -8621941418665321787L;

		public ControllableQPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2GBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 6930081353657840787L;

		public ControllableQPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2LOSBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	/**
	 * Both trailing flags are true here and in no other action of this class.
	 */
	public static class ControllableQPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 157271478397727019L;

		public ControllableQPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedLTL2AUTPlusTranslators.QPTL2BA(), true, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}	
}
