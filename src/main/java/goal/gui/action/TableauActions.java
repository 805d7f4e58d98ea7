/*
 * Groups eight translation actions that turn a QPTL formula into an automaton, each a thin
 * TranslationAction subclass wrapping a TableauTranslators plugin. The four plain actions are
 * uncontrolled and supply a TableauConfigPanel, so the inherited preProcess shows it as a modal
 * dialog and ends the action with NothingToDoException when no configuration comes back. The four
 * Controllable actions reuse the same plugins with controllable set to true. In TranslationAction
 * this turns off the progress bar, skips the repository lookup and opens a frame that follows the
 * translation step by step.
 */
package goal.gui.action;

import goal.translate.TableauConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.tableau.TableauTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class TableauActions {
	
	public static class QPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = 356918767727411193L;

		public QPTL2LOSGBA(EnvironmentFrame frame) {
			// The flags are controllable and isTOBA; both false means a progress bar is shown and
			// no repository lookup is done.
			super(frame, new TableauTranslators.QPTL2LOSGBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			// Each plain action passes its own index (0, 2, 1 or 3) together with whether the
			// formula is quantified.
			return new TableauConfigPanel(0, quantified);
		}
	}
	
	public static class QPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = 464920959819656562L;

		public QPTL2GBA(EnvironmentFrame frame) {
			super(frame, new TableauTranslators.QPTL2GBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return new TableauConfigPanel(2, quantified);
		}
	}
	
	public static class QPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = -4267682885700909599L;

		public QPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new TableauTranslators.QPTL2LOSBA(), false, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return new TableauConfigPanel(1, quantified);
		}
	}

	public static class QPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 8133843352091209692L;

		public QPTL2BA(EnvironmentFrame frame) {
			// Only the BA translators pass isTOBA as true, which lets an uncontrolled run reuse a
			// matching repository entry when repositories are enabled in Configuration.
			super(frame, new TableauTranslators.QPTL2BA(), false, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return new TableauConfigPanel(3, quantified);
		}
	}
	
	public static class ControllableQPTL2LOSGBA extends TranslationAction {

		private static final long serialVersionUID = 5031737800578812998L;

		public ControllableQPTL2LOSGBA(EnvironmentFrame frame) {
			super(frame, new TableauTranslators.QPTL2LOSGBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			// Returning null makes preProcess skip the configuration dialog, so controlled
			// translations run with the plugin's current simplification settings.
			return null;
		}
	}
	
	public static class ControllableQPTL2GBA extends TranslationAction {

		private static final long serialVersionUID = -7442406607624017580L;

		public ControllableQPTL2GBA(EnvironmentFrame frame) {
			super(frame, new TableauTranslators.QPTL2GBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return null;
		}
	}
	
	public static class ControllableQPTL2LOSBA extends TranslationAction {

		private static final long serialVersionUID = -1450628109406399228L;

		public ControllableQPTL2LOSBA(EnvironmentFrame frame) {
			super(frame, new TableauTranslators.QPTL2LOSBA(), true, false);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return null;
		}
	}

	public static class ControllableQPTL2BA extends TranslationAction {

		private static final long serialVersionUID = 5384923089439392181L;

		public ControllableQPTL2BA(EnvironmentFrame frame) {
			// Both flags true: TranslationAction still skips the repository because controllable
			// is set, so isTOBA has no effect here.
			super(frame, new TableauTranslators.QPTL2BA(), true, true);
		}

		@Override
		protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
			return null;
		}
	}
}
