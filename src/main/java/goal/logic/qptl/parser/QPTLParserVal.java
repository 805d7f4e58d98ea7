/*
 * Carries a parser semantic value; each constructor fills only the field matching its argument
 * type, leaving the others at their defaults.
 */
package goal.logic.qptl.parser;

/**
 * Semantic value.  
 */
public class QPTLParserVal {

	public QPTLParserVal() { }

	public QPTLParserVal(int val) { ival = val; }

	public QPTLParserVal(double val) { dval = val; }

	public QPTLParserVal(String val) { sval = val; }

	public QPTLParserVal(Object val) { obj = val; }

	public int ival;

	public double dval;

	public String sval;

	public Object obj;

}
