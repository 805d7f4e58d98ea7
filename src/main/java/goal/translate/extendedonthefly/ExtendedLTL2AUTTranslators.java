/*
 * The same set of LTL and QPTL automaton translators as the Plus variant, but rooted in an
 * LTL2LOSGBAAdapter over ExtendedLTL2AUT. Each constructor creates new inner translators, so no
 * translator instances are shared between objects.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.translate.QPTL2BAByLTL2BA;
import goal.translate.QPTL2GBAByLTL2GBA;
import goal.translate.TranslateToBAByGBA;
import goal.translate.TranslateToGBAByLOSGBA;
import goal.translate.TranslateToLOSBAByLOSGBA;

/*************************************************/
/*
 *  ExtendedLTL2AUT & QPTL -> Automata Translators
 */
/*************************************************/

public class ExtendedLTL2AUTTranslators {

  /*
   *  LTL -> LOSGBA
   */
  public static class LTL2LOSGBA extends LTL2LOSGBAAdapter {
    public LTL2LOSGBA() { super(new ExtendedLTL2AUT()); }
  }

  /*
   *  LTL -> GBA
   */
  public static class LTL2GBA extends TranslateToGBAByLOSGBA<LTL> {
    public LTL2GBA() { super(new LTL2LOSGBA()); }
  }

  /*
   *  LTL -> LOSBA
   */
  public static class LTL2LOSBA extends TranslateToLOSBAByLOSGBA<LTL> {
    public LTL2LOSBA() { super(new LTL2LOSGBA()); }
  }

  /*
   *  LTL -> BA
   */
  public static class LTL2BA extends TranslateToBAByGBA<LTL> {
    /**
     * The GBA step runs first, and its LOSGBA step runs before that.
     */
    public LTL2BA() { super(new LTL2GBA()); }
  }

  /*
   *  QPTL -> LOSGBA
   */
  public static class QPTL2LOSGBA extends QPTL2GBAByLTL2GBA {
    public QPTL2LOSGBA() { super(new LTL2LOSGBA()); }
  }

  /*
   *  QPTL -> GBA
   */
  public static class QPTL2GBA extends QPTL2GBAByLTL2GBA {
    public QPTL2GBA() { super(new LTL2GBA()); }
  }

  /*
   *  QPTL -> LOSBA
   */
  public static class QPTL2LOSBA extends QPTL2BAByLTL2BA {
    public QPTL2LOSBA() { super(new LTL2LOSBA()); }
  }

  /*
   *  QPTL -> BA
   */
  public static class QPTL2BA extends QPTL2BAByLTL2BA {
    public QPTL2BA() { super(new LTL2BA()); }
  }
  
}
