/*
 * Groups four menu actions that each translate a formula with one of the incremental tableau
 * translators. Each nested class hands its translator to TranslationAction and overrides
 * getConfigurationDialog to build an IncrementalTableauConfigPanel for the quantified flag it
 * receives. The four classes differ only in the translator, in the integer given to the panel and,
 * for QPTL2BA, in the last constructor flag.
 */
package goal.gui.action;

import goal.translate.IncrementalTableauConfigPanel;
import goal.translate.TranslationConfigPanel;
import goal.translate.inctableau.IncTableauTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class IncTableauActions {
    
    public static class QPTL2LOSGBA extends TranslationAction {
        private static final long serialVersionUID = 3925043029175377688L;

        public QPTL2LOSGBA(EnvironmentFrame frame) {
            super(frame, new IncTableauTranslators.QPTL2LOSGBA(), false, false);
            
        }

        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            // The panel integer is 0 here, 2 for QPTL2GBA, 1 for QPTL2LOSBA and 3 for QPTL2BA, so
            // each class asks for a distinct panel variant; changing one number changes which
            // variant that action shows.
            return new IncrementalTableauConfigPanel(0, quantified);
        }
    }
    
    public static class QPTL2GBA extends TranslationAction {
        private static final long serialVersionUID = 38165635255832878L;

        public QPTL2GBA(EnvironmentFrame frame) {
            super(frame, new IncTableauTranslators.QPTL2GBA(), false, false);
        }

        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return new IncrementalTableauConfigPanel(2, quantified);
        }
    }

    public static class QPTL2LOSBA extends TranslationAction {
        private static final long serialVersionUID = -4293287032674650207L;

        public QPTL2LOSBA(EnvironmentFrame frame) {
            super(frame, new IncTableauTranslators.QPTL2LOSBA(), false, false);
        }

        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return new IncrementalTableauConfigPanel(1, quantified);
        }
    }
    
    public static class QPTL2BA extends TranslationAction {
        private static final long serialVersionUID = -9009483405658274771L;

        public QPTL2BA(EnvironmentFrame frame) {
            // QPTL2BA is the only one of the four nested classes that passes true as the last
            // TranslationAction flag.
            super(frame, new IncTableauTranslators.QPTL2BA(), false, true);
        }
        

        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return new IncrementalTableauConfigPanel(3, quantified);
        }
    }
}
