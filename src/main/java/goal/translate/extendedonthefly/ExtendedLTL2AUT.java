/*
 * Defines the LTL2AUT strategy for the shared Cover search. It stores nothing extra and makes the
 * contradiction, redundancy and satisfaction tests through SI.syntacticallyImply over the union of
 * toCover and current, instead of plain membership. Every formula is accepted by check.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUntil;
import goal.util.HashSet;

import java.util.Set;

public class ExtendedLTL2AUT extends ExtendedOnTheFlyAdapter {

    public ExtendedLTL2AUT() {
        super();
    }

    public ExtendedLTL2AUT(LTL f) {
        super(f);
    }

    public String getName() {
        return "Extended LTL2AUT (DGV)";
    }

    public void check(LTL f) {
    }

    /**
     * Because this always returns false, a formula reaches current only through the elementary
     * branch of the search.
     */
    public boolean hasToBeStored(LTL mu) {
        return false;
    }

    /**
     * False always contradicts. Otherwise the union of queued and held formulas is passed to
     * SI.syntacticallyImply together with the negation of mu in negation normal form.
     */
    public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
        Set<LTL> s = new HashSet<LTL>();
        s.addAll(toCover);
        s.addAll(current);
        if (mu.equals(LTL.FALSE)) {
            return true;
        }
        return SI.syntacticallyImply(s, (new LTLNegation(mu)).getNegationNormalForm());
    }

    /**
     * A formula is redundant when the union implies it. For until and sometime formulas the union
     * must also imply the right side or the body, so an unfulfilled eventuality is never dropped.
     */
    public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
        boolean ret = false;
        Set<LTL> s = new HashSet<LTL>();
        s.addAll(toCover);
        s.addAll(current);
        if (SI.syntacticallyImply(s, mu)) {
            if (mu instanceof LTLUntil) {
                ret = SI.syntacticallyImply(s, ((LTLUntil) mu).getRightSubFormula());
            } else if (mu instanceof LTLSometime) {
                ret = SI.syntacticallyImply(s, ((LTLSometime) mu).getSubFormula());
            } else {
                ret = true;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    public boolean isSatisfy(Set<LTL> s, LTL mu) {
        return SI.syntacticallyImply(s, mu);
    }

    public boolean isSatisfy(Set<LTL> s, Set<LTL> mu) {
        return SI.syntacticallyImply(s, mu);
    }

    public Set<Set<LTL>> getCover(Set<LTL> A) {
        Cover c = new Cover(this);
        return c.getCover(A);
    }
}
