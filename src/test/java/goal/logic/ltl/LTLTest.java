/*
 * Tests the LTL formula class on formulas parsed as QPTL and converted: equality and hashing of
 * conjunctions, the FALSE constant, and negation normal form. It also writes a formula in the old
 * file syntax to a temp file and checks how OldLTL reads and prints it.
 */
package goal.logic.ltl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import goal.logic.qptl.util.QPTLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LTLTest {

	private static LTL ltl(String s) {
		// Parses the text as QPTL, then converts the result to LTL.
		return QPTLUtil.convQPTL2LTL(QPTLUtil.parse(null, s));
	}

	@Test
	void conjunctionsEqualAsSetsHashAlike() {
		Set<LTL> set = new HashSet<LTL>();
		set.add(ltl("p /\\ G q"));
		// "G q /\ p /\ p" is found in a set holding "p /\ G q", so conjunctions ignore the order
		// and repeats of their parts, for equals and hashCode alike.
		assertEquals(true, set.contains(ltl("G q /\\ p /\\ p")));
		assertEquals(LTL.FALSE, ltl("False"));
		assertEquals("False", LTL.FALSE.toString());
	}

	@Test
	void negationIsPushedToTheAtoms() {
		assertEquals(ltl("~q S (~p /\\ ~q)"), ltl("~(p B q)").getNegationNormalForm());
		// ~((p --> X q) --> r) is (p --> X q) /\ ~r, and p --> X q becomes ~p \/ X q.
		assertEquals(ltl("(~p \\/ X q) /\\ ~r"), ltl("~((p --> X q) --> r)").getNegationNormalForm());
		assertEquals(ltl("(p /\\ ~q) \\/ (q /\\ ~p)"), ltl("~(p <--> q)").getNegationNormalForm());
	}

	@Test
	void oldFormatFileIsRead(@TempDir File dir) throws IOException {
		File f = new File(dir, "f.ltl");
		try (FileWriter w = new FileWriter(f)) {
			// The old syntax writes ->, & and !, where the new one uses -->, /\ and ~.
			w.write("G (p -> F q) & !r");
		}
		OldLTL g = OldLTL.File2LTL(f.getPath());
		assertNotNull(g);
		assertEquals(OldLTL.and(OldLTL.G(OldLTL.imp(OldLTL.atomic("p"), OldLTL.F(OldLTL.atomic("q")))),
				OldLTL.neg(OldLTL.atomic("r"))), g);
		// The formula is printed in the new syntax without any parentheses.
		assertEquals("Gp --> Fq /\\ ~r", g.showFormula());
	}
}
