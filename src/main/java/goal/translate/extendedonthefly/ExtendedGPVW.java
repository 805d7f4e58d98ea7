/*
 * Defines the plain GPVW strategy for the shared Cover search. Every processed formula is stored,
 * no formula is ever treated as redundant, satisfaction is plain set membership, and a branch dies
 * on false or on a formula whose direct negation is already in current.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLNegation;

import java.util.Set;

public class ExtendedGPVW extends ExtendedOnTheFlyAdapter {

    public ExtendedGPVW() {
        super();
    }

    public ExtendedGPVW(LTL f) {
        super(f);
    }

    public String getName() {
        return "Extended On-the-Fly (GPVW)";
    }

    public void check(LTL f) {
    }

    public boolean hasToBeStored(LTL mu) {
        return true;
    }

    /**
     * The test only looks for the literal negation in current. For mu = ¬p it looks for p, and for
     * mu = p it looks for ¬p; no normal form is computed.
     */
    public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
        if (mu.equals(LTL.FALSE)) {
            return true;
        }
        if (mu instanceof LTLNegation) {
            return current.contains(((LTLNegation) mu).getSubFormula());
        } else {
            return current.contains(new LTLNegation(mu));
        }
    }

    public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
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
