package goal.translate.tableau;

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
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An atom of the tableau: a consistent choice of signs over the closure of the
 * translated formula. Each basic formula of the closure (atom, <tt>()g</tt>,
 * <tt>(-)g</tt>, <tt>(~)g</tt>) is held positively or negated, except
 * <tt>True</tt>; the other formulae of the closure follow from them.
 */
public class Atom {
	private static int counter = 0;

	private final int id;
	private final LTL f;
	private final Set<LTL> formulae = new LinkedHashSet<LTL>();

	/**
	 * Constructs an empty atom of the tableau of f.
	 * 
	 * @param f the translated formula.
	 */
	public Atom(LTL f) {
		this.f = f;
		synchronized (Atom.class) {
			id = counter++;
		}
	}

	public int getID() {
		return id;
	}

	public void add(LTL g) {
		formulae.add(g);
	}

	public void addAll(Collection<? extends LTL> c) {
		formulae.addAll(c);
	}

	public Set<LTL> getFormulae() {
		return formulae;
	}

	/**
	 * Decides whether this atom satisfies g, evaluating g from the basic formulae
	 * of the atom with the expansion laws of the temporal operators, e.g.
	 * <tt>p U q = q \/ (p /\ ()(p U q))</tt>.
	 */
	public boolean satisfy(LTL g) {
		if (g.equals(LTL.TRUE))
			return true;
		if (g instanceof LTLAtomic || g instanceof LTLNext || g instanceof LTLPrevious
				|| g instanceof LTLBefore)
			return formulae.contains(g);
		if (g instanceof LTLNegation)
			return !satisfy(((LTLNegation) g).getSubFormula());
		if (g instanceof LTLAnd) {
			for (LTL h : ((LTLAnd) g).getSubformulae())
				if (!satisfy(h))
					return false;
			return true;
		}
		if (g instanceof LTLOr) {
			for (LTL h : ((LTLOr) g).getSubformulae())
				if (satisfy(h))
					return true;
			return false;
		}
		if (g instanceof LTLUnary) {
			LTL h = ((LTLUnary) g).getSubFormula();
			if (g instanceof LTLAlways)
				return satisfy(h) && satisfy(new LTLNext(g));
			if (g instanceof LTLSometime)
				return satisfy(h) || satisfy(new LTLNext(g));
			if (g instanceof LTLSofar)
				return satisfy(h) && satisfy(new LTLBefore(g));
			if (g instanceof LTLOnce)
				return satisfy(h) || satisfy(new LTLPrevious(g));
		}
		if (g instanceof LTLBinary) {
			LTL l = ((LTLBinary) g).getLeftSubFormula();
			LTL r = ((LTLBinary) g).getRightSubFormula();
			if (g instanceof LTLImplication)
				return !satisfy(l) || satisfy(r);
			if (g instanceof LTLEquivalence)
				return satisfy(l) == satisfy(r);
			if (g instanceof LTLUntil || g instanceof LTLUnless)
				return satisfy(r) || (satisfy(l) && satisfy(new LTLNext(g)));
			if (g instanceof LTLRelease)
				return satisfy(r) && (satisfy(l) || satisfy(new LTLNext(g)));
			if (g instanceof LTLSince)
				return satisfy(r) || (satisfy(l) && satisfy(new LTLPrevious(g)));
			if (g instanceof LTLBackto)
				return satisfy(r) || (satisfy(l) && satisfy(new LTLBefore(g)));
		}
		throw new IllegalArgumentException("Unsupported formula " + g);
	}

	/**
	 * An initial atom satisfies the formula and lies at the first position: every
	 * <tt>(-)g</tt> is false and every <tt>(~)g</tt> is true.
	 */
	public boolean isInitial() {
		for (LTL g : formulae) {
			if (g instanceof LTLPrevious)
				return false;
			if (g instanceof LTLNegation && ((LTLNegation) g).getSubFormula() instanceof LTLBefore)
				return false;
		}
		return satisfy(f);
	}

	/**
	 * Decides whether this atom may follow a: <tt>()g</tt> holds in a exactly when
	 * g holds here, and <tt>(-)g</tt> or <tt>(~)g</tt> holds here exactly when g
	 * holds in a.
	 */
	public boolean isSuccessorOf(Atom a) {
		for (LTL g : a.getFormulae()) {
			if (g instanceof LTLNext) {
				if (!satisfy(((LTLNext) g).getSubFormula()))
					return false;
			} else if (g instanceof LTLNegation && ((LTLNegation) g).getSubFormula() instanceof LTLNext) {
				if (satisfy(((LTLNext) ((LTLNegation) g).getSubFormula()).getSubFormula()))
					return false;
			}
		}
		for (LTL g : formulae) {
			LTL h = g instanceof LTLNegation ? ((LTLNegation) g).getSubFormula() : g;
			if (h instanceof LTLPrevious || h instanceof LTLBefore) {
				if (a.satisfy(((LTLUnary) h).getSubFormula()) != (h == g))
					return false;
			}
		}
		return true;
	}

	/**
	 * Decides whether this atom fulfills the promise of g or of its negation:
	 * <tt>&lt;&gt;h</tt> and <tt>h U k</tt> are fulfilled where they are false or
	 * their goal holds; <tt>[]h</tt>, <tt>h W k</tt>, <tt>h R k</tt> where they
	 * hold or the goal of their negation holds.
	 */
	public boolean fulfill(LTL g) {
		if (g instanceof LTLSometime)
			return !satisfy(g) || satisfy(((LTLSometime) g).getSubFormula());
		if (g instanceof LTLUntil)
			return !satisfy(g) || satisfy(((LTLUntil) g).getRightSubFormula());
		if (g instanceof LTLAlways)
			return satisfy(g) || !satisfy(((LTLAlways) g).getSubFormula());
		if (g instanceof LTLUnless) {
			LTLBinary b = (LTLBinary) g;
			return satisfy(g) || (!satisfy(b.getLeftSubFormula()) && !satisfy(b.getRightSubFormula()));
		}
		if (g instanceof LTLRelease)
			return satisfy(g) || !satisfy(((LTLRelease) g).getRightSubFormula());
		return true;
	}

	@Override
	public String toString() {
		return formulae.toString();
	}
}
