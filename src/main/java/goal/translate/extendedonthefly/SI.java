/*
 * Decides syntactic entailment of a formula by a set of formulas. true and members of the set are
 * implied, and compound formulas are unfolded through their operands or through the
 * alphaOne/alphaTwo expansion.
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

import java.util.Iterator;
import java.util.Set;

public class SI {
	/**
	 * An elementary formula not in s is never implied. always p needs p and X always p; since X
	 * always p is elementary, it is implied only by membership, which ends the recursion. so-far p
	 * works the same way through before.
	 */
	public static boolean syntacticallyImply(Set<LTL> s, LTL q) {
		if (q.equals(LTL.TRUE))
			return true;
		else if (s.contains(q))
			return true;
		else if (!ExtendedOnTheFlyUtil.isElementary(q)){
			if (q instanceof LTLAlways) {
				if ((syntacticallyImply(s, ((LTLAlways)q).getSubFormula()))
						&& syntacticallyImply(s,
								new LTLNext(q))) {
					return true;
				} else {
					return false;
				}
			}
			else if (q instanceof LTLAnd) {
				Iterator<LTL> andItr = ((LTLAnd) q).getSubformulae().iterator();
				// The && short-circuits, so after a failing conjunct the later ones are not
				// checked. An empty conjunction is implied.
				boolean result = true;
				while (andItr.hasNext()) {
					LTL qptl = andItr.next();
					result = result && syntacticallyImply(s, qptl);
				}
				return result;
			}
			else if (q instanceof LTLOr){
				Iterator<LTL> orItr = ((LTLOr) q).getSubformulae().iterator();
				// An empty disjunction is not implied.
				boolean result = false;
				while (orItr.hasNext()) {
					LTL qptl = orItr.next();
					result = result || syntacticallyImply(s, qptl);
				}
				return result;
			}
			else if (q instanceof LTLEquivalence){
				if ((syntacticallyImply(s,
								new LTLImplication(((LTLEquivalence)q).getLeftSubFormula(), ((LTLEquivalence)q).getRightSubFormula())))
						&& syntacticallyImply(s,
								new LTLImplication(((LTLEquivalence)q).getRightSubFormula(), ((LTLEquivalence)q).getLeftSubFormula()))) {
					return true;
				} else {
					return false;
				}
			}
			else if (q instanceof LTLSofar) {
				if ((syntacticallyImply(s, ((LTLSofar)q).getSubFormula()))
						&& syntacticallyImply(s,
								new LTLBefore(q))) {
					return true;
				} else {
					return false;
				}
			}
			
			// implied if either the alpha1 or the alpha2 set is implied
			else if (syntacticallyImply(s, ExtendedOnTheFlyUtil.alphaOne(q))
					|| syntacticallyImply(s, ExtendedOnTheFlyUtil.alphaTwo(q))) {
				return true;
			} else {
				return false;
			}
		}
		else{
			return false;
		}
	}

	/**
	 * Every member of q must be implied, so an empty q yields true.
	 */
	public static boolean syntacticallyImply(Set<LTL> s, Set<LTL> q) {
		Iterator<LTL> itr = q.iterator();

		boolean result = true;
		while (itr.hasNext()) {
			LTL qptl = itr.next();
			result = result && syntacticallyImply(s, qptl);
		}
		return result;
	}

}
