/*
 * Holds the formula for ExtendedOnTheFly implementations and leaves the name, checks and covers to
 * subclasses.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;

/********************************************************/
/*
 *  ExtendedOnTheFly Adapter
 */
/********************************************************/

public abstract class ExtendedOnTheFlyAdapter implements ExtendedOnTheFly {

  // LTL
  private LTL f = null;

  // Constructor
  public ExtendedOnTheFlyAdapter() { ; }
  /**
   * The no-argument constructor leaves the formula null until setFormula is called.
   */
  public ExtendedOnTheFlyAdapter(LTL f) { this.f = f; }

  // implements ExtendedOnTheFly
  public LTL getFormula() { return f; }
  public void setFormula(LTL f) { this.f = f; }
}
