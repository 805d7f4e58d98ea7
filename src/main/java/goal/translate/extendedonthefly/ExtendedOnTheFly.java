/*
 * Contract for an extended on-the-fly translation: formula accessors, membership and satisfaction
 * tests over sets of formulas, a fragment check that may throw, and covers of formula sets.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.translate.UnsupportedException;

import java.util.Set;

public interface ExtendedOnTheFly {

  public String getName();
  public LTL getFormula();
  public void setFormula(LTL f);

  public boolean hasToBeStored(LTL l);
  public boolean isContradiction(LTL l, Set<LTL> set, Set<LTL> nextSet, Set<LTL> allSet);
  public boolean isRedundant(LTL l,     Set<LTL> set, Set<LTL> nextSet, Set<LTL> allSet);

  public boolean isSatisfy(Set<LTL> s,  LTL l);
  public boolean isSatisfy(Set<LTL> s,  Set<LTL> fs);

  public void check(LTL f) throws UnsupportedException;
  /**
   * The GBA builder creates one state for each set in the returned cover.
   */
  public Set<Set<LTL>> getCover(Set<LTL> s);

}
