/*
 * Three translation actions over the MoDeLLa translators, for QPTL2LOSGBA, QPTL2GBA and QPTL2BA.
 * Each runs the inherited preProcess first and then refuses formulae that are not pure future with
 * UnsupportedException. None of them supplies a configuration panel. The two generalized variants
 * also declare a static isApplicable that accepts any QPTLFormula, while QPTL2BA declares none and
 * is the one that sets the last TranslationAction flag.
 */
package goal.gui.action;

import goal.gui.editor.QPTLFormula;
import goal.translate.TranslationConfigPanel;
import goal.translate.UnsupportedException;
import goal.translate.modella.ModellaTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class ModellaAction {
    
    public static class QPTL2LOSGBA extends TranslationAction {
        private static final long serialVersionUID = 3925043029175377688L;

        public QPTL2LOSGBA(EnvironmentFrame frame) {
            super(frame, new ModellaTranslators.QPTL2LOSGBA(), false, false);
        }
        
        @Override
        public void preProcess() throws Exception {
            super.preProcess();
            
            // Only isPureFuture is tested here; quantification is not checked, unlike in
            // LTL2VWAAAction.
            if (!getInput().isPureFuture()) {
                throw new UnsupportedException("The MoDeLLa algorithm does not apply to formulae containing quantifiers or past operators.");
            }

        }

        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
        
        /**
         * Accepts any QPTLFormula instance and nothing else, without looking at its operators;
         * past operators are refused later, in preProcess.
         */
        public static boolean isApplicable(Object object) {
            return object instanceof QPTLFormula;
        }
    }
    
    public static class QPTL2GBA extends TranslationAction {
        private static final long serialVersionUID = 8914803944359442337L;

        public QPTL2GBA(EnvironmentFrame frame) {
            super(frame, new ModellaTranslators.QPTL2GBA(), false, false);
        }
        
        @Override
        public void preProcess() throws Exception {
            super.preProcess();
            
            // The same pure-future test as in QPTL2LOSGBA, so both generalized variants accept and
            // reject the same formulae.
            if (!getInput().isPureFuture()) {
                throw new UnsupportedException("The MoDeLLa algorithm does not apply to formulae containing quantifiers or past operators.");
            }

        }
        
        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
        
        public static boolean isApplicable(Object object) {
            return object instanceof QPTLFormula;
        }
    }
    
    public static class QPTL2BA extends TranslationAction {
        private static final long serialVersionUID = 2483386367227811674L;

        public QPTL2BA(EnvironmentFrame frame) {
            // The only MoDeLLa action that passes true as the last TranslationAction flag.
            super(frame, new ModellaTranslators.QPTL2BA(), false, true);
        }
        
        @Override
        public void preProcess() throws Exception {
            super.preProcess();
            
            if (!getInput().isPureFuture()) {
                throw new UnsupportedException("The MoDeLLa algorithm does not apply to formulae containing past operators.");
            }

        }
        
        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
    }
}
