/*
 * Holds a table of formula rewrite rules: each string pair in pas is parsed, put in prenex normal
 * form, and stored in the static patterns map with the left side as key. getInstance builds the
 * single instance on its first call, and that constructor fills the map that getPatterns returns.
 */
package goal.logic.qptl.util;

import goal.logic.qptl.QPTL;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;

import java.util.HashMap;

public class RewritePattern {

	private RewritePattern() {
		for (String[] pair: pas) {
			// A pair is stored only if both strings parse; otherwise the stack trace is printed
			// and that pair is skipped.
			try {
				patterns.put(
					new QPTLParser(pair[0]).qptl().getPrenexNormalForm(),
					new QPTLParser(pair[1]).qptl().getPrenexNormalForm()
				);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public HashMap<QPTL, QPTL> getPatterns() {
		return patterns;
	}

	static RewritePattern instance = null;

	public static RewritePattern getInstance() {
		if (instance == null)
			instance = new RewritePattern();
		return instance;
	}

	static HashMap<QPTL, QPTL> patterns = new HashMap<QPTL, QPTL>();

	static String[][] pas = {
			{ "(X p) U (X q)", "X (p U q)" },
			{ "(p R q) /\\ (p R r)", "p R (q /\\ r)" },
			{ "(p R r) \\/ (q R r)", "(p \\/ q) R r" },
			{ "(X p) /\\ (X q)", "X (p /\\q)" }, 
			{ "G F p \\/ G F q", "G F (p \\/q)" },
			{ "F X p", "X F p" }, { "G G F p", "G F p" },
			{ "F G F p", "G F p" }, { "X G F p", "G F p" },
			{ "F (p /\\ G F q)", "(F p) /\\ (G F q)" },
			{ "G (p \\/ G F q)", "(G p) \\/ (G F q)" },
			{ "X (p /\\ G F q)", "(X p) /\\ (G F q)" },
			{ "X (p \\/ G F q)", "(X p) \\/ (G F q)" },
			{ "F F p", "F p" },
			{ "G G p", "G p" },
			};

}
