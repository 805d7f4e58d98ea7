package goal.translate;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLForall;
import goal.logic.qptl.QPTLQuantification;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.util.Controller;

/**
 * Translate a QPTL formula to a generalized B&uuml;chi automaton. The
 * translation here is based on the fact that B&uuml;chi automata (LTL) is closed
 * under projection.
 */
public class QPTL2GBAByLTL2GBA extends TranslationPlugin<QPTL, FiniteAutomaton> {
  private TranslationPlugin<LTL, FiniteAutomaton> ltl2gba = null;

  private FiniteAutomaton omega = null;

  public QPTL2GBAByLTL2GBA(TranslationPlugin<LTL, FiniteAutomaton> translator) {
    super(translator.getName());
    ltl2gba = translator;
  }

  /**
   * Sets the configuration for this translation instance, including the
   * simplification configuration.
   */
  @Override
  public void setSimplificationConfiguration(TranslationConfig conf) {
    super.setSimplificationConfiguration(conf);
    ltl2gba.setSimplificationConfiguration(conf);
  }

  /**
   * Check if the translator supports the given formula. For this translator,
   * delegates to the underlying translator.
   * 
   * @throws UnsupportedException
   *           if the formula is not supported.
   */
  @Override
  public void isSupported(QPTL f) throws UnsupportedException {
    ltl2gba.isSupported(f);
  }

  /**
   * Recursive worker: each call strips one outer existential quantifier. Unquantified formulae go
   * straight to the generalized Büchi translator.
   */
  private FiniteAutomaton tran(QPTL f) throws UnsupportedException {
    try {
      if (!f.hasQuantification()) {
        omega = ltl2gba.translate(QPTLUtil.convQPTL2LTL(f));

        String type = OmegaUtil.isLOT(omega) ? " " : " label-on-state ";
        verbose("The unquantified formula has been " + "translated into a" + type
            + "generalized B\u00FCchi automaton.");
        Controller
            .stagePause(
                getController(),
                "Finished translating the unquantified formula into a label-on-state generalized B\u00FCchi automaton.");
      } else {
        // Unlike the Büchi variant, prenex form is computed again at every quantified level.
        QPTL original = f;
        f = f.getPrenexNormalForm();
        verbose("Convert the formula to prenex normal form.\n" + "    Before conversion: "
            + original.toString() + "\n" + "    After conversion: " + f.toString());
        Controller.stagePause(getController(),
            "Finished converting the formula to prenex normal form.");
        QPTLQuantification quantification = (QPTLQuantification) f;
        // No complementation step exists here, so universal quantifiers are always rejected.
        if (f instanceof QPTLForall) {
          throw new UnsupportedException("This function does not apply to universal quantifier.");

        } else {
          omega = tran(quantification.getSubFormula());

          // The quantified proposition is projected out of omega in place.
          QPTLUtil.elimQuantification(quantification.getQuantification(), omega);
          verbose("Process the quantification " + quantification.getQuantification().toString()
              + " by projection.");

          Controller.stagePause(getController(), "Finished projecting the quantified proposition "
              + quantification.getQuantification().toString() + ".");
        }
      }
    } catch (IllegalArgumentException e) {
      // Errors from conversion or projection reach the caller as UnsupportedException with the
      // same message.
      throw new UnsupportedException(e.getMessage());
    }

    return omega;
  }

  /**
   * Translates a given QPTL formula to a generalized B&uuml;chi automaton.
   * 
   * @return A generalized B&uuml;chi automaton equivalent to the formula.
   * @throws UnsupportedException
   *           if translation of the formula is not supported.
   */
  @Override
  public FiniteAutomaton translate(QPTL f) throws UnsupportedException {
    // The inner translator shares this controller. omega is seeded from the controller, then
    // replaced by the result of tran.
    ltl2gba.setController(getController());
    if (getController() != null) {
      omega = getController().getAutomaton();
      getController().pause();
    }

    // Start the translation.
    omega = tran(f);

    return omega;
  }
}
