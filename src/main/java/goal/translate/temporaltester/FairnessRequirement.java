package goal.translate.temporaltester;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.logic.qptl.util.QPTLUtil;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

/**
 * This class contains the set of justice requirements (or accepting states in
 * automata theory).
 */

public class FairnessRequirement {

	private Set justiceSet = new HashSet();

	public FairnessRequirement(LTL qptl) {
		initialize(qptl);
	}

	public Set getJusticeSet() {
		return this.justiceSet;
	}

	public String toString() {
		return justiceSet.toString();
	}

	/**
	 * Adds one justice formula per fairness-relevant subformula, pairing it with its auxiliary
	 * X_q. X_q must equal the SystemVariable's one by subformula and type, since only then do
	 * label lookups in FDS find it.
	 */
	private void initialize(LTL qptl) {
		Iterator iterator;
		Set relevantSet = new HashSet();
		// The set created above is replaced by the one returned here.
		relevantSet = QPTLUtil.getFairnessLTL(qptl);
		iterator = relevantSet.iterator();
		while (iterator.hasNext()) {
			LTL q = (LTL) iterator.next();

			// Until formula (P Until Q) with auxiliary variable Xq:
			//    F: Q or ~Xq 
			if (q instanceof LTLUntil) {
				LTLOr results;
				LTL[] subfs = { 
						SystemVariable.decompose(((LTLBinary) q).getRightSubFormula()),
					    new LTLNegation(new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX))) };
				results = new LTLOr(subfs);
				justiceSet.add(results);

			}
			
			// Always formula (Always Q) with auxiliary variable Xq:
			//    F: ~Q or Xq 
				
			else if (q instanceof LTLAlways) {
				LTLOr results;
				LTL[] subfs = {
						new LTLNegation(SystemVariable.decompose(((LTLUnary) q).getSubFormula())),
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)) };
						
				results = new LTLOr(subfs);
				justiceSet.add(results);
			} 
				
			// Sometime formula (Sometime Q) with auxiliary variable Xq:
			//    F: Q or ~Xq 
			else if (q instanceof LTLSometime) {
				LTLOr results;
				LTL[] subfs = { 
						SystemVariable.decompose(((LTLUnary) q).getSubFormula()),
						new LTLNegation(new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX))) };
				results = new LTLOr(subfs);
				justiceSet.add(results);

			} 
				
			// Release formula (P Release Q) with auxiliary variable Xq:
			//    F: ~Q or Xq 
			else if (q instanceof LTLRelease) {
				LTLRelease r = (LTLRelease) q;
				LTLOr results;
				LTL[] subfs = { 
						new LTLNegation(SystemVariable.decompose(r.getRightSubFormula())),
						new LTLAtomic(new AuxVariable(r, AuxVariable.TYPE_AUX)) };
				results = new LTLOr(subfs);
				justiceSet.add(results);
			}

			// Unless formula (P Unless Q) with auxiliary variable Xq:
			//    F: ~P or Xq 
			else if (q instanceof LTLUnless) {
				LTLOr results;
				LTL[] subfs = { 
						new LTLNegation(SystemVariable.decompose(((LTLBinary) q).getLeftSubFormula())),
						new LTLAtomic(new AuxVariable(q, AuxVariable.TYPE_AUX)) };
				results = new LTLOr(subfs);
				justiceSet.add(results);
			}

		}
	}
}
