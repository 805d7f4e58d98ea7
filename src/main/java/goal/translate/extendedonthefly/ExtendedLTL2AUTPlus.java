/*
 * Applies the LTL2AUT tests within a search of its own that takes formulas from a TreeSet ordered
 * by LTLComparator, instead of relying on hash iteration order. The search otherwise follows the
 * same branching as Cover: or forks once per disjunct, and, equivalence, always and sofar queue
 * their parts, and other connectives fork into the alphaOne and alphaTwo sets. Storage,
 * contradiction and redundancy rules match ExtendedLTL2AUT.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUntil;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.TreeSet;

import java.util.Iterator;
import java.util.Set;

public class ExtendedLTL2AUTPlus extends ExtendedOnTheFlyAdapter {
	
	/**
	 * The search calls its hooks through this field, which refers to this object, so overriding
	 * subclasses are still reached.
	 */
	private ExtendedOnTheFly instance = this;
	private Debug debug = Debug.TRANSLATION;
	/**
	 * One comparator is shared by every TreeSet the search builds, so each branch takes formulas
	 * in the same order.
	 */
	private LTLComparator comparator = new LTLComparator();
	

	public ExtendedLTL2AUTPlus() {
		super();
	}

	public ExtendedLTL2AUTPlus(LTL f) {
		super(f);
	}

	public String getName() {
		return "Extended LTL2AUT+ (DGV)";
	}

	public void check(LTL f) {
	}

    /**
     * This overrides the adapter's cover entry point so that the ordered search below runs instead
     * of Cover.
     */
    public Set<Set<LTL>> getCover(Set<LTL> A) {
        TreeSet<LTL> toCover = new TreeSet<LTL>(comparator);
        toCover.addAll(A);
        Set<Set<LTL>> temp = getCover(toCover, new HashSet<LTL>(), new HashSet<LTL>(), new HashSet<Set<LTL>>());
        debug.println("ExtendedLTL2AUTPlus", "Cover of "+A.toString()+": ");
        debug.println("ExtendedLTL2AUTPlus", "  "+temp.toString());
        return temp;
    }

	public Set<Set<LTL>> getCover(TreeSet<LTL> toCover, Set<LTL> current, Set<LTL> covered, Set<Set<LTL>> cover) {
		if (toCover.isEmpty()) {
			cover.add(current);
			return cover;
		} else {
			// The formula taken is the smallest one by the comparator, which makes the order of
			// expansion repeatable from run to run.
			LTL mu = toCover.first();
			toCover.remove(mu);
			covered.add(mu);
			// hasToBeStored is always false here, so this step never adds anything.
			if (instance.hasToBeStored(mu))
				current.add(mu);
			if (instance.isContradiction(mu, toCover, current, covered)) {
				return cover;
			} else if (instance.isRedundant(mu, toCover, current, covered)) {
				return getCover(toCover, current, covered, cover);
			} else if (ExtendedOnTheFlyUtil.isElementary(mu)) {
				current.add(mu);
				return getCover(toCover, current, covered, cover);
			} else if (mu instanceof LTLOr) {
				Iterator<LTL> muItr = ((LTLOr) mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					HashSet<LTL> newCurrent = new HashSet<LTL>();
					HashSet<LTL> newCovered = new HashSet<LTL>();
					newCurrent.addAll(current);
					newCovered.addAll(covered);
					Set<LTL> t = new HashSet<LTL>();
					t.add(muItr.next());
					t.removeAll(current);
					// Each disjunct's branch needs a fresh TreeSet built on the same comparator so
					// that it keeps the ordered selection.
					TreeSet<LTL> newToCover = new TreeSet<LTL>(comparator);
					newToCover.addAll(toCover);
					newToCover.addAll(t);
					cover.addAll(getCover(newToCover, newCurrent, newCovered, new HashSet<Set<LTL>>()));
					t.clear();
				}
				return cover;
			} else if (mu instanceof LTLAnd) {
				Set<LTL> t = new HashSet<LTL>();
				Iterator<LTL> muItr = ((LTLAnd) mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					t.add(muItr.next());
				}
				t.removeAll(current);
				toCover.addAll(t);
				return getCover(toCover, current, covered, cover);
			} else if (mu instanceof LTLEquivalence) {
				toCover.add(new LTLImplication(((LTLEquivalence) mu).getLeftSubFormula(), ((LTLEquivalence) mu).getRightSubFormula()));
				toCover.add(new LTLImplication(((LTLEquivalence) mu).getRightSubFormula(), ((LTLEquivalence) mu).getLeftSubFormula()));
				return getCover(toCover, current, covered, cover);
			} else if (mu instanceof LTLAlways) {
				toCover.add(((LTLAlways) mu).getSubFormula());
				toCover.add(new LTLNext(mu));
				return getCover(toCover, current, covered, cover);
			} else if (mu instanceof LTLSofar) {
				toCover.add(((LTLSofar) mu).getSubFormula());
				toCover.add(new LTLBefore(mu));
				return getCover(toCover, current, covered, cover);
			} else {
				// Both alternative branches copy all three sets into ordered or hash copies. The
				// second branch runs first, and its cover becomes the accumulator for the first.
				TreeSet<LTL> toCover1 = new TreeSet<LTL>(comparator);
				toCover1.addAll(toCover);
				HashSet<LTL> current1 = new HashSet<LTL>();
				current1.addAll(current);
				HashSet<LTL> covered1 = new HashSet<LTL>();
				covered1.addAll(covered);

				TreeSet<LTL> toCover2 = new TreeSet<LTL>(comparator);
				toCover2.addAll(toCover);
				HashSet<LTL> current2 = new HashSet<LTL>();
				current2.addAll(current);
				HashSet<LTL> covered2 = new HashSet<LTL>();
				covered2.addAll(covered);

				Set<LTL> t1 = ExtendedOnTheFlyUtil.alphaOne(mu);
				t1.removeAll(current);
				toCover1.addAll(t1);

				Set<LTL> t2 = ExtendedOnTheFlyUtil.alphaTwo(mu);
				t2.removeAll(current);
				toCover2.addAll(t2);

				return getCover(toCover1, current1, covered1, getCover(toCover2, current2, covered2, cover));
			}
		}
	}

	public boolean hasToBeStored(LTL mu) {
		return false;
	}

	/**
	 * False always kills the branch. Otherwise SI.syntacticallyImply is asked about the NNF
	 * negation of mu against everything queued or held.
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
	 * Until and sometime formulas count as redundant only when their eventuality is also implied.
	 * For mu = p U q, both p U q and q must be implied by the union.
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

}
