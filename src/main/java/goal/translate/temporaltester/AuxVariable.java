/*
 * Wraps an LTL subformula as a proposition that serves as an auxiliary variable, naming it from
 * the formula's text and a type code. Two instances are equal when their subformula and type
 * match, so one formula can give rise to three distinct variables.
 */
package goal.translate.temporaltester;

import goal.logic.Proposition;
import goal.logic.ltl.LTL;

/***
 * A class for auxiliary variables. 
 */

public class AuxVariable extends Proposition {
    
	private LTL subScript;    // The LTL subformula 

	private int type = 0;     // Indicates which type the auxiliary variable is: X_q, or q_primed, or X_q_primed
	
	public final static int TYPE_AUX = 0; 
	public final static int TYPE_PRIMED = 1;
	public final static int TYPE_BOTH = 2;

	/**
	 * A type code that matches none of the three cases leaves the name as the empty string passed
	 * to super.
	 */
	public AuxVariable(LTL q, int type) {
		super("");
		this.setType(type);
        switch(type) {
	        case TYPE_AUX: 
	        	setName("X_" + q.toString());
	        	break;
	        case TYPE_PRIMED:
	        	setName(q.toString() + "_primed");
	        	break;
	        case TYPE_BOTH:
	        	setName("X_" + q.toString() + "_primed");
	        	break;
        }
        this.subScript = q;
	}
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public LTL getSubScript() {
		return this.subScript;
	}

    public boolean equals(Object aux) {
        boolean result = false;
        if (aux instanceof AuxVariable) {
        	result = (this.getSubScript().equals(((AuxVariable) aux).getSubScript()) && this.getType() == ((AuxVariable) aux).getType());
        }
        return result;
    }

    /**
     * Hashes only the subformula, so the three types built from one formula share a hash code and
     * are told apart by equals alone.
     */
    public int hashCode() {

        return (this.getSubScript() == null) ? -1 : this.getSubScript().hashCode();
    }
	
}
