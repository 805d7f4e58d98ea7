/*
 * Gives QPTL operators with a single operand their shared behaviour: most queries delegate to the
 * stored subformula, and each rewriting method rebuilds the same operator around a rewritten
 * operand through newInstance. newInstance reflectively calls the concrete class's public
 * one-argument QPTL constructor, so a subclass without one makes every rebuild yield null. Prenex
 * conversion can lift a quantifier out only through a next operator; any other unary operator over
 * a quantified operand is rejected.
 */
package goal.logic.qptl;

import goal.logic.Proposition;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public abstract class QPTLUnary extends QPTL {

  protected QPTL sub = null;

  public QPTLUnary(QPTL f) {
    sub = f;
  }

  @Override
  public int getOpLength() {
  	// Adds this operator to the operand's operator count, e.g. an operand with 2 operators gives
  	// 3.
  	return getSubFormula().getOpLength() + 1;
  }  

  public Object clone() {
    // Deep copy: the operand is cloned first, then wrapped in a fresh instance of the same
    // concrete class.
    return newInstance((QPTL)getSubFormula().clone());
  } 

  public boolean containsPromising() {
  	// Since isPromising is false here, the result comes from the operand unless a subclass
  	// overrides isPromising.
  	if(!isPromising() && !getSubFormula().containsPromising()) {
  		return false;
  	}
  	return true;
  }  
  
  public int getArity() {
    return 1;
  } 
  
  public int getFormulaType() {
  	return getSubFormula().getFormulaType();
  }
  
  public Set<Proposition> getFreeVariables() {  	
    return getSubFormula().getFreeVariables();   	
  }  
  
  /**
   * Parse-tree length is one node for this operator plus the operand's length.
   */
  public int length() {
    return getSubFormula().length() + 1;
  }

  public QPTL getNegationNormalForm() {
    return newInstance(getSubFormula().getNegationNormalForm());
  }

  protected QPTL getPrenexNormalForm2() throws IllegalArgumentException {
  	QPTL f = getSubFormula().getPrenexNormalForm2();
  	// A quantifier surfacing from the operand's prenex form is moved above the next, e.g. X (Qp.
  	// q) becomes Qp. X q, and the new next is normalised again in case more quantifiers sit below.
  	if(f instanceof QPTLQuantification) {
  		QPTLQuantification g = (QPTLQuantification)f;  		
  		if(this instanceof QPTLNext) {
  			f = g.newInstance(g.getQuantification(),
  					                              new QPTLNext(g.getSubFormula()).getPrenexNormalForm2());
  		} else {
  			// Any unary operator other than next over a quantified operand ends the conversion
  			// with this exception.
  			throw new IllegalArgumentException("This QPTL formula can not be converted to prenex normal form.");
  		}
  	} else {
  		f = this;  	
  	}
    return f;
  } 

  public QPTL getSubFormula() {
    return sub;
  }  

  public boolean hasBoundedVariable(Proposition x) {
  	return getSubFormula().hasBoundedVariable(x);
  }

  public boolean hasFreeVariable(Proposition x) {  	
  	return getSubFormula().hasFreeVariable(x);   	
  }  
  
  public boolean hasQuantification() {  	
  	return getSubFormula().hasQuantification();  	
  }

  protected boolean isPrenexNormalForm(boolean inside) {
    // The caller's flag is ignored; the operand is always checked with inside set to true, as it
    // lies beneath this operator.
    return getSubFormula().isPrenexNormalForm(true);
  }

  public boolean isPromising() {
  	return false;
  }

  public QPTL newInstance(QPTL f) {
    QPTLUnary ret = null;
    try {
      // The parameter list {QPTL.class} makes getConstructor look up the subclass's one-QPTL
      // constructor; any reflection failure is printed and null is returned.
      Class<?>[] argsType = (Class[])Array.newInstance(Class.class, 1);
      argsType[0] = QPTL.class;
      Constructor<? extends QPTLUnary> cons = getClass().getConstructor(argsType);
      Object[] args = { f };
      ret = cons.newInstance(args);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return ret;
  }   

  protected QPTL renameBoundedVariables(Collection<Proposition> seen) { 
    return newInstance(getSubFormula().renameBoundedVariables(seen));
  }
  
  public QPTL renameFreeVariable(Proposition p, Proposition q){
  	return newInstance(getSubFormula().renameFreeVariable(p, q));
  } 

  public QPTL replace(Proposition p, QPTL formula){
  	QPTL f = getSubFormula().replace(p, formula);
  	// When the operand's replace hands back the same object, this node is reused too, so callers
  	// can test with != whether anything changed.
  	if(f != getSubFormula()) {
  		return newInstance(f);
  	}
  	return this;
  } 

  public String toString() {
    String ret = null;
    ret = getSubFormula().toString();
    QPTL sub = getSubFormula();
    if(!(sub instanceof QPTLUnary) && (sub.length() > 1)) {
      ret = "( " + ret + " )";
    }
    String str = sub.toString();
    // Parentheses are added only when the operand's precedence number is higher than this
    // operator's, i.e. it binds more loosely.
    if(sub.getPrecedence() > getPrecedence()) {
      str = "(" + str + ")";
    } 
    return getOperatorString() + str;
  }

  public boolean equals(Object obj) {
  	if(this == obj) {
  		return true;
  	}
    // obj must be an instance of this object's runtime class and have an equal operand.
    if(getClass().isInstance(obj)) {
    	QPTLUnary g = (QPTLUnary)obj;
      return getSubFormula().equals(g.getSubFormula());
    }
    return false;
  }
 
  protected List<Proposition> getPropositionList(List<Proposition> list) { 
    // Fills the caller's list and returns that same list object.
    getSubFormula().getPropositionList(list);
    return list;
  }  

}
