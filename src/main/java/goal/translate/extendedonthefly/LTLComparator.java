/*
 * Sorts formulas so conjunctions, always, so-far and basic formulas come first, and the rest
 * follow by decreasing length.
 */
package goal.translate.extendedonthefly;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLSofar;

import java.util.Comparator;

class LTLComparator implements Comparator<LTL> {

	// Conjunctions, always and so-far formulas and basic formulas come first
	public boolean high_priority(LTL f) {
		if (f instanceof LTLAnd || f instanceof LTLAlways
				|| f instanceof LTLSofar || f.isBasic())
			return true;
		else
			return false;
	}

	@Override
	public int compare(LTL f, LTL g) {
		int ret = 0;
		boolean prefer_f = high_priority(f);
		boolean prefer_g = high_priority(g);
		if (prefer_f && prefer_g)
			ret = 0;
		else if (prefer_f)
			ret = -1;
		else if (prefer_g)
			ret = 1;
		else {
			if (f.length() > g.length())
				ret = -1;
			else if (f.length() < g.length())
				ret = 1;
			else
				ret = 0;
		}
		if (ret == 0)
			ret = f.toString().compareTo(g.toString());
		return ret;
	}

}
