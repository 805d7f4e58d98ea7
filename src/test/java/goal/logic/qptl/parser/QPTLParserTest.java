/*
 * Tests QPTLParser and QPTLSimplifier. Formulas are parsed both directly through the parser and
 * through QPTLUtil.parse, compared with trees built by hand, printed and parsed back. Malformed
 * input must raise the parser's or the tokenizer's exception, and the simplifier must rewrite
 * nested temporal operators into the expected formulas.
 */
package goal.logic.qptl.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.logic.Proposition;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAlways;
import goal.logic.qptl.QPTLAnd;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLExists;
import goal.logic.qptl.QPTLOr;
import goal.logic.qptl.QPTLSince;
import goal.logic.qptl.QPTLSometime;
import goal.logic.qptl.QPTLUntil;
import goal.logic.qptl.util.QPTLSimplifier;
import goal.logic.qptl.util.QPTLUtil;

import org.junit.jupiter.api.Test;

class QPTLParserTest {

	/**
	 * Calls the parser's qptl entry point, letting its ParseException reach the test.
	 */
	private static QPTL parse(String s) throws ParseException {
		return new QPTLParser(s).qptl();
	}

	private static QPTL atom(String p) {
		return new QPTLAtomic(new Proposition(p));
	}

	@Test
	void parsesPrecedenceAndPrintsBack() throws ParseException {
		// \/ binds weakest, then /\, then U, with S inside U's right operand: (G F p) \/ ((G F q)
		// /\ (p U (q S r))).
		QPTL f = QPTLUtil.parse(null, "G F p \\/ G F q /\\ p U q S r");
		QPTL gfp = new QPTLAlways(new QPTLSometime(atom("p")));
		QPTL gfq = new QPTLAlways(new QPTLSometime(atom("q")));
		QPTL until = new QPTLUntil(atom("p"), new QPTLSince(atom("q"), atom("r")));
		assertEquals(new QPTLOr(new QPTL[] { gfp, new QPTLAnd(new QPTL[] { gfq, until }) }), f);
		assertEquals("[]<>p \\/ []<>q /\\ p U q S r", f.toString());
		// Parsing the printed form gives back an equal formula.
		assertEquals(f, QPTLUtil.parse(null, f.toString()));
	}

	@Test
	void quantifierScopesToTheEnd() throws ParseException {
		// The quantifier's body runs to the end of the text, so all three conjuncts lie inside E
		// t.
		QPTL f = parse("E t : t /\\ [] (t --> q \\/ (p /\\ () t)) /\\ ~ ([] t)");
		assertTrue(f instanceof QPTLExists);
		assertEquals(3, ((QPTLAnd) ((QPTLExists) f).getSubFormula()).getSubformulae().size());
		assertEquals(f, parse(f.toString()));
		// "False" parses to the shared constant itself, not to an equal copy.
		assertSame(QPTL.FALSE, parse("False"));
	}

	@Test
	void malformedFormulaIsRejected() {
		assertThrows(ParseException.class, () -> parse("p U"));
		assertThrows(ParseException.class, () -> parse("p q"));
		// "#" is refused while the text is split into tokens, before parsing, so TokenMgrError is
		// thrown instead of ParseException.
		assertThrows(TokenMgrError.class, () -> parse("p # q"));
	}

	@Test
	void simplifierRewritesNestedOperators() throws ParseException {
		// G F p \/ G F q merges into G F (p \/ q); F F X p becomes X F p.
		assertEquals(parse("G F (p \\/ q)"), QPTLSimplifier.simplify(parse("G F p \\/ G F q")));
		assertEquals(parse("X F p"), QPTLSimplifier.simplify(parse("F F X p")));
		// the letters that stand in for b and c while rewriting are not a, free or bound
		assertEquals(parse("X F a /\\ G F b"), QPTLSimplifier.simplify(parse("F (X a /\\ G F b)")));
		assertEquals(parse("E a : X (b /\\ c) U a"), QPTLSimplifier.simplify(parse("E a : (X b /\\ X c) U a")));
	}
}
