/*
 * Models a disjunction of CoverElements, each a conjunction, and builds it from an LTL formula by
 * one-step tableau expansion: getTableauCover turns And into a cross product of its parts' covers,
 * Or into a union, and temporal operators into a present part plus X obligations. Modella.getCover
 * then splits the result per proposition with semanticBranching.
 */
package goal.translate.modella;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;

import java.util.HashSet;

/**
 * A cover in MoDeLLa consists of a set of {@link CoverElement}'s.
 * 
 */
public class Cover extends HashSet<CoverElement> {
	private static final long serialVersionUID = 581855991629147370L;

	@Override
	public boolean add(CoverElement e) {
		// An element holding FALSE is an unsatisfiable conjunction, so it is refused and add
		// returns false; every cross and branching step relies on this to prune contradictions.
		if (e.isInconsistent()) {
			return false;
		}
		return super.add(e);
	}

	public Cover cross(LTL f) {
		Cover result = new Cover();
		for (CoverElement e : this) {
			// Cloning before adding matters because elements are HashSet members hashed on their
			// contents; changing e in place would alter its hash while it sits in this set.
			CoverElement ce = e.clone();
			ce.add(f);
			result.add(ce);
		}
		return result;
	}

	public Cover cross(Cover cover) {
		Cover result = new Cover();
		for (CoverElement e1 : this) {
			for (CoverElement e2 : cover) {
				CoverElement e = e1.clone();
				e.addAll(e2);
				result.add(e);
			}
		}
		return result;
	}

	public Cover cross(CoverElement e) {
		Cover result = new Cover();
		for (CoverElement e1 : this) {
			CoverElement ce = e1.clone();
			ce.addAll(e);
			result.add(ce);
		}
		return result;
	}

	public Cover semanticBranching(LTL literal) {
		Cover cover = new Cover();
		for (CoverElement e : this) {
			// An empty element is kept unsplit; any other element becomes one copy with the
			// literal and one with its pushNegation, and a copy that clashes with what the element
			// already holds collapses to FALSE and is left out.
			if (e.isEmpty()) {
				cover.add(e.clone());
				continue;
			}
			CoverElement e1 = e.clone();
			CoverElement e2 = e.clone();
			e1.add(literal);
			if (!e1.isInconsistent()) {
				cover.add(e1);
			}
			e2.add(literal.pushNegation());
			if (!e2.isInconsistent()) {
				cover.add(e2);
			}
		}
		return cover;
	}

	public static Cover getTableauCover(LTL f) {
		Cover cover = new Cover();

		if (f.isLiteral()) {
			cover.add(new CoverElement(f));
		} else if (f instanceof LTLNext) {
			cover.add(new CoverElement(f));
		} else {
			if (f instanceof LTLAnd) {
				LTLAnd g = (LTLAnd) f;
				Cover tmp = null;

				for (LTL sub : g.getSubformulae()) {
					if (tmp == null) {
						tmp = getTableauCover(sub);
					} else {
						tmp = tmp.cross(getTableauCover(sub));
					}
				}
				cover.addAll(tmp);
				return cover;
			} else if (f instanceof LTLOr) {
				LTLOr g = (LTLOr) f;

				for (LTL sub : g.getSubformulae()) {
					cover.addAll(getTableauCover(sub));
				}

				return cover;
			} else if (f instanceof LTLUntil) {
				LTLUntil g = (LTLUntil) f;
				LTL left = g.getLeftSubFormula();
				LTL right = g.getRightSubFormula();
				cover.addAll(getTableauCover(right));

				// Until expands as the right side holding now, or the left side holding now with X
				// f carried to the next state; Unless below expands the same way.
				cover.addAll(getTableauCover(left).cross(new LTLNext(f)));
			} else if (f instanceof LTLRelease) {
				// p R q := q /\ ( p \/ X ( p R q ) )
				// = ( p /\ q ) \/ ( q /\ X ( p R q ) )
				// = (left /\ right) \/ (right /\ X f)
				LTLRelease g = (LTLRelease) f;
				LTL left = g.getLeftSubFormula();
				LTL right = g.getRightSubFormula();
				Cover left_cover = getTableauCover(left);
				Cover right_cover = getTableauCover(right);
				cover.addAll(left_cover.cross(right_cover));
				cover.addAll(right_cover.cross(new LTLNext(f)));
			} else if (f instanceof LTLUnless) {
				LTLUnless g = (LTLUnless) f;
				LTL left = g.getLeftSubFormula();
				LTL right = g.getRightSubFormula();

				cover.addAll(getTableauCover(right));
				cover.addAll(getTableauCover(left).cross(new LTLNext(f)));
			} else if (f instanceof LTLSometime) {
				LTL sub = ((LTLSometime) f).getSubFormula();
				cover.addAll(getTableauCover(sub));
				// F q becomes either q now or an element holding only X F q.
				cover.add(new CoverElement(new LTLNext(f)));
			} else if (f instanceof LTLAlways) {
				LTL sub = ((LTLAlways) f).getSubFormula();
				// G q needs q now and X G q together; a formula of no listed kind leaves the cover
				// empty.
				cover.addAll(getTableauCover(sub).cross(new LTLNext(f)));
			}
		}

		return cover;
	}

	public void simplify() {

	}
}
