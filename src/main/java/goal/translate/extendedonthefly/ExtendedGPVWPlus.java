/*
 * Defines the GPVW+ strategy for the shared Cover search. It keeps only eventuality-related
 * formulas in the stored state, prunes until and release formulas whose obligations are already
 * queued or held, and detects contradictions against every formula covered so far. Formulas with
 * past operators are rejected up front by check.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUntil;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.UnsupportedException;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

public class ExtendedGPVWPlus extends ExtendedOnTheFlyAdapter {

    public ExtendedGPVWPlus() {
        super();
    }

    public ExtendedGPVWPlus(LTL f) {
        super(f);
    }

    public String getName() {
        return "Extended On-the-Fly (GPVW+)";
    }

    /**
     * This class accepts only pure-future input; any past operator raises UnsupportedException.
     */
    public void check(LTL f) throws UnsupportedException {
        if (!f.isPureFuture()) {
            throw new UnsupportedException("Past formulae are not supported in extended on-the-fly (GPVW+).");
        }
    }

    /**
     * Until, sometime and always formulas are always stored, and so is a release whose left side
     * is false. Any other formula is stored only if it matches an obligation in the fairness
     * formulas of the translated formula.
     */
    public boolean hasToBeStored(LTL mu) {
        if (mu instanceof LTLUntil) {
            return true;
        } else if (mu instanceof LTLSometime) {
            return true;
        } else if (mu instanceof LTLAlways) {
            return true;
        } else {
            if (mu instanceof LTLRelease) {
                if (((LTLRelease) mu).getLeftSubFormula().equals(LTL.FALSE)) {
                    return true;
                }
            }
            // The fairness list is recomputed from getFormula() on every call. A formula is stored
            // if it is the right side of an until, the body of a sometime, or the negation of the
            // body of an always in that list.
            Iterator<LTL> itr = QPTLUtil.getFairnessLTL(getFormula()).iterator();
            while (itr.hasNext()) {
                LTL q = itr.next();
                if (q instanceof LTLUntil) {
                    if (((LTLUntil) q).getRightSubFormula().equals(mu)) {
                        return true;
                    }
                } else if (q instanceof LTLSometime) {
                    if (((LTLSometime) q).getSubFormula().equals(mu)) {
                        return true;
                    }
                } else if (q instanceof LTLAlways) {
                    if ((new LTLNegation(((LTLAlways) q).getSubFormula())).equals(mu)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
        if (mu.equals(LTL.FALSE)) {
            return true;
        }
        // The check is made against covered rather than current, using the negation of mu in
        // negation normal form. For mu = p, finding ¬p anywhere already processed on the branch
        // kills it.
        return covered.contains((new LTLNegation(mu)).getNegationNormalForm());
    }

    /**
     * An until formula is redundant once its right side is queued or held. A release formula is
     * redundant only when both of its sides are present in toCover or current together.
     */
    public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
        if (mu instanceof LTLUntil) {
            if (toCover.contains(((LTLUntil) mu).getRightSubFormula()) || current.contains(((LTLUntil) mu).getRightSubFormula())) {
                return true;
            }
        } else if (mu instanceof LTLRelease) {
            Set<LTL> s = new HashSet<LTL>();
            Set<LTL> t = new HashSet<LTL>();
            s.add(((LTLRelease) mu).getLeftSubFormula());
            s.add(((LTLRelease) mu).getRightSubFormula());
            t.addAll(toCover);
            t.addAll(current);
            if (t.containsAll(s)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSatisfy(Set<LTL> s, LTL mu) {
        return s.contains(mu);
    }

    public boolean isSatisfy(Set<LTL> s, Set<LTL> mu) {
        return s.containsAll(mu);
    }

    public Set<Set<LTL>> getCover(Set<LTL> A) {
        Cover c = new Cover(this);
        return c.getCover(A);
    }
}
