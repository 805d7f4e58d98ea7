package goal.logic.qptl.util;

import goal.logic.Proposition;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLBinary;
import goal.logic.qptl.QPTLPolyadic;
import goal.logic.qptl.QPTLQuantification;
import goal.logic.qptl.QPTLUnary;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class provides a static method <code>unify</code> to unify two
 * QPTL formulae.
 * 
 */
public class QPTLUnifier {

	/**
	 * A complete order for sorting QPTL formulae, implemented by comparing
	 * their string representations.
	 * 
	 */
	private static class QPTLComparator implements Comparator<QPTL> {
		/**
		 * Formulae with equal string forms compare as equal, so this order is only as fine as
		 * toString.
		 */
		@Override
		public int compare(QPTL f, QPTL g) {
			return f.toString().compareTo(g.toString());
		}
	}

	/**
	 * Unify two QPTL formulae that are syntactically equal up to a possible
	 * renaming of quantifications. If the two formulae can be unified, a
	 * mapping of the propositions from the source formula to those of the
	 * target formula is returned. Otherwise, a {@link UnificationException UnificationException}
	 * is thrown.
	 * 
	 * @param source
	 *            source QPTL formula
	 * @param target
	 *            target QPTL formula
	 * @return a mapping of propositions from the source to the target
	 * @throws UnificationException
	 *             if the two formulae cannot be unified
	 */
	public static Map<Proposition, Proposition> unify(QPTL source, QPTL target)
			throws UnificationException {

		Map<Proposition, Proposition> map = new HashMap<Proposition, Proposition>();

		// Both isInstance checks pass only when the runtime classes are identical. An until never
		// unifies with a release even though both are binary, so the branches below only pick the
		// shape.
		if (!source.getClass().isInstance(target)
				|| !target.getClass().isInstance(source))
			throw new UnificationException("Failed to unify "
					+ source.toString() + " and " + target.toString());

		if (source instanceof QPTLAtomic && target instanceof QPTLAtomic) {
			QPTLAtomic f = (QPTLAtomic) source;
			QPTLAtomic g = (QPTLAtomic) target;
			// The atomic case always succeeds; conflicts are caught by the callers that merge
			// maps.
			map.put(f.getProposition(), g.getProposition());
		} else if (source instanceof QPTLUnary && target instanceof QPTLUnary) {
			QPTLUnary f = (QPTLUnary) source;
			QPTLUnary g = (QPTLUnary) target;
			map.putAll(unify(f.getSubFormula(), g.getSubFormula()));
		} else if (source instanceof QPTLBinary && target instanceof QPTLBinary) {
			QPTLBinary f = (QPTLBinary) source;
			QPTLBinary g = (QPTLBinary) target;
			Map<Proposition, Proposition> map1 = unify(f.getLeftSubFormula(),
					g.getLeftSubFormula());
			Map<Proposition, Proposition> map2 = unify(
					f.getRightSubFormula(), g.getRightSubFormula());
			// Left and right must agree on every proposition they share, e.g. {p→a} and {p→b}
			// fail.
			if (consistent(map1, map2)) {
				map.putAll(map1);
				map.putAll(map2);
			} else
				throw new UnificationException("Failed to unify "
						+ f.toString() + " and " + g.toString());
		} else if (source instanceof QPTLPolyadic
				&& target instanceof QPTLPolyadic) {
			QPTLPolyadic f = (QPTLPolyadic) source;
			QPTLPolyadic g = (QPTLPolyadic) target;
			if (f.getSubformulae().size() != g.getSubformulae().size())
				throw new UnificationException("Failed to unify "
						+ f.toString() + " and " + g.toString());
			// Caps the search: six subformulae give at most 6! = 720 orderings to try.
			if (f.getSubformulae().size() > 6)
				throw new UnificationException("Failed to unify "
						+ f.toString() + " and " + g.toString()
						+ " due to too many cases.");

			// compare all possible permutations of the subformulae to maximize
			// the chance of unification
			QPTL[] subfs1 = f.getSubformulae().toArray(new QPTL[0]);
			Permutation<QPTL> p = new Permutation<QPTL>(g.getSubformulae()
					.toArray(new QPTL[0]), new QPTLComparator());

			ArrayList<Map<Proposition, Proposition>> maps = new ArrayList<Map<Proposition, Proposition>>();
			boolean succ = false;
			while (p.hasNext()) {
				// Cleared per ordering so maps from a rejected ordering never reach the result.
				// After the break it holds the winning ordering's maps.
				maps.clear();
				QPTL[] subfs2 = p.getNext().toArray(new QPTL[0]);
				try {
					for (int i = 0; i < subfs1.length; i++)
						maps.add(unify(subfs1[i], subfs2[i]));
				} catch (UnificationException e) {
					// A failing pair rejects only this ordering, not the whole unification.
					continue;
				}
				// The first ordering whose maps pairwise agree is taken; later ones are not tried.
				if (consistent(maps)) {
					succ = true;
					break;
				}
			}
			if (succ) {
				for (Map<Proposition, Proposition> m : maps)
					map.putAll(m);
			} else
				throw new UnificationException("Failed to unify "
						+ f.toString() + " and " + g.toString());
		} else if (source instanceof QPTLQuantification
				&& target instanceof QPTLQuantification) {
			QPTLQuantification f = (QPTLQuantification) source;
			QPTLQuantification g = (QPTLQuantification) target;
			map = unify(f.getSubFormula(), g.getSubFormula());
			Proposition qf = f.getQuantification();
			Proposition qg = g.getQuantification();
			// The bound proposition must map to the other bound one. If it is unused in the body,
			// the other must not be the image of anything. Example: binding p over r against
			// binding q over q gives {r→q}; p is absent but q is an image, so this fails.
			if ((map.containsKey(qf) && !map.get(qf).equals(qg))
					|| (!map.containsKey(qf) && map.containsValue(qg)))
				throw new UnificationException("Failed to unify "
						+ f.toString() + " and " + g.toString());

			// The bound proposition is dropped so it never leaks to enclosing levels. A formula
			// with no free propositions thus yields an empty map.
			map.remove(f.getQuantification());
		} else
			throw new UnificationException(
					"The two formulae are not syntactically equal.");

		return map;
	}

	/**
	 * Return <code>true</code> if the two QPTL formulae can be unified with
	 * a non-empty mapping.
	 * 
	 * @param source
	 *            source QPTL formula
	 * @param target
	 *            target QPTL formula
	 * @return <code>true</code> iff the two formulae can be unified with a
	 *         non-empty mapping.
	 */
	public static boolean isUnify(QPTL source, QPTL target) {
		Map<Proposition, Proposition> map;
		try {
			map = QPTLUnifier.unify(source, target);
		} catch (UnificationException e) {
			return false;
		}
		// A successful unification with an empty map, as for two fully quantified formulae, still
		// gives false.
		if (!map.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * check if two partial mappings of propositions are consistent
	 * 
	 * @param map1
	 *            the first mapping
	 * @param map2
	 *            the second mapping
	 * @return <code>true</code> iff no key of map1 is mapped differently in map2
	 */
	private static boolean consistent(Map<Proposition, Proposition> map1,
			Map<Proposition, Proposition> map2) {

		Iterator<Proposition> iterator = map1.keySet().iterator();
		while (iterator.hasNext()) {
			Proposition key = iterator.next();
			Proposition value = map1.get(key);
			// Keys present in only one map impose nothing.
			if (map2.containsKey(key) && !map2.get(key).equals(value))
				return false;
		}
		return true;
	}

	/**
	 * check if all the maps in the given list of maps are pairwise consistent
	 * 
	 * @param maps
	 *            the list of mappings
	 * @return <code>true</code> iff the mappings are pairwise consistent
	 */
	private static boolean consistent(List<Map<Proposition, Proposition>> maps) {
		if (maps.size() <= 1)
			return true;

		for (int i = 0; i < maps.size() - 1; i++)
			for (int j = i + 1; j < maps.size(); j++)
				if (!consistent(maps.get(i), maps.get(j)))
					return false;
		return true;
	}
}
