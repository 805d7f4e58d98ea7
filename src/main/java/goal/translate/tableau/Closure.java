package goal.translate.tableau;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.util.StringUtil;
import goal.util.filter.Filter;
import goal.util.filter.FilterRules;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The positive closure of a formula: the formula and all its subformulae with
 * negations stripped, and for each temporal formula the one-step formula that
 * its expansion refers to: <tt>()g</tt> for <tt>[]h, &lt;&gt;h, h U k, h W k,
 * h R k</tt>, <tt>(-)g</tt> for <tt>&lt;-&gt;h, h S k</tt> and <tt>(~)g</tt>
 * for <tt>[-]h, h B k</tt>.
 */
public class Closure {
	private Set<LTL> closure = new LinkedHashSet<LTL>();

	/**
	 * Computes the positive closure of f.
	 */
	public Closure(LTL f) {
		add(f);
	}

	private void add(LTL f) {
		while (f instanceof LTLNegation)
			f = ((LTLNegation) f).getSubFormula();
		if (!closure.add(f))
			return;

		if (f instanceof LTLUnary) {
			add(((LTLUnary) f).getSubFormula());
		} else if (f instanceof LTLBinary) {
			add(((LTLBinary) f).getLeftSubFormula());
			add(((LTLBinary) f).getRightSubFormula());
		} else if (f instanceof LTLPolyadic) {
			for (LTL g : ((LTLPolyadic) f).getSubformulae())
				add(g);
		}

		if (f instanceof LTLAlways || f instanceof LTLSometime || f instanceof LTLUntil
				|| f instanceof LTLUnless || f instanceof LTLRelease) {
			add(new LTLNext(f));
		} else if (f instanceof LTLOnce || f instanceof LTLSince) {
			add(new LTLPrevious(f));
		} else if (f instanceof LTLSofar || f instanceof LTLBackto) {
			add(new LTLBefore(f));
		}
	}

	public Set<LTL> getPositiveClosure() {
		return closure;
	}

	/**
	 * Returns the basic formulae of the closure: atoms and the one-step formulae
	 * <tt>()g</tt>, <tt>(-)g</tt> and <tt>(~)g</tt>.
	 */
	public Set<LTL> getBasicFormulae() {
		return Filter.filter(FilterRules.LTL_BASIC, closure, new LinkedHashSet<LTL>());
	}

	@Override
	public String toString() {
		return "{" + StringUtil.implode(", ", closure.toArray()) + "}";
	}
}
