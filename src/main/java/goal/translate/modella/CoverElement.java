/*
 * Holds a conjunction of LTL formulae that add keeps normalised: TRUE is never stored, and FALSE,
 * or a formula whose pushNegation is already present, reduces the set to {FALSE}. An optional
 * substates cover, set when Modella merges or postpones elements, is what satisfy and fulfill
 * test; without it the element tests itself alone.
 */
package goal.translate.modella;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLNext;
import goal.translate.extendedonthefly.SI;
import goal.util.filter.Filter;
import goal.util.filter.FilterRules;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CoverElement extends HashSet<LTL> implements Cloneable {
	private static final long serialVersionUID = 5049302331007377707L;

	private Cover substates = null;

	public CoverElement() {
	}

	public CoverElement(LTL f) {
		add(f);
	}

	public CoverElement(Collection<? extends LTL> c) {
		addAll(c);
	}

	public void setSubStates(Cover c) {
		substates = c;
	}

	public Cover getSubStates() {
		return substates;
	}

	public Set<Set<LTL>> getSubStatesLiterals() {
		Cover cover = substates;
		if (cover == null) {
			cover = new Cover();
			cover.add(this);
		}

		Set<Set<LTL>> set = new HashSet<Set<LTL>>();
		for (CoverElement e : cover) {
			set.add(e.getLiterals());
		}

		return set;
	}

	public Set<LTL> getLiterals() {
		return Filter.filter(FilterRules.LTL_LITERAL, this, new HashSet<LTL>());
	}

	public Set<LTL> getNextFormulae() {
		return Filter.filter(FilterRules.LTL_NEXT, this, new HashSet<LTL>());
	}

	/**
	 * Collects the subformulae of all X formulae: none gives TRUE, {X a} gives a, and {X a, X b}
	 * gives the conjunction of a and b.
	 */
	public LTL getNextObligation() {
		Set<LTL> set = new HashSet<LTL>();
		for (LTL f : Filter.filter(FilterRules.LTL_NEXT, this, new HashSet<LTL>())) {
			LTLNext g = (LTLNext) f;
			set.add(g.getSubFormula());
		}

		if (set.isEmpty()) {
			return LTL.TRUE;
		} else if (set.size() == 1) {
			return set.iterator().next();
		}

		return new LTLAnd(set);
	}

	public boolean isInconsistent() {
		return contains(LTL.FALSE);
	}

	/**
	 * Determine if this CoverElement fulfill a promising formula
	 * 
	 * @param formula
	 * @return
	 */
	public boolean fulfill(LTL formula) {
		if (!formula.isPromising()) {
			throw new IllegalArgumentException("The formula " + formula + " is not promising.");
		}
		LTL promised = Modella.getPromisedFormula(formula);
		Cover cover = getSubStates();
		if (cover == null) {
			cover = new Cover();
			cover.add(this);
		}
		for (CoverElement s : cover) {
			// A substate breaks the promise when it implies the promising formula, such as p U q,
			// without also implying the promised q.
			if (SI.syntacticallyImply(s, formula) && !SI.syntacticallyImply(s, promised)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean add(LTL f) {
		if (f.equals(LTL.TRUE)) {
			return false;
		} else if (f.equals(LTL.FALSE)) {
			boolean b = !contains(f);
			clear();
			super.add(f);
			return b;
		}
		// Only the pushNegation of f is looked up; on a clash the set is cleared so the element is
		// just {FALSE}, which Cover.add then rejects.
		if (contains(f.pushNegation())) {
			clear();
			super.add(LTL.FALSE);
			return true;
		}
		return super.add(f);
	}

	public boolean satisfy(LTL formula) {
		Cover cover = getSubStates();
		if (cover == null) {
			cover = new Cover();
			cover.add(this);
		}
		for (CoverElement s : cover) {
			if (!SI.syntacticallyImply(s, formula)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public CoverElement clone() {
		// The copy gets the formulae but not the substates.
		CoverElement e = new CoverElement();
		e.addAll(this);
		return e;
	}

}
