/*
 * Expands a set of LTL formulas into a cover: a set of formula sets, each collected along one
 * successful branch of a recursive tableau-style decomposition. The public entry point copies the
 * input and starts the recursion with empty current, covered and result sets. Each step removes
 * one formula mu from toCover and records it in covered. It then asks the owning ExtendedOnTheFly
 * instance whether mu must be stored, contradicts the branch or is redundant, and otherwise
 * decomposes mu by its connective. The current and covered sets are mutated in place along a
 * single branch and are copied only where the search forks.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLSofar;
import goal.util.Debug;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

public class Cover {
	
	private Debug dbg_tran = Debug.TRANSLATION;
	private Debug dbg_cover = Debug.COVER;
	private ExtendedOnTheFly instance = null;
	
	public Cover(ExtendedOnTheFly instance){
		this.instance = instance;
	}

	/**
	 * The caller's set is copied into toCover because the recursion removes formulas from it.
	 */
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		Set<LTL> toCover = new HashSet<LTL>();
		toCover.addAll(A);
		Set<Set<LTL>> temp = getCover(toCover, new HashSet<LTL>(),new HashSet<LTL>(),new HashSet<Set<LTL>>());
		dbg_tran.println("Cover", "Cover of " + A.toString() + ": ");
		dbg_tran.println("Cover", "  " + temp.toString());
		return temp;
	}
		
	/**
	 * The four sets are owned by the recursion, and toCover, current and covered may be changed.
	 * The method returns the accumulated cover, which is often the same object passed in, with any
	 * completed branches added.
	 */
	public Set<Set<LTL>> getCover(Set<LTL> toCover, Set<LTL> current, Set<LTL> covered, Set<Set<LTL>> cover) {
		dbg_cover.println("Cover", "Computing cover");
		dbg_cover.println("Cover", "  ToCover: "+toCover.toString());
		dbg_cover.println("Cover", "  Current: "+current.toString());
		dbg_cover.println("Cover", "  Covered: "+covered.toString());
		dbg_cover.println("Cover", "  Cover: "+cover.toString());
		// A branch is complete once nothing is left to cover; its current set becomes one member
		// of the cover.
		if(toCover.isEmpty())
		{
			cover.add(current);
			dbg_cover.println("Cover", "  Get cover: "+cover.toString());
			return cover;
		}
		else
		{
			Iterator <LTL> itr = toCover.iterator();
			LTL mu = itr.next();
			dbg_cover.println("Cover", "  Processing formula: "+mu.toString());
			// The formula is removed through the iterator, so toCover shrinks on every call and
			// the recursion moves forward. Which formula is taken first depends on the set's
			// iteration order.
			itr.remove();
			covered.add(mu);
			if (instance.hasToBeStored(mu))current.add(mu);
			// The contradiction and redundancy tests run after mu is already in covered, and in
			// current when it must be stored, so the instance sees mu as processed.
			if (instance.isContradiction(mu, toCover, current, covered)) {
				dbg_cover.println("Cover", "  Contradiction found.");
				// A contradictory branch is dropped by returning cover without adding current.
				return cover;
			} else if (instance.isRedundant(mu, toCover, current, covered)) {
				dbg_cover.println("Cover", "  Redundant found.");
				return getCover(toCover, current, covered, cover);
			} else if (ExtendedOnTheFlyUtil.isElementary(mu)) {
				current.add(mu);
				return getCover(toCover, current, covered, cover);
			} else if (mu instanceof LTLOr) {
				Iterator <LTL> muItr = ((LTLOr)mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					HashSet <LTL> newCurrent = new HashSet <LTL>();
					HashSet <LTL> newCovered = new HashSet <LTL>();
					newCurrent.addAll(current);
					newCovered.addAll(covered);
					Set<LTL> t = new HashSet <LTL>();
					t.add(muItr.next());
					t.removeAll(current);
					Set<LTL> newToCover = new HashSet <LTL>();
					newToCover.addAll(toCover);
					newToCover.addAll(t);
					cover.addAll(getCover(newToCover, newCurrent, newCovered,new HashSet<Set<LTL>>()));
					t.clear();
				}
				return cover;
			} else if (mu instanceof LTLAnd) {
				Set<LTL> t = new HashSet <LTL>();
				Iterator <LTL> muItr = ((LTLAnd)mu).getSubformulae().iterator();
				while (muItr.hasNext()) {
					t.add(muItr.next());
				}
				t.removeAll(current);
				toCover.addAll(t);
				return getCover (toCover, current, covered, cover);
			} else if (mu instanceof LTLEquivalence) {
				toCover.add(new LTLImplication (((LTLEquivalence)mu).getLeftSubFormula(),((LTLEquivalence)mu).getRightSubFormula()));
				toCover.add(new LTLImplication (((LTLEquivalence)mu).getRightSubFormula(),((LTLEquivalence)mu).getLeftSubFormula()));
				return getCover (toCover, current, covered, cover);
			} else if (mu instanceof LTLAlways) {
				toCover.add(((LTLAlways)mu).getSubFormula());
				toCover.add(new LTLNext(mu));
				return getCover (toCover, current, covered, cover);
			} else if (mu instanceof LTLSofar) {
				toCover.add(((LTLSofar)mu).getSubFormula());
				toCover.add(new LTLBefore(mu));
				return getCover (toCover, current, covered, cover);
			} else {
	            HashSet<LTL> toCover1 = new HashSet<LTL>();
	            toCover1.addAll(toCover);
	            HashSet<LTL> current1 = new HashSet<LTL>();
	            current1.addAll(current);
	            HashSet<LTL> covered1 = new HashSet<LTL>();
	            covered1.addAll(covered);
	
	            HashSet<LTL> toCover2 = new HashSet<LTL>();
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
	            dbg_cover.println("Cover", "  alpha1: "+t1.toString());
	            dbg_cover.println("Cover", "  alpha2: "+t2.toString());
	
	            return getCover(toCover1, current1, covered1, getCover(toCover2, current2, covered2, cover));
			}
		}
	}
}
