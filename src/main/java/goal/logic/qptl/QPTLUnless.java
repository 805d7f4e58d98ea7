package goal.logic.qptl;

import java.util.LinkedList;
import java.util.List;

public class QPTLUnless extends QPTLBinary {

  /** QPTL unless operator "W" in its string form */
  public static String OP_STR = "W";

  /**
   * Create an instance of 'unless' QPTL formula.
   * 
   * @param f - left subformula
   * @param g - right subformula
   */
  public QPTLUnless(QPTL f, QPTL g) {
    super(f, g);
  }  
  
  public int getPrecedence() {
    return 2;
  } 
  
  public int getFormulaType() {
  	return 1;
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
  
  /**
   * Builds Until(g', And(f', g')) from the pushed negations f', g' of the operands, following the
   * duality not(f W g) = not g U (not f and not g).
   */
  public QPTL pushNegation() {
    QPTL[] subfs = { getLeftSubFormula().pushNegation(), getRightSubFormula().pushNegation() };
    return new QPTLUntil(getRightSubFormula().pushNegation(), new QPTLAnd(subfs));
  }

  public List<Integer> getTemporalOps() { 
		List<Integer> list = new LinkedList<Integer>();
		// Code 5 marks Unless in the list; Until uses 4. The operator's code comes before its
		// operands' codes.
		list.add(5);
		list.addAll(getLeftSubFormula().getTemporalOps());
		list.addAll(getRightSubFormula().getTemporalOps());
		return list;   		
	} 

}
