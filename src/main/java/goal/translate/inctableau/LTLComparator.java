package goal.translate.inctableau;

import goal.logic.ltl.LTL;

import java.util.Comparator;

/**
 * A comparator to compare LTL with its length, longer formulae first
 */
public class LTLComparator implements Comparator<LTL> {
	
	/**
	 * Longer formulae first; equal lengths compare as 0, so sorted sets treat them as duplicates.
	 */
	@Override
	public int compare(LTL q1, LTL q2){
		if(q1.length() > q2.length()){
			return -1;
		} else if(q1.length() == q2.length()){
			return 0;
		} else {
			return 1;
		}
	}
}
