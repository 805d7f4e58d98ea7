/*
 * Supplies eight Swing actions that wrap translators from ExtendedGPVWPlusTranslators, with the
 * same layout as the GPVW group but using GPVWPlusConfigPanel. For each of QPTL2LOSGBA, QPTL2GBA,
 * QPTL2LOSBA and QPTL2BA there is a plain action and a Controllable action. The plain action
 * passes false as the third superclass flag and builds a configuration panel. The Controllable
 * action passes true there and returns null from getConfigurationDialog. The last flag is true
 * only in the QPTL2BA pair.
 */
package goal.gui.action;

import goal.translate.GPVWPlusConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class ExtendedGPVWPlusActions {

	/**
	 * Each construction instantiates its own ExtendedGPVWPlusTranslators.QPTL2LOSGBA, so the
	 * translator belongs to this action object alone.
	 */
	public static class QPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = -691212110264828583L;

		public QPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2LOSGBA(), false,
					false);
		}

		/**
		 * Creates a new GPVWPlusConfigPanel on each call, forwarding quantified as given. The
		 * index 0 sets this action apart from its siblings, which pass 2, 1 and 3 for QPTL2GBA,
		 * QPTL2LOSBA and QPTL2BA.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWPlusConfigPanel(
					0, quantified);
		}
	}

	public static class QPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = -8559182629629901151L;

		public QPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2GBA(), false,
					false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWPlusConfigPanel(2, quantified);
		}
	}

	public static class QPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 3669285811530161535L;

		public QPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2LOSBA(), false,
					false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWPlusConfigPanel(
					1, quantified);
		}
	}

	/**
	 * Only plain action here with true as the last superclass flag; it pairs that flag with panel
	 * index 3.
	 */
	public static class QPTL2BA extends TranslationAction {

		private static final long serialVersionUID = -8239978009888221833L;

		public QPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return new GPVWPlusConfigPanel(3, quantified);
		}
	}
	
	/**
	 * Shares its translator class with the plain QPTL2LOSGBA action and differs in the third flag,
	 * which is true.
	 */
	public static class ControllableQPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = -1095213674150047695L;

		public ControllableQPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2LOSGBA(), true,
					false);
		}

		/**
		 * Ignores quantified and returns null. All four Controllable actions here do the same, so
		 * no GPVWPlusConfigPanel is ever built for them.
		 */
		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 8886126561334102828L;

		public ControllableQPTL2GBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2GBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = 966063564751240981L;

		public ControllableQPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2LOSBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}

	/**
	 * Both trailing flags are true, a combination no other action in this class uses.
	 */
	public static class ControllableQPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 5437009301266453209L;

		public ControllableQPTL2BA(EnvironmentFrame frame) {
			super(frame, new ExtendedGPVWPlusTranslators.QPTL2BA(), true, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(
				boolean quantified) {
			return null;
		}
	}	
}
