package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

public class QPTLUntil extends QPTLBinary {

  /** QPTL until operator "U" in its string form */
  public static String OP_STR = "U";

  /**
   * Create an instance of 'until' QPTL formula.
   * 
   * @param f - left subformula
   * @param g - right subformula
   */
  public QPTLUntil(QPTL f, QPTL g) {
    super(f, g);
  }  
  
  public int getPrecedence() {
    return 2;
  } 
  
  public int getFormulaType() {
  	return 1;
  }
  
  /**
   * Until always counts as promising; containsPromising in unary formulas relies on this flag.
   */
  public boolean isPromising() {
  	return true;
  }  
  
  public boolean isPureFuture() {
  	if(getLeftSubFormula().isPureFuture() &&
  	   getRightSubFormula().isPureFuture()) {
  		return true;
  	} 
  	return false;
  }   
  
  public boolean isPurePast() {
  	return false;
  }  
  
  public QPTL pushNegation() {
    QPTL[] subfs = { getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation() };
    // Dual of Unless: not(f U g) = not g W (not f and not g), built from the operands' pushed
    // negations.
    return new QPTLUnless(getRightSubFormula().pushNegation(), new QPTLAnd(subfs));
  } 
  
  public List<Integer> getTemporalOps() { 
		List<Integer> list = new LinkedList<Integer>();
		// Code 4 marks Until, ahead of its operands' codes; Unless uses 5.
		list.add(4);
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;   		
	} 

}
