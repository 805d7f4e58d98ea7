/*
 * Builds the ordered list of stages for a translation from one of four target constants. Each
 * stage pairs a label with a simplification key, or null when the stage has no option.
 */
package goal.translate;

import javax.swing.border.EmptyBorder;

public abstract class TableauLikeConfigPanel extends TranslationConfigPanel {
  private static final long serialVersionUID = 666559031241336342L;

  public static final int LOSGBA = 0;
  public static final int LOSBA = 1;
  public static final int GBA = 2;
  public static final int BA = 3;

  /**
   * The quantified flag matters only for BA. BA with quantified true yields four stages, keyed
   * SimplifyFormula, SimplifyGBA, SimplifyBA and SimplifyProjection. LOSBA yields three stages,
   * and only the first has a key.
   */
  protected TableauLikeConfigPanel(int target, boolean quantified) {
    addStage("QPTL Formula", "SimplifyFormula");

    if (target == LOSGBA || target == LOSBA) {
      addStage("<html>Generalized B\u00FCchi Automaton<br/>" + "<center>(label-on-state)</center>"
          + "</html>", null);
    }

    if (target == LOSBA) {
      addStage("<html>B\u00FCchi Automaton<br/>" + "<center>(label-on-state)</center></html>", null);
    }

    if (target == GBA || target == BA) {
      addStage("Generalized B\u00FCchi Automaton", "SimplifyGBA");
    }

    if (target == BA) {
      addStage("B\u00FCchi Automaton", "SimplifyBA");

      if (quantified) {
        addStage("B\u00FCchi Automaton (Projected)", "SimplifyProjection");
      }
    }

    setBorder(new EmptyBorder(10, 10, 10, 10));
  }
}
