package goal.logic.qptl.util;

import goal.logic.ltl.LTL;
import goal.logic.ltl.util.LTLRandom;
import goal.logic.qptl.QPTL;

public class QPTLRandom extends LTLRandom {
	/**
	   * Creates a formula generator.
	   * 
	   * @param length
	   *          The maximum parse tree length of the formulas to generate.
	   * @param num
	   *          The number of distinct propositions to use.
	   * @param p
	   *          The policy to use.
	   */
	  public QPTLRandom(int length, int num, LTLRandom.Policy p) {
	  	super(length, num, p); 
	  }

	  /**
	   * Length, proposition count and policy apply to the LTL formula before conversion.
	   */
	  public QPTL random() {
	  	LTL f = super.random();
	  	return QPTLUtil.convLTL2QPTL(f);
	  }
	
}
