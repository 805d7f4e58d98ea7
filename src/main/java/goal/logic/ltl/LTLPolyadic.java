package goal.logic.ltl;

import goal.logic.Proposition;
import goal.util.HashSet;
import goal.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A polyadic LTL formula of the type a1 * a2 * a3 * ... * an, where * is the
 * operation defined for the formula and a1 to an are the subformulas of the
 * polyadic formula.
 */
public abstract class LTLPolyadic extends LTL {
	/**
	 * List of this formula's subformulas.
	 */
	private ArrayList<LTL> fs = new ArrayList<LTL>();

	/**
	 * Create a poyadic formula from a collection of subformulas.
	 * 
	 * @param fs
	 *            Collection of subformulas.
	 */
	public LTLPolyadic(Collection<LTL> fs) {
		// The elements are copied into this formula's own list, so later changes to the argument
		// do not affect it. A null collection throws NullPointerException.
		this.fs.addAll(fs);
	}

	/**
	 * Create a poyadic formula from an array of subformulas.
	 * 
	 * @param fs
	 *            Array of subformulas.
	 */
	public LTLPolyadic(LTL[] fs) {
		this.fs.addAll(Arrays.asList(fs));
	}

	/**
	 * A polyadic formula adds nothing to a run of unary operators. For <>(-)(p & q), the unary
	 * getOpLength yields 2.
	 */
	@Override
	public int getOpLength() {
		return 0;
	}

	/**
	 * Deep copy: each subformula is cloned, then the same runtime class is rebuilt through its
	 * Collection constructor.
	 */
	@Override
	public Object clone() {
		ArrayList<LTL> al = new ArrayList<LTL>();
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			al.add((LTL) ((LTL) itr.next()).clone());
		}
		return newInstance(al);
	}

	@Override
	public boolean containsPromising() {
		boolean ret = isPromising();
		if (!ret)
			for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();)
				if (ret = ((LTL) itr.next()).containsPromising()) {
					break;
				}
		return ret;
	}

	/**
	 * Subformulas are compared as sets, so order and repetition are ignored: (p & q & p) equals (q
	 * & p). The other object must be an instance of this runtime class, and null gives false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (this == obj) {
			ret = true;
		}
		if (getClass().isInstance(obj)) {
			LTLPolyadic g = (LTLPolyadic) obj;
			/*
			 * Check every subformula of every formula for equality. Order does
			 * not matter.
			 */
			ret = (getSubformulae().containsAll(g.getSubformulae()) && g
					.getSubformulae().containsAll(getSubformulae()));
		}
		return ret;
	}

	@Override
	public int getArity() {
		return 3;
	}

	/**
	 * Returns the quantification type of the formulas contained in this one
	 * (for instance, in formula (f /\ g /\ h), the temporal type will be
	 * returned if any of f, g or h is a temporal formula).
	 * 
	 * @return quantification type. Returns 1 (temporal) if any subformula is
	 *         temporal, 0 (propositional) if all subformulas are
	 *         propositional.
	 */
	public int getFormulaType() {
		int ret = 0;
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			LTL f = itr.next();
			if (f.getFormulaType() == 1) {
				ret = 1;
				break;
			}
		}
		return ret;
	}

	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			LTL f = itr.next();
			props.addAll(f.getFreeVariables());
		}
		return props;
	}

	/**
	 * Get a collection of the subformulas of the polyadic formula.
	 * 
	 * @return subformulas
	 */
	public Collection<LTL> getSubformulae() {
		// Returns the internal list itself, so changes made through it alter this formula.
		return fs;
	}

	/**
	 * Flattens nested formulas of exactly the same runtime class. For (a & (b & c) & (d | e)) the
	 * result is {a, b, c, (d | e)}, and repeated subformulas collapse into one entry.
	 */
	public Set<LTL> getAllSubformulae() {
		HashSet<LTL> result = new HashSet<LTL>();
		for (LTL formula : fs) {
			if (formula.getClass() == this.getClass()) {
				LTLPolyadic f = (LTLPolyadic) formula;
				for (LTL subFormula : f.getAllSubformulae())
					result.add(subFormula);
			} else {
				result.add(formula);
			}
		}
		return result;
	}

	/**
	 * Counts one operator between each pair of neighbours plus the subformula lengths. Three
	 * subformulas of length 1 give 2 + 3 = 5, and an empty list gives -1.
	 */
	@Override
	public int length() {
		int ret = getSubformulae().size() - 1;
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			LTL f = itr.next();
			ret += f.length();
		}
		return ret;
	}

	@Override
	public LTL getNegationNormalForm() {
		ArrayList<LTL> al = new ArrayList<LTL>();
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			al.add(itr.next().getNegationNormalForm());
		}
		return newInstance(al);
	}

	@Override
	public boolean isLiteral() {
		return false;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public boolean isPureFuture() {
		boolean ret = true;
		for (Iterator<LTL> subfs = getSubformulae().iterator(); subfs.hasNext();) {
			LTL f = subfs.next();
			ret = ret && f.isPureFuture();
		}
		return ret;
	}

	@Override
	public boolean isPurePast() {
		boolean ret = true;
		for (Iterator<LTL> subfs = getSubformulae().iterator(); subfs.hasNext();) {
			LTL f = subfs.next();
			ret = ret && f.isPurePast();
		}
		return ret;
	}

	/**
	 * Create new instance of class with array of subformulas.
	 * 
	 * @param fs
	 *            Array of subformulas of polyadic formula.
	 * @return New instance of class.
	 */
	public LTL newInstance(LTL[] fs) {
		LTLPolyadic ret = null;
		try {
			// The constructor is looked up by the array's runtime class, so a subclass needs a
			// public constructor taking exactly LTL[]. On any reflection failure the trace is
			// printed and null is returned.
			Class[] argsType = { fs.getClass() };
			Constructor<? extends LTLPolyadic> cons = getClass().getConstructor(argsType);
			Object[] args = { fs };
			ret = (LTLPolyadic) cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Create new instance of class with collection of subformulas.
	 * 
	 * @param fs
	 *            Collection of subformulas of polyadic formula.
	 * @return New instance of class.
	 */
	public LTL newInstance(Collection<LTL> fs) {
		LTLPolyadic ret = null;
		try {
			// Subclasses must declare a public constructor taking Collection; otherwise the trace
			// is printed and null is returned.
			Class[] argsType = { Collection.class };
			Constructor<? extends LTLPolyadic> cons = getClass().getConstructor(argsType);
			Object[] args = { fs };
			ret = (LTLPolyadic) cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		ArrayList<LTL> subfs = new ArrayList<LTL>();
		for (Iterator<LTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			subfs.add(itr.next().renameFreeVariable(p, q));
		}
		return newInstance(subfs);
	}

	@Override
	public String toString() {
		Collection<LTL> subfs = getSubformulae();
		String[] strs = new String[subfs.size()];
		int i = 0;
		for (Iterator<LTL> itr = subfs.iterator(); itr.hasNext();) {
			strs[i] = itr.next().toString();
			++i;
		}
		// Subformulas p, q, r print as (p op q op r), with spaces around the operator. The
		// parentheses are always added, even around a single subformula.
		return "(" + StringUtil.implode(" " + getOperatorString() + " ", strs) + ")";
	}

	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Collects the codes of all subformulas in list order; a polyadic formula adds no code of
		// its own.
		for (LTL formula : fs) {
			list.addAll(formula.getTemporalOps());
		}
		return list;
	}
}
