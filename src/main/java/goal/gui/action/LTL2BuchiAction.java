/*
 * Pairs two translation actions built on the LTL2Buchi translators, one for QPTL2TGBA and one for
 * QPTL2BA. They differ only in the translator and in the last TranslationAction flag, which is
 * true for the BA variant. Neither adds input checks or a configuration panel.
 */
package goal.gui.action;

import goal.translate.TranslationConfigPanel;
import goal.translate.ltl2buchi.LTL2BuchiTranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class LTL2BuchiAction {
    
    public static class LTL2TGBA extends TranslationAction {
        private static final long serialVersionUID = -2020645227205915544L;

        public LTL2TGBA(EnvironmentFrame frame) {
            super(frame, new LTL2BuchiTranslators.QPTL2TGBA(), false, false);
        }
        
        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
    }
    
    
    public static class LTL2BA extends TranslationAction {
        private static final long serialVersionUID = -7891951000242694262L;

        public LTL2BA(EnvironmentFrame frame) {
            super(frame, new LTL2BuchiTranslators.QPTL2BA(), false, true);
        }
        
        @Override
        protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
            return null;
        }
    }
}
