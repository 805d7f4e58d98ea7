/*
 * Parses the until formula p U q, converts it from QPTL to LTL, builds an IncrementalTableau from
 * it and prints the resulting graph.
 */
package goal.translate.inctableau;

import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.util.QPTLUtil;

public class Test {
	public static void main(String[] args){
		try {
			QPTL q = new QPTLParser("p U q").qptl();
			IncrementalTableau tableau = new IncrementalTableau(QPTLUtil.convQPTL2LTL(q));
			System.out.println(tableau.toString());
		} catch (ParseException e){
			e.printStackTrace();
		}
	}
}
