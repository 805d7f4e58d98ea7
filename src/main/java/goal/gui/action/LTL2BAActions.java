/*
 * Holds two translation actions over the LTL2BA translators. LTL2BA targets QPTL2BA and sets the
 * last TranslationAction flag, while LTL2TGBA targets QPTL2TGBA and does not. Both
 * getConfigurationDialog overrides return null, so neither action offers a configuration panel.
 */
package goal.gui.action;

import goal.translate.TranslationConfigPanel;
import goal.translate.UnsupportedException;
import goal.translate.ltl2ba.LTL2BATranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class LTL2BAActions {
    private static String name = "LTL2BA (GO)";
    
    public static class LTL2BA extends TranslationAction {
        private static final long serialVersionUID = -8285554168817319099L;

        public LTL2BA(EnvironmentFrame frame) {
            super(frame, new LTL2BATranslators.QPTL2BA(), false, true);
        }
        
        @Override
        public void preProcess() throws Exception {
            super.preProcess();
            
            // LTL2TGBA does not override preProcess, so only LTL2BA refuses formulae with past
            // operators, raising UnsupportedException after the inherited checks.
            if (!getInput().isPureFuture()) {
                throw new UnsupportedException("The LTL2BA algorithm does not apply to formulae containing past operators.");
            }

        }
        
        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
    }
    
    public static class LTL2TGBA extends TranslationAction {
        private static final long serialVersionUID = -7711021058115906186L;

        public LTL2TGBA(EnvironmentFrame frame) {
            super(frame, new LTL2BATranslators.QPTL2TGBA(), false, false);
        }
        
        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
    }
}
