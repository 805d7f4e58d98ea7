/*
 * Repeatedly rewrites a QPTL formula with the pattern-to-replacement table from RewritePattern
 * until one full pass over every pattern changes nothing. For each pattern, traverse works
 * top-down. At each node, match tries to bind the pattern's propositions to subformulas; on
 * success the replacement is instantiated with those bindings, otherwise the children are tried. A
 * node is rebuilt only when a child changed, so object identity signals change. Literal bindings
 * first go to fresh single-letter propositions recorded in interProp and are substituted back
 * after each pattern. interProp and root are static, so concurrent or nested calls share them.
 */
package goal.logic.qptl.util;

import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLBinary;
import goal.logic.qptl.QPTLPolyadic;
import goal.logic.qptl.QPTLQuantification;
import goal.logic.qptl.QPTLUnary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A common logic expression simplification algorithm based on built-in rewrite
 * patterns.
 */
public class QPTLSimplifier {

	/**
	 * Orders formulas by their string form; it gives Permutation a total order over operands of a
	 * polyadic node.
	 */
	private static class QPTLComparator implements Comparator<QPTL> {

		public int compare(QPTL f, QPTL g) {
			return f.toString().compareTo(g.toString());
		}

	} // QPTLComparator

	/**
	 * Maps each fresh proposition to the literal it stands for during a single pattern's pass; it
	 * is reset before every pattern.
	 */
	static Map<Proposition, QPTL> interProp = null;

	/**
	 * The whole formula the current pattern pass runs over.
	 */
	private static QPTL root = null;

	public static QPTL simplify(QPTL f) {

		HashMap<QPTL, QPTL> patterns = RewritePattern.getInstance().getPatterns();
		// Works on a clone, so the caller's formula is never altered.
		QPTL result = (QPTL) f.clone();
		QPTL qptl = result;

		boolean flag = false;
		do {
			flag = false;

			// Patterns come in HashMap key order, which is unspecified, so the order in which
			// rules fire is not fixed.
			for (QPTL singlePattern : patterns.keySet()) {

				/**
				 * this table records the mapping relation of introduced intermediate
				 * propositions and real sub formulas.
				 * <  new proposition,   sub formulas  >
				 */
				interProp = new HashMap<Proposition, QPTL>();

				// root is what getASafeProp's caller reads to avoid propositions already used
				// anywhere in the formula.
				root = qptl;
				qptl = traverse(singlePattern, patterns.get(singlePattern), qptl);

				// Replace intermediate propositions with their real sub formula
				for (Proposition tmpP : interProp.keySet()) {
					debug(tmpP + "   " + interProp.get(tmpP));
					// Turns each fresh proposition back into its literal once the pattern has been
					// applied everywhere.
					qptl = qptl.replace(tmpP, (QPTL) interProp.get(tmpP));
				}

				// A change is detected by reference: traverse and replace return the same object
				// when nothing happened, so any new object means this pass did work.
				if (qptl != result) {
					flag = true;
					result = qptl;
					debug("tempResult:" + result);
				}

			}

			// Stops only after a pass in which no pattern changed the formula; termination rests
			// on the rule set eventually producing no new objects.
			if (!flag) {
				break;
			}

		} while (true);

		return result;
	}

	/**
	 * apply the pattern on the target recursively
	 * 
	 * @param singlePattern
	 * @param rep
	 * @param target
	 * @return the rewritten formula, or the target itself if nothing changed
	 */
	private static QPTL traverse(QPTL singlePattern, QPTL rep, QPTL target) {

		QPTL result = target;

		HashMap<Proposition, QPTL> map = new HashMap<Proposition, QPTL>();
		try {
			// A failed unification leaves map empty, so a pattern that binds no propositions can
			// never fire.
			map = match(singlePattern, result);
		} catch (UnificationException e) {
		}

		if (!map.isEmpty()) {
			debug(result + "  " + singlePattern + " Map:" + map.toString());
			result = (QPTL) rep.clone();
			for (Iterator<Proposition> it = map.keySet().iterator(); it.hasNext();) {
				Proposition p = it.next();
				debug("before:" + result + " " + p + "," + map.get(p));

				// Routes each literal binding through a fresh proposition so that a later replace
				// of another pattern variable cannot hit it. For example, with p→q and q→r,
				// putting q in for p and then r in for q would wrongly turn that q into r.
				if (map.get(p).isLiteral()) {
					debug("here");
					// map to a new proposition
					Set<Proposition> used = new HashSet<Proposition>(target.getFreeVariables());
					// Excludes the local free variables and every proposition in the whole
					// formula, so the fresh name clashes with nothing.
					used.addAll(root.getPropositionList());
					Proposition safeProp = getASafeProp(used);
					interProp.put(safeProp, map.get(p));
					result = result.replace(p, new QPTLAtomic(safeProp));
				} else {
					result = result.replace(p, map.get(p));
				}
			}
			debug("after:" + result);
			return result;
		}

		// If no match was found here, the pattern is tried in each child and the node is rebuilt
		// only when a child result differs by reference.
		if (target instanceof QPTLUnary) {
			QPTL sub = ((QPTLUnary) target).getSubFormula();
			QPTL subResult = traverse(singlePattern, rep, sub);
			if (subResult == sub) {
				// no change in the sub formula
				result = target;
			} else {
				result = ((QPTLUnary) target).newInstance(subResult);
			}
		} else if (target instanceof QPTLBinary) {
			QPTL left = ((QPTLBinary) target).getLeftSubFormula();
			QPTL right = ((QPTLBinary) target).getRightSubFormula();
			QPTL leftResult = traverse(singlePattern, rep, left);
			QPTL rightResult = traverse(singlePattern, rep, right);

			if (left == leftResult && right == rightResult) {
				result = target;
			} else {
				result = ((QPTLBinary) target).newInstance(leftResult, rightResult);
			}

		} else if (target instanceof QPTLPolyadic) {
			ArrayList<QPTL> sub = (ArrayList<QPTL>) (((QPTLPolyadic) target).getSubformulae());
			boolean flag = false;

			// Rebuilt operands go into a HashSet, so equal operands collapse into one and their
			// order is not kept.
			HashSet<QPTL> resultSet = new HashSet<QPTL>();

			for (QPTL qptl : sub) {
				QPTL subResult = traverse(singlePattern, rep, qptl);
				if (subResult != qptl) {
					flag = true;
					resultSet.add(subResult);
				} else {
					resultSet.add(qptl);
				}
			}
			if (flag) {
				result = ((QPTLPolyadic) target).newInstance(resultSet);
			} else {
				result = target;
			}

		} else if (target instanceof QPTLQuantification) {
			QPTL sub = ((QPTLQuantification) target).getSubFormula();
			QPTL subResult = traverse(singlePattern, rep, sub);
			if (subResult == sub) {
				// no change in the sub formula
				result = target;
			} else {
				result = ((QPTLQuantification) target).newInstance(
						((QPTLQuantification) target).getQuantification(), subResult);
			}
		}

		return result;
	}

	/**
	 * Returns the first of a to z that is neither in the given set nor already used in interProp.
	 * If all 26 are taken, substring throws StringIndexOutOfBoundsException.
	 */
	private static Proposition getASafeProp(Set<Proposition> freeVariables) {
		Proposition safeProp = null;
		String alphabet = "abcdefghijklmnopqrstuvwxyz";
		int i = 0;
		do {
			String s = alphabet.substring(i, i + 1);
			safeProp = new Proposition(s);
			i++;

		} while (freeVariables.contains(safeProp) || interProp.keySet().contains(safeProp));
		return safeProp;
	}

	/**
	 * Match all the variables in the source to the target.
	 * 
	 * @param source
	 * @param target
	 * @return If the source and target matched, a mapping is returned.
	 *         Otherwise, an exception is thrown.
	 * @throws UnificationException
	 */
	private static HashMap<Proposition, QPTL> match(QPTL source, QPTL target)
			throws UnificationException {
		HashMap<Proposition, QPTL> map = new HashMap<Proposition, QPTL>();
		QPTL f = null; // source
		QPTL g = null; // target

		if (source instanceof QPTLAtomic) {
			f = source;
			g = target;

			// A TRUE or FALSE constant in the pattern matches only the same constant; on a
			// mismatch the empty map is returned.
			if (((((QPTLAtomic) f).equals(LTL.TRUE) && !((QPTLAtomic) g).equals(LTL.TRUE)) || ((QPTLAtomic) f)
					.equals(LTL.FALSE)
					&& !((QPTLAtomic) g).equals(LTL.FALSE))) {
				return map;
			}
			// Any other atomic pattern proposition binds to the whole target subformula.
			map.put(((QPTLAtomic) f).getProposition(), g);
			return map;
		}

		// The two nodes must share a class in one direction or the other; otherwise unification
		// fails here.
		if (!(source.getClass().isInstance(target) || target.getClass().isInstance(source))) {
			throw new UnificationException("Failed to unify " + source.toString() + " and "
					+ target.toString());
		} else if (source instanceof QPTLUnary && target instanceof QPTLUnary) {
			QPTLUnary f1 = (QPTLUnary) source;
			QPTLUnary g1 = (QPTLUnary) target;
			map.putAll(match(f1.getSubFormula(), g1.getSubFormula()));
		} else if (source instanceof QPTLBinary && target instanceof QPTLBinary) {
			QPTLBinary f1 = (QPTLBinary) source;
			QPTLBinary g1 = (QPTLBinary) target;
			Map<Proposition, QPTL> map1 = match(f1.getLeftSubFormula(), g1.getLeftSubFormula());
			Map<Proposition, QPTL> map2 = match(f1.getRightSubFormula(), g1.getRightSubFormula());
			// A pattern variable occurring on both sides must be bound to equal subformulas on
			// both sides.
			if (!consistent(map1, map2)) {
				throw new UnificationException("Failed to unify " + f1.toString() + " and "
						+ g1.toString());
			} else {
				map.putAll(map1);
				map.putAll(map2);
			}
		} else if (source instanceof QPTLPolyadic && target instanceof QPTLPolyadic) {
			QPTLPolyadic f1 = (QPTLPolyadic) source;
			QPTLPolyadic g1 = (QPTLPolyadic) target;

			if (f1.getSubformulae().size() != g1.getSubformulae().size()) {
				throw new UnificationException("Failed to unify " + f1.toString() + " and "
						+ g1.toString());
			}
			// With at most 6 operands, at most 720 orderings are tried.
			if (f1.getSubformulae().size() > 6) {
				throw new UnificationException("Failed to unify " + f1.toString() + " and "
						+ g1.toString() + " due to too many cases.");
			}

			QPTL[] subfs1 = (QPTL[]) f1.getSubformulae().toArray(new QPTL[0]);
			QPTL[] subfs2 = null;
			Permutation<QPTL> p = new Permutation<QPTL>((QPTL[]) g1.getSubformulae().toArray(
					new QPTL[0]), new QPTLComparator());
			ArrayList<Map<Proposition, QPTL>> maps = new ArrayList<Map<Proposition, QPTL>>();

			boolean succ = false;
			// Keeps the pattern's operand order fixed and tries each ordering of the target's
			// operands until every position unifies and the bindings agree.
			while (p.hasNext()) {
				maps.clear();
				subfs2 = p.getNext().toArray(new QPTL[0]);

				try {
					for (int i = 0; i < subfs1.length; i++) {
						maps.add(match(subfs1[i], subfs2[i]));
					}
				} catch (UnificationException e) {
					// A position that fails to unify skips to the next ordering.
					continue;
				}

				if (consistent(maps)) {
					succ = true;
					break;
				}
			}
			if (succ) {
				for (Map<Proposition, QPTL> m : maps) {
					map.putAll(m);
				}
			} else {
				throw new UnificationException("Failed to unify " + f1.toString() + " and "
						+ g1.toString());
			}
		} else if (source instanceof QPTLQuantification && target instanceof QPTLQuantification) {

			QPTLQuantification f1 = (QPTLQuantification) source;
			QPTLQuantification g1 = (QPTLQuantification) target;

			map = match(f1.getSubFormula(), g1.getSubFormula());

			// the quantified propositions may only be mapped to each other
			Proposition qf = f1.getQuantification();
			Proposition qg = g1.getQuantification();

			// The pattern's bound proposition must map exactly to the target's bound proposition,
			// and no other pattern variable may be bound to it.
			if ((map.containsKey(qf) && !map.get(qf).equals(new QPTLAtomic(qg))) || !map.containsKey(qf)
					&& map.containsValue(new QPTLAtomic(qg))) {
				throw new UnificationException("Failed to unify " + f1.toString() + " and "
						+ g1.toString());
			}
			// The bound proposition is local to this quantifier, so its binding is removed before
			// it reaches enclosing levels.
			map.remove(f1.getQuantification());

		} else {
			throw new UnificationException("The two formulae are not syntactically equal.");
		}
		return map;
	}

	/**
	 * Test consistency for two maps, which can be merged into a single map
	 * without conflicts.
	 * 
	 * @param map1
	 * @param map2
	 * @return true if consistent, otherwise false.
	 */
	private static boolean consistent(Map<Proposition, QPTL> map1, Map<Proposition, QPTL> map2) {
		// Only keys present in both maps are compared; keys in just one map never cause a
		// conflict.
		for (Proposition key : map1.keySet()) {
			QPTL value = map1.get(key);
			if (map2.containsKey(key)) {
				if (!map2.get(key).equals(value)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Test pairwise consistency for a list of maps.
	 * 
	 * @param maps
	 * @return true if consistent, otherwise false.
	 */
	private static boolean consistent(List<Map<Proposition, QPTL>> maps) {
		// Zero or one map cannot conflict with itself.
		if (maps.size() <= 1) {
			return true;
		}

		// Checks every pair once, e.g. three maps give the pairs (0,1), (0,2) and (1,2).
		for (int i = 0; i < maps.size() - 1; i++) {
			for (int j = i + 1; j < maps.size(); j++) {
				if (consistent(maps.get(i), maps.get(j))) {
					continue;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The body is empty, so the messages built by the debug calls above are never shown.
	 */
	private static void debug(String msg) {
	}

}
