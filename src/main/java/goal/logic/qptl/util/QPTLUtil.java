package goal.logic.qptl.util;

import goal.automata.Automaton;
import goal.gui.OptionPaneFactory;
import goal.gui.editor.QPTLFormula;
import goal.gui.environment.QPTLEnvironment;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAlways;
import goal.logic.qptl.QPTLAnd;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLBackto;
import goal.logic.qptl.QPTLBefore;
import goal.logic.qptl.QPTLBinary;
import goal.logic.qptl.QPTLEquivalence;
import goal.logic.qptl.QPTLImplication;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.QPTLNext;
import goal.logic.qptl.QPTLOnce;
import goal.logic.qptl.QPTLOr;
import goal.logic.qptl.QPTLPolyadic;
import goal.logic.qptl.QPTLPrevious;
import goal.logic.qptl.QPTLRelease;
import goal.logic.qptl.QPTLSince;
import goal.logic.qptl.QPTLSofar;
import goal.logic.qptl.QPTLSometime;
import goal.logic.qptl.QPTLUnary;
import goal.logic.qptl.QPTLUnless;
import goal.logic.qptl.QPTLUntil;
import goal.logic.qptl.parser.ParseException;
import goal.logic.qptl.parser.QPTLParser;
import goal.logic.qptl.parser.TokenMgrError;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Component;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * A utility class for processing a QPTL formula
 * 
 */
public class QPTLUtil {
	/**
	 * Debug printer
	 */
	private static Debug debug = Debug.LOGIC;

	/**
	 * Parse an input string into a QPTL formula, which may be set to null if
	 * the input string is empty
	 * 
	 * @param parent
	 *            the parent component of a error message dialog
	 * @param formula
	 *            the formula in string
	 * @return the parsed QPTL formula
	 */
	public static QPTL parse(Component parent, String formula) {
		// Stays null when the input is blank or fails to parse. In every such case an error dialog
		// is shown first, so callers must check for null.
		QPTL f = null;
		if (formula != null && !formula.trim().equals("")) {

			debug.println("QPTLUtil", "Formula string to be parsed is "
					+ formula);
			QPTLParser parser = new QPTLParser(formula);
			try {
				f = parser.qptl();
				debug.println("QPTLUtil", "Parsed QPTL formula is "
						+ f.toString());
			} catch (ParseException e) {
				// Keeps only the text from "Encountered" through the last period on that line;
				// (.|\s)* swallows the rest, line breaks included. A message without "Encountered"
				// is shown unchanged.
				Pattern p = Pattern.compile("(Encountered.+\\.)(.|\\s)*",
						Pattern.MULTILINE);
				String info = p.matcher(e.getMessage()).replaceAll("$1");
				OptionPaneFactory.showMessageDialog(parent,
						"Syntax error in the QPTL formula: " + info
								+ ".", "Illegal Format",
						JOptionPane.ERROR_MESSAGE);

			} catch (TokenMgrError e) {
				// Lexical errors are shown with their own message, unfiltered.
				OptionPaneFactory.showMessageDialog(parent,
						e.getLocalizedMessage(), "Illegal Format",
						JOptionPane.ERROR_MESSAGE);
			}
		} else {
			OptionPaneFactory.showMessageDialog(parent,
					"The QPTL formula is empty.", "Empty formula",
					JOptionPane.ERROR_MESSAGE);
		}
		return f;
	}

	/**
	 * Parse an input string in the specified environment into a QPTL formula.
	 * The string may be set to null if the input string is empty.
	 * 
	 * @param env
	 *            the editing environment
	 * @return the parsed QPTL formula
	 */
	public static QPTL parse(QPTLEnvironment env) {
		// The environment also serves as the dialog parent, and its object must be a QPTLFormula
		// or the cast fails.
		return parse(env, ((QPTLFormula) env.getObject()).getText());
	}

	/**
	 * Eliminate a quantifier in a automaton
	 * 
	 * @param p
	 *            the quantified proposition
	 * @param o
	 *            the automaton
	 */
	public static void elimQuantification(Proposition p, Automaton o) {
		debug.println("QPTLUtil", "Eliminating quantifier " + p.getName());
		// The automaton is given only the proposition's name, so propositions are matched by name.
		o.contractAlphabetSet(p.getName());
	}

	/**
	 * Convert QPTL formula to LTL formula
	 * 
	 * @param f
	 *            the QPTL formula
	 * @return the converted LTL formula
	 * @throws IllegalArgumentException
	 *             if the input formula contains quantification
	 */
	public static LTL convQPTL2LTL(QPTL f) throws IllegalArgumentException {

		// A unary, binary or polyadic subclass not listed below leaves ret null, and null is
		// returned.
		LTL ret = null;

		// The LTL atom is built on the same Proposition object as the QPTL atom.
		if (f instanceof QPTLAtomic) {
			QPTLAtomic g = (QPTLAtomic) f;
			ret = new LTLAtomic(g.getProposition());
		} else if (f instanceof QPTLUnary) {
			QPTLUnary g = (QPTLUnary) f;
			// Subformulae are converted first, so a quantifier anywhere inside throws, not just at
			// the root.
			LTL subfs = convQPTL2LTL(g.getSubFormula());
			if (f instanceof QPTLNegation)
				ret = new LTLNegation(subfs);
			else if (f instanceof QPTLNext)
				ret = new LTLNext(subfs);
			else if (f instanceof QPTLSometime)
				ret = new LTLSometime(subfs);
			else if (f instanceof QPTLAlways)
				ret = new LTLAlways(subfs);
			else if (f instanceof QPTLPrevious)
				ret = new LTLPrevious(subfs);
			else if (f instanceof QPTLBefore)
				ret = new LTLBefore(subfs);
			else if (f instanceof QPTLOnce)
				ret = new LTLOnce(subfs);
			else if (f instanceof QPTLSofar)
				ret = new LTLSofar(subfs);
		} else if (f instanceof QPTLBinary) {
			QPTLBinary g = (QPTLBinary) f;
			LTL l = convQPTL2LTL(g.getLeftSubFormula());
			LTL r = convQPTL2LTL(g.getRightSubFormula());
			// And and Or are polyadic here, so they are handled in the polyadic branch instead.
			if (f instanceof QPTLImplication)
				ret = new LTLImplication(l, r);
			else if (f instanceof QPTLEquivalence)
				ret = new LTLEquivalence(l, r);
			else if (f instanceof QPTLUntil)
				ret = new LTLUntil(l, r);
			else if (f instanceof QPTLUnless)
				ret = new LTLUnless(l, r);
			else if (f instanceof QPTLRelease)
				ret = new LTLRelease(l, r);
			else if (f instanceof QPTLSince)
				ret = new LTLSince(l, r);
			else if (f instanceof QPTLBackto)
				ret = new LTLBackto(l, r);
		} else if (f instanceof QPTLPolyadic) {
			QPTLPolyadic g = (QPTLPolyadic) f;
			QPTL[] subfs = g.getSubformulae().toArray(new QPTL[0]);
			LTL[] rets = new LTL[subfs.length];
			for (int i = 0; i < rets.length; i++)
				rets[i] = convQPTL2LTL(subfs[i]);
			if (f instanceof QPTLAnd)
				ret = new LTLAnd(rets);
			else if (f instanceof QPTLOr)
				ret = new LTLOr(rets);

		} else
			throw new IllegalArgumentException(
					"The QPTL formula is quantified.");

		return ret;
	}

	/**
	 * Convert LTL formula to QPTL formula
	 * 
	 * @param f
	 *            the LTL formula
	 * @return the converted QPTL formula
	 */
	public static QPTL convLTL2QPTL(LTL f) {

		// Same dispatch as convQPTL2LTL in reverse. An LTL subclass not listed below leaves ret
		// null, and any other formula kind throws.
		QPTL ret = null;

		if (f instanceof LTLAtomic) {
			LTLAtomic g = (LTLAtomic) f;
			ret = new QPTLAtomic(g.getProposition());
		} else if (f instanceof LTLUnary) {
			LTLUnary g = (LTLUnary) f;
			QPTL subfs = convLTL2QPTL(g.getSubFormula());
			if (f instanceof LTLNegation)
				ret = new QPTLNegation(subfs);
			else if (f instanceof LTLNext)
				ret = new QPTLNext(subfs);
			else if (f instanceof LTLSometime)
				ret = new QPTLSometime(subfs);
			else if (f instanceof LTLAlways)
				ret = new QPTLAlways(subfs);
			else if (f instanceof LTLPrevious)
				ret = new QPTLPrevious(subfs);
			else if (f instanceof LTLBefore)
				ret = new QPTLBefore(subfs);
			else if (f instanceof LTLOnce)
				ret = new QPTLOnce(subfs);
			else if (f instanceof LTLSofar)
				ret = new QPTLSofar(subfs);
		} else if (f instanceof LTLBinary) {
			LTLBinary g = (LTLBinary) f;
			QPTL l = convLTL2QPTL(g.getLeftSubFormula());
			QPTL r = convLTL2QPTL(g.getRightSubFormula());
			if (f instanceof LTLImplication)
				ret = new QPTLImplication(l, r);
			else if (f instanceof LTLEquivalence)
				ret = new QPTLEquivalence(l, r);
			else if (f instanceof LTLUntil)
				ret = new QPTLUntil(l, r);
			else if (f instanceof LTLUnless)
				ret = new QPTLUnless(l, r);
			else if (f instanceof LTLRelease)
				ret = new QPTLRelease(l, r);
			else if (f instanceof LTLSince)
				ret = new QPTLSince(l, r);
			else if (f instanceof LTLBackto)
				ret = new QPTLBackto(l, r);
		} else if (f instanceof LTLPolyadic) {
			LTLPolyadic g = (LTLPolyadic) f;
			LTL[] subfs = g.getSubformulae().toArray(new LTL[0]);
			QPTL[] rets = new QPTL[subfs.length];
			for (int i = 0; i < rets.length; i++)
				rets[i] = convLTL2QPTL(subfs[i]);
			if (f instanceof LTLAnd)
				ret = new QPTLAnd(rets);
			else if (f instanceof LTLOr)
				ret = new QPTLOr(rets);
		} else
			throw new IllegalArgumentException("Invalid LTL formula.");

		return ret;
	}
	
	/**
	 * Return the set of fairness subformulae in an input QPTL formula
	 * @param qptl the formula from which to extract the set
	 * @return the set of fairness subformulae
	 */
	public static Set<QPTL> getFairnessQPTL(QPTL qptl) {
		// Atomic formulae and any other kinds contribute nothing; matches are collected at every
		// depth.
		Set<QPTL> resultSet = new HashSet<QPTL>();
		if (qptl instanceof QPTLUnary) {
			if (qptl instanceof QPTLAlways)
				resultSet.add(qptl);
			else if (qptl instanceof QPTLSometime)
				resultSet.add(qptl);
			// Recursion continues below a match, so G F p yields both G F p and F p.
			resultSet.addAll(getFairnessQPTL(((QPTLUnary)qptl).getSubFormula()));
		} else if (qptl instanceof QPTLBinary) {
			if (qptl instanceof QPTLUntil)
				resultSet.add(qptl);
			resultSet.addAll(getFairnessQPTL(((QPTLBinary)qptl).getLeftSubFormula()));
			resultSet.addAll(getFairnessQPTL(((QPTLBinary)qptl).getRightSubFormula()));
		} else if (qptl instanceof QPTLPolyadic) {
			Iterator<QPTL> itr = ((QPTLPolyadic) qptl).getSubformulae().iterator();
			while (itr.hasNext()) 
				resultSet.addAll(getFairnessQPTL(itr.next()));
		}
		return resultSet;
	}
	
	/**
	 * Return the set of fairness subformulae in an input LTL formula
	 * @param ltl the formula from which to extract the set
	 * @return the set of fairness subformulae
	 */
	public static Set<LTL> getFairnessLTL(LTL ltl) {
		Set<LTL> resultSet = new HashSet<LTL>();
		if (ltl instanceof LTLUnary) {
			if (ltl instanceof LTLAlways)
				resultSet.add(ltl);
			else if (ltl instanceof LTLSometime)
				resultSet.add(ltl);
			resultSet.addAll(getFairnessLTL(((LTLUnary)ltl).getSubFormula()));
		} else if (ltl instanceof LTLBinary) {
			// Unlike getFairnessQPTL, unless and release formulae count here too.
			if (ltl instanceof LTLUntil || ltl instanceof LTLUnless || ltl instanceof LTLRelease)
				resultSet.add(ltl);
			resultSet.addAll(getFairnessLTL(((LTLBinary)ltl).getLeftSubFormula()));
			resultSet.addAll(getFairnessLTL(((LTLBinary)ltl).getRightSubFormula()));
		} else if (ltl instanceof LTLPolyadic) {
			Iterator<LTL> itr = ((LTLPolyadic) ltl).getSubformulae().iterator();
			while (itr.hasNext()) 
				resultSet.addAll(getFairnessLTL(itr.next()));
		}
		return resultSet;
	}
	
	/**
	 * Get the set of "until" subformulae in the qptl.
	 * @param qptl the formula to search
	 * @return the set of "until" subformulae
	 */
	public static Set<QPTL> getUntilQPTL(QPTL qptl) {
		// Until formulae nested inside other until formulae are collected as well.
		Set<QPTL> result = new HashSet<QPTL>();
		if (qptl instanceof QPTLUnary) { 
			result.addAll(getUntilQPTL(((QPTLUnary)qptl).getSubFormula()));
		} else if (qptl instanceof QPTLBinary) {
			if (qptl instanceof QPTLUntil) result.add((QPTLUntil)qptl);
			result.addAll(getUntilQPTL(((QPTLBinary)qptl).getLeftSubFormula()));
			result.addAll(getUntilQPTL(((QPTLBinary)qptl).getRightSubFormula()));
			
		} else if (qptl instanceof QPTLPolyadic) {
			Iterator<QPTL> itr = 
				((QPTLPolyadic)qptl).getSubformulae().iterator();
			while (itr.hasNext())
				result.addAll(getUntilQPTL(itr.next()));
		}
		return result;
	}
	
	/**
	 * check if the given QPTL formula contains past operators
	 * @param q the formula to check
	 * @return <code>true</code> iff the formula contains a past operator
	 */
	public static boolean containsPastOperator(QPTL q) {
		boolean result = false;
		// Past operators are tested before the generic unary and binary cases, which would
		// otherwise only recurse.
		if (q instanceof QPTLBackto ||
			q instanceof QPTLBefore ||
			q instanceof QPTLOnce ||
			q instanceof QPTLPrevious ||
			q instanceof QPTLSince ||
			q instanceof QPTLSofar)
			return true;
		else if (q instanceof QPTLUnary) {
			return containsPastOperator(((QPTLUnary)q).getSubFormula());
		} else if (q instanceof QPTLBinary) {
			if (containsPastOperator(((QPTLBinary)q).getLeftSubFormula()) ||
				containsPastOperator(((QPTLBinary)q).getRightSubFormula()))
				return true;
			else
				return false;
		} else if (q instanceof QPTLPolyadic) {
			Iterator<QPTL> itr = 
				((QPTLPolyadic)q).getSubformulae().iterator();
			while (itr.hasNext())
				result = containsPastOperator(itr.next()) || result;
			return result;
		}
		// Atomic formulae and any other kinds contain no past operator.
		return result;
	}
	
	/**
	 * Get the "previous" formulae in the given set
	 * @param setOfQPTL the set of QPTL formulae
	 * @return the subset of "previous" formulae
	 */
	public static Set<QPTL> getPreviousQPTL(Set<QPTL> setOfQPTL) {
		// Only members of the set itself are tested; their subformulae are not searched.
		Set<QPTL> result = new HashSet<QPTL>();
		Iterator<QPTL> itr = setOfQPTL.iterator();
		while (itr.hasNext()) {
			QPTL q = itr.next();
			if (q instanceof QPTLPrevious)
				result.add(q);
		}
		return result;
	}
	
	/**
	 * Get the "previous" formulae in the given set
	 * @param setOfLTL the set of LTL formulae
	 * @return the subset of "previous" formulae
	 */
	public static Set<LTL> getPreviousLTL(Set<LTL> setOfLTL) {
		Set<LTL> result = new HashSet<LTL>();
		Iterator<LTL> itr = setOfLTL.iterator();
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLPrevious)
				result.add(q);
		}
		return result;
	}
	
	/**
	 * Get the canonical form of a QPTL formula, that is, to replace all propositions
	 * by auxiliary propositions.
	 * @param qptl the formula to convert
	 * @return the canonical form of the formula
	 */
	public static QPTL getCanonincalForm(QPTL qptl) {
		// Replacements are applied to a clone, not to qptl.
		QPTL newQPTL = (QPTL) qptl.clone();
		int i = 0;
		// The proposition list is taken once from the clone, before any replacement. Propositions
		// become aux0, aux1, ... in list order, e.g. [p, q] gives p→aux0 and q→aux1.
		for (Proposition prop: newQPTL.getPropositionList()) {
			newQPTL = newQPTL.replace(prop, new QPTLAtomic(new Proposition("aux" + i)));
			i++;
		}
		return newQPTL;
	}
	
}
