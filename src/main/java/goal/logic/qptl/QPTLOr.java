package goal.logic.qptl;

import java.util.Collection;
import java.util.Iterator;

/**
 * QPTL "or" operator.
 * 
 * 
 */
public class QPTLOr extends QPTLPolyadic {
	public static String OP_STR = "\\/";

	/**
	 * Construct a new "or" operator from an array of subformulas.
	 * 
	 * @param fs
	 */
	public QPTLOr(QPTL[] fs) {
		super(fs);
		// Same rule as the collection constructor: at least two subformulas. This holds only when
		// assertions are enabled.
		assert (fs.length)>1 ;
	}

	/**
	 * Construct a new "or" operator from a collection of subformulas.
	 * 
	 * @param fs
	 */
	public QPTLOr(Collection<QPTL> fs) {
		super(fs);
		// Should have more than one subformulas
		assert fs.size() > 1;
	}

	public int getPrecedence() {
		return 4;
	}

	/**
	 * Each disjunct is negated on its own, then the results are joined by And. The array size
	 * equals the subformula count, so every slot is filled.
	 */
	public QPTL pushNegation() {
		// ~(| fs) == & ~fs
		QPTL[] subfs = new QPTL[getSubformulae().size()];
		int i = 0;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			subfs[i++] = f.pushNegation();
		}
		return new QPTLAnd(subfs);
	}

}
