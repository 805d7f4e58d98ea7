/*
 * Builds one LTL formula that ties each auxiliary variable of a system variable to its operands
 * and to a shifted copy of itself. The constructor runs initialize once. initialize reads the
 * auxiliary set from the SystemVariable, picks a rewrite rule from the runtime type of each
 * variable's subscript, and conjoins the resulting equivalences into the relation field. Operands
 * are passed through SystemVariable.decompose before use. Callers then read the result through
 * getRelation or toString, and nothing changes it after construction.
 */
package goal.translate.temporaltester;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

/*
 * Builds the transition relation between the auxiliary variables of a system variable,
 * as a conjunction of one equivalence per auxiliary variable.
 */
public class TransitionRelation {
	/**
	 * Stays null until the first auxiliary variable is handled, so a system variable with an empty
	 * auxiliary set leaves it null.
	 */
	LTL relation;
    
    public TransitionRelation(SystemVariable sysVar){
    	initialize(sysVar); 
    }
  
    /**
     * Each element must be an LTLAtomic whose proposition is an AuxVariable; anything else fails
     * with ClassCastException. The conjuncts follow the set's iteration order.
     */
    private void initialize(SystemVariable sysVar) {
    	Set auxSet = new HashSet();
    	auxSet = sysVar.getAuxVarSet();
    	
    	for(Iterator iterator = auxSet.iterator(); iterator.hasNext();){
    		AuxVariable auxVar = (AuxVariable)((LTLAtomic)iterator.next()).getProposition();
    		// Twelve subscript types are handled in this chain. Any other subscript type reaches
    		// the final else and throws UnsupportedOperationException, abandoning the relation
    		// built so far.
    		if(auxVar.getSubScript() instanceof LTLNext){
    		   /* a = (next(b)) or next(a) = next(b)*/
    		   LTLNext formula = (LTLNext)auxVar.getSubScript();
    		   // On the first pass the equivalence stands alone. Each later pass wraps it with the
    		   // previous relation in a two-element LTLAnd, new conjunct first, so the result
    		   // nests to the right: variables x, y, z in that order give And(z-eq, And(y-eq,
    		   // x-eq)).
    		   if(relation != null)
    			  relation = new LTLAnd(
    			      new LTL[]{new LTLEquivalence(
    					  new LTLAtomic(auxVar), 
	    				  new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getSubFormula()), 1))
    				   ), relation});
    		   else
    			   relation = new LTLEquivalence(
    					  new LTLAtomic(auxVar), 
	    				  new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getSubFormula()), 1))
	    				);
    		}else if(auxVar.getSubScript() instanceof LTLUntil){
    			/* a = ((b until c) or next(next(a))) 
    			 *   = (b and next(a)) or c*/
    			LTLUntil formula = (LTLUntil)auxVar.getSubScript();
    			// The auxiliary variable is equated with right ∨ (left ∧ A), where A is the atomic
    			// AuxVariable built from the same Until subscript with argument 2. The Until
    			// operator itself disappears from the relation.
    			if(relation != null)
    			   relation = new LTLAnd(
  		               new LTL[]{new LTLEquivalence(
   	    				  new LTLAtomic(auxVar), 
      				      new LTLOr(new LTL[]{
    					      SystemVariable.decompose(formula.getRightSubFormula()), 
    					      new LTLAnd(new LTL[]{
    					    		  SystemVariable.decompose(formula.getLeftSubFormula()),
	    					          new LTLAtomic(new AuxVariable(auxVar.getSubScript(), 2))})})), relation});
    		   else
    			   relation = new LTLEquivalence(new LTLAtomic(auxVar), 
    	    			  new LTLOr(new LTL[]{
    	    					  SystemVariable.decompose(formula.getRightSubFormula()), 
    	    					  new LTLAnd(new LTL[]{
    	    							  SystemVariable.decompose(formula.getLeftSubFormula()), 
    	    					          new LTLAtomic(new AuxVariable(auxVar.getSubScript(), 2))})}));
    		}else if(auxVar.getSubScript() instanceof LTLAlways){
    			/*
    			 * a = (Gb) = (b and next(a))
    			 */
    			LTLAlways formula = (LTLAlways)auxVar.getSubScript();
    			// The relation is auxVar ⇔ (decomposed operand ∧ AuxVariable(subscript, 2)). Both
    			// branches build that AuxVariable from the same object, since formula and
    			// auxVar.getSubScript() are one reference.
    			if(relation != null)
    				relation = new LTLAnd(
    						new LTL[]{new LTLEquivalence(new LTLAtomic(auxVar), 
    								new LTLAnd(new LTL[]{SystemVariable.decompose(formula.getSubFormula()), 
    								   new LTLAtomic(new AuxVariable(auxVar.getSubScript(), 2))})), relation});
    			else
    			   relation = new LTLEquivalence(new LTLAtomic(auxVar), 
    					new LTLAnd(new LTL[]{SystemVariable.decompose(formula.getSubFormula()), 
    					   new LTLAtomic(new AuxVariable(formula, 2))}));
    			
    		}else if(auxVar.getSubScript() instanceof LTLSometime){
    			/*
    			 * a = (Fb) = (b or next(a))
    			 */  
    			LTLSometime formula = (LTLSometime)auxVar.getSubScript();
    			// This is the disjunctive counterpart of the Always case: auxVar ⇔ (decomposed
    			// operand ∨ AuxVariable(formula, 2)).
    			if(relation != null)
    				relation = new LTLAnd(new LTL[]{new LTLEquivalence(new LTLAtomic(auxVar), 
    						new LTLOr(new LTL[]{SystemVariable.decompose(formula.getSubFormula()), 
    						  new LTLAtomic(new AuxVariable(formula, 2))})), relation});
    			else
    				relation = new LTLEquivalence(new LTLAtomic(auxVar), 
    						new LTLOr(new LTL[]{SystemVariable.decompose(formula.getSubFormula()), 
      						  new LTLAtomic(new AuxVariable(formula, 2))}));
    				    	
    		}else if(auxVar.getSubScript() instanceof LTLUnless){
    			/*
    			 * a = ((b unless c) or next(next(a)))
    			 *   = (b and next(a) or c)
    			 */  
    			LTLUnless formula = (LTLUnless)auxVar.getSubScript();
    			// Unless takes the same shape as Until: auxVar ⇔ right ∨ (left ∧
    			// AuxVariable(formula, 2)), with the right operand first in the LTLOr.
    			if(relation != null)
    				relation = new LTLAnd(new LTL[]{new LTLEquivalence(new LTLAtomic(auxVar),
    					new LTLOr(
    					  new LTL[]{SystemVariable.decompose(formula.getRightSubFormula()), 
    				        new LTLAnd(new LTL[]{SystemVariable.decompose(formula.getLeftSubFormula()), 
    				        new LTLAtomic(new AuxVariable(formula, 2))})})), relation});
    			else
    				relation = new LTLEquivalence(new LTLAtomic(auxVar),
        				new LTLOr(
        				  new LTL[]{SystemVariable.decompose(formula.getRightSubFormula()), 
        			        new LTLAnd(new LTL[]{SystemVariable.decompose(formula.getLeftSubFormula()), 
        			        new LTLAtomic(new AuxVariable(formula, 2))})}));
    			   
			}else if(auxVar.getSubScript() instanceof LTLRelease){
				/*
    			 * a = (b releases c)
    			 *   = (c and (b or next(a)))
    			 */
				LTLRelease formula = (LTLRelease)auxVar.getSubScript();
				// Release swaps the connectives: auxVar ⇔ right ∧ (left ∨ AuxVariable(formula,
				// 2)). In this branch the earlier relation is placed first in the new LTLAnd
				// rather than second.
				if(relation != null)
					relation = new LTLAnd(new LTL[]{relation, new LTLEquivalence(new LTLAtomic(auxVar),
						new LTLAnd(new LTL[]{ SystemVariable.decompose(formula.getRightSubFormula()),	
						    new LTLOr(new LTL[]{
							    SystemVariable.decompose(formula.getLeftSubFormula()), 
							    new LTLAtomic(new AuxVariable(formula, 2))})}))});
				else
					relation = new LTLEquivalence(new LTLAtomic(auxVar),
            		    new LTLAnd(new LTL[]{SystemVariable.decompose(formula.getRightSubFormula()),	
            		    	new LTLOr(new LTL[]{
        					SystemVariable.decompose(formula.getLeftSubFormula()), 
        					new LTLAtomic(new AuxVariable(formula, 2))})}));
			}else if(auxVar.getSubScript() instanceof LTLPrevious){
    			// For Previous, the equivalence has AuxVariable(formula, 2) on the left and the
    			// decomposed operand on the right; auxVar itself does not appear.
    			LTLPrevious formula = (LTLPrevious)auxVar.getSubScript();
    			if(relation != null)
					relation = new LTLAnd(new LTL[]{
					    new LTLEquivalence(new LTLAtomic(new AuxVariable(formula, 2)), 
			    			SystemVariable.decompose(formula.getSubFormula())), relation});
				else
					relation = new LTLEquivalence(new LTLAtomic(new AuxVariable(formula, 2)), 
							SystemVariable.decompose(formula.getSubFormula()));
			}else if(auxVar.getSubScript() instanceof LTLBefore){
				// Before builds the same two-sided equivalence as Previous, differing only in the
				// subscript type matched.
				LTLBefore formula = (LTLBefore)auxVar.getSubScript();
    			if(relation != null)
					relation = new LTLAnd(new LTL[]{
					    new LTLEquivalence(new LTLAtomic(new AuxVariable(formula, 2)), 
			    			SystemVariable.decompose(formula.getSubFormula())), relation});
				else
					relation = new LTLEquivalence(new LTLAtomic(new AuxVariable(formula, 2)), 
					   SystemVariable.decompose(formula.getSubFormula()));	
			}else if(auxVar.getSubScript() instanceof LTLSofar){
				/*
	    		 * a = (Hb) = b && previous(a)
	    		 */   
				LTLSofar formula = (LTLSofar) auxVar.getSubScript();
				// For Sofar, AuxVariable(formula, 2) is equated with the conjunction of
				// AuxVariable(decomposed operand, 1) and auxVar itself.
				if(relation != null)
					relation = new LTLAnd(new LTL[]{new LTLEquivalence(
					    new LTLAtomic(new AuxVariable(formula, 2)),	
						new LTLAnd(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getSubFormula()), 1)),
							    new LTLAtomic(auxVar)})), relation});
				else
					relation = new LTLEquivalence(new LTLAtomic(new AuxVariable(formula, 2)),	
						new LTLAnd(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getSubFormula()), 1)),
							    new LTLAtomic(auxVar)}));
			}else if(auxVar.getSubScript() instanceof LTLOnce){
				 /*
	    		  * a = (Ob) = b or previous(a)
	    		  */
				LTLOnce formula = (LTLOnce)auxVar.getSubScript();
				// For Once, AuxVariable(formula, 2) is equated with the disjunction of
				// AuxVariable(decomposed operand, 1) and AuxVariable(formula, 0).
				if(relation != null)
					relation = new LTLAnd(new LTL[]{new LTLEquivalence(
							new LTLAtomic(new AuxVariable(formula, 2)),	
							new LTLOr(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getSubFormula()), 1)),
								new LTLAtomic(new AuxVariable(formula, 0))})), relation});
				else
					relation = new LTLEquivalence(
							new LTLAtomic(new AuxVariable(formula, 2)),	
							new LTLOr(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getSubFormula()), 1)),
								new LTLAtomic(new AuxVariable(formula, 0))}));
			}else if(auxVar.getSubScript() instanceof LTLSince){ 
				/*
		    	 * a = (c S b) = b or (c and previous(a))
		    	 */
				LTLSince formula = (LTLSince)auxVar.getSubScript();
				// For Since, AuxVariable(formula, 2) ⇔ R ∨ (L ∧ AuxVariable(formula, 0)), where R
				// and L are the decomposed right and left operands, each wrapped as AuxVariable(…,
				// 1).
				if(relation != null)
					relation = new LTLAnd(new LTL[]{new LTLEquivalence(
					    new LTLAtomic(new AuxVariable(formula, 2)),	
					    new LTLOr(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getRightSubFormula()), 1)), 
					    	new LTLAnd(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getLeftSubFormula()), 1)),
					    		new LTLAtomic(new AuxVariable(formula, 0))})})), relation});
				else
					relation = new LTLEquivalence(
    					new LTLAtomic(new AuxVariable(formula, 2)),	
    					new LTLOr(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getRightSubFormula()), 1)), 
					    	new LTLAnd(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getLeftSubFormula()), 1)),
					    		new LTLAtomic(new AuxVariable(formula, 0))})}));
			}else if(auxVar.getSubScript() instanceof LTLBackto){ 
				/*
		    	 * a = (c B d) = d or (c and previous(a))
		    	 */  
				LTLBackto formula = (LTLBackto)auxVar.getSubScript();
				// Backto shares the exact shape of Since, with the right operand as the direct
				// disjunct and the left operand inside the conjunction.
				if(relation != null)
					relation = new LTLAnd(new LTL[]{new LTLEquivalence(
        			    new LTLAtomic(new AuxVariable(formula, 2)),	
        			    new LTLOr(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getRightSubFormula()), 1)), 
        			    	new LTLAnd(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getLeftSubFormula()), 1)),
        			    		new LTLAtomic(new AuxVariable(formula, 0))})})),  relation});
				else
					relation = new LTLEquivalence(
							new LTLAtomic(new AuxVariable(formula, 2)),	
							new LTLOr(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getRightSubFormula()), 1)), 
			    			    	new LTLAnd(new LTL[]{new LTLAtomic(new AuxVariable(SystemVariable.decompose(formula.getLeftSubFormula()), 1)),
			    			    		new LTLAtomic(new AuxVariable(formula, 0))})}));
			}else
				throw new UnsupportedOperationException();
    	}//end of for
    }

    /**
     * This returns null rather than an empty string when no auxiliary variable produced a
     * conjunct.
     */
    public String toString() {
        if (relation == null)
            return null;
        return relation.toString();
    }
    
    /**
     * This hands back the stored formula itself, so every caller sees the same object.
     */
    public LTL getRelation(){
    	return this.relation;
    }
}
