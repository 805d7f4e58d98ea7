/*
 * Translation action that uses the QPTL2VWAA translator from the LTL2BA family and offers no
 * configuration panel.
 */
package goal.gui.action;

import goal.translate.TranslationConfigPanel;
import goal.translate.UnsupportedException;
import goal.translate.ltl2ba.LTL2BATranslators;

import welvomex.gui.environment.EnvironmentFrame;

public class LTL2VWAAAction extends TranslationAction {

    private static final long serialVersionUID = -6290449362878983349L;

    public LTL2VWAAAction(EnvironmentFrame frame) {
        super(frame, new LTL2BATranslators.QPTL2VWAA(),
                false, false);
    }

    @Override
    public void preProcess() throws Exception {
        super.preProcess();

        // This check is stricter than the one in the LTL2BA action: a formula is refused if it has
        // past operators or any quantification, with UnsupportedException, after the inherited
        // preProcess has run.
        if (!getInput().isPureFuture() || getInput().hasQuantification()) {
            throw new UnsupportedException("The LTL2BA algorithm does not apply to formulae containing quantifiers or past operators.");
        }
    }

    @Override
    protected TranslationConfigPanel getConfigurationDialog(boolean quantified) {
        return null;
    }

}
