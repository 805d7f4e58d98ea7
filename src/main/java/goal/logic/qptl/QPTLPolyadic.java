/*
 * Shared base for n-ary QPTL connectives such as QPTLOr, holding the subformulas in an ordered
 * list and answering most queries by folding over that list: sums for sizes, unions for variables,
 * any-of or all-of for boolean tests. Transformations rebuild the node through newInstance, which
 * reflectively calls the subclass's own constructor, so each subclass must expose public
 * constructors taking QPTL[] and Collection<QPTL>. Prenex conversion first converts every
 * subformula, then lifts their outer quantifiers over the connective; only QPTLAnd and QPTLOr
 * allow this.
 */
package goal.logic.qptl;

import goal.logic.Proposition;
import goal.util.HashSet;
import goal.util.StringUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Representations of all n-ary PTL operators.
 * 
 * 
 */
public abstract class QPTLPolyadic extends QPTL {
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * goal.logic.qptl.QPTL#getOpLength()
	 */
	@Override
	public int getOpLength() {
		// The connective itself adds nothing, so subformulas with op lengths 2 and 0 give 2.
		int ret = 0;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			ret += f.getOpLength();
		}
		return ret;
	}

	// List of subformulas
	private ArrayList<QPTL> fs = new ArrayList<QPTL>();

	/**
	 * Constructs a logical n-ary operator over its subformulas.
	 * 
	 * @param fs
	 *            The subformulas.
	 */
	public QPTLPolyadic(Collection<QPTL> fs) {
		// Elements are copied into this node's own list, so later changes to the caller's
		// collection do not reach the formula; no size check is made at this level.
		this.fs.addAll(fs);
	}

	/**
	 * Constructs a logical n-ary operator over its subformulas.
	 * 
	 * @param fs
	 *            The subformulas.
	 */
	public QPTLPolyadic(QPTL[] fs) {
		this.fs.addAll(Arrays.asList(fs));
	}

	public Object clone() {
		ArrayList<QPTL> al = new ArrayList<QPTL>();
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			// Subformulas are cloned one by one and the node is rebuilt through
			// newInstance(Collection), which yields null if the subclass lacks that public
			// constructor.
			al.add((QPTL) itr.next().clone());
		}
		return newInstance(al);
	}

	public boolean containsPromising() {
		// The node itself is checked first, then the loop stops at the first subformula that
		// contains a promising formula; isPromising is false here unless a subclass overrides it.
		boolean ret = isPromising();
		if (!ret) {
			for (Iterator<QPTL> itr = getSubformulae().iterator(); itr
					.hasNext();) {
				QPTL f = itr.next();
				ret = f.containsPromising();
				if (ret) {
					break;
				}
			}
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see goal.logic.qptl.QPTL#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Subformulas are compared as sets in both directions, so order and repetition are
		// ignored: a \/ b equals b \/ a, and a \/ a \/ b equals a \/ b. The class test needs obj
		// to be an instance of this object's runtime class.
		boolean ret = false;
		// Return true if they are exactly the same object
		if (this == obj)
			ret = true;

		// Is obj of the same class
		if (getClass().isInstance(obj)) {
			// Make a typecasting
			QPTLPolyadic g = (QPTLPolyadic) obj;

			// Compare the subformulas
			ret = (this.getSubformulae().containsAll(g.getSubformulae()) && g
					.getSubformulae().containsAll(this.getSubformulae()));
		}
		return ret;
	}

	public int getArity() {
		return 4;
	}

	public int getFormulaType() {
		// Becomes 1 as soon as any subformula reports type 1, and stays 0 otherwise, including
		// when the list is empty.
		int ret = 0;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			if (f.getFormulaType() == 1) {
				ret = 1;
				break;
			}
		}
		return ret;
	}

	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			props.addAll(f.getFreeVariables());
		}
		return props;
	}

	/**
	 * Gets the subformulas.
	 * 
	 * @return The collection of subformulas.
	 */
	public Collection<QPTL> getSubformulae() {
		// Returns the internal list itself, so a caller that modifies it modifies this formula.
		return fs;
	}

	public int length() {
		// Counts one per gap between subformulas plus their lengths: subformulas of lengths 1, 2
		// and 1 give 2 + 4 = 6.
		int ret = getSubformulae().size() - 1;

		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			ret += f.length();
		}
		return ret;
	}

	public QPTL getNegationNormalForm() {
		// Each subformula is converted on its own and the same connective is rebuilt around the
		// results.
		ArrayList<QPTL> al = new ArrayList<QPTL>();
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			al.add(f.getNegationNormalForm());
		}
		return newInstance(al);
	}

	protected QPTL getPrenexNormalForm2() throws IllegalArgumentException {
		// Stays this very formula when no converted subformula starts with a quantifier.
		QPTL ret = this;

		// Calculate prenex normal form for all subformulas
		QPTL[] subfs = new QPTL[getSubformulae().size()];
		int i = 0;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			subfs[i++] = f.getPrenexNormalForm2();
		}

		// Check quantifier at the first level of each subformula
		boolean hasQuantifier = false;
		ArrayList<QPTLQuantification> qtyfs = new ArrayList<QPTLQuantification>();
		// Only the outermost quantifier of each converted subformula is stripped here; deeper ones
		// remain and are lifted by the recursive call below.
		for (int j = 0; j < subfs.length; j++) {
			QPTL sub = subfs[j];
			if (sub instanceof QPTLQuantification) {
				QPTLQuantification g = (QPTLQuantification) sub;
				qtyfs.add(g);
				subfs[j] = g.getSubFormula();
				hasQuantifier = true;
			}
		}
		// Reversal makes the first subformula's quantifier end up outermost: with Q1 from the
		// first subformula and Q2 from the second, wrapping Q2 and then Q1 gives Q1 Q2 (body).
		Collections.reverse(qtyfs);

		if (hasQuantifier) {
			if (this instanceof QPTLAnd || this instanceof QPTLOr) {
				// f (op) g' and f (op) ?x:g' can be specially handled
				ret = newInstance(subfs).getPrenexNormalForm2();
				for (Iterator<QPTLQuantification> qty_itr = qtyfs.iterator(); qty_itr
						.hasNext();) {
					QPTLQuantification q = qty_itr.next();
					ret = q.newInstance(q.getQuantification(), ret);
				}
			} else {
				// Any other n-ary subclass gets IllegalArgumentException, even when just one
				// subformula starts with a quantifier.
				throw new IllegalArgumentException(
						"This QPTL formula can not be converted to prenex normal form.");
			}
		}

		return ret;
	}

	public boolean hasBoundedVariable(Proposition x) {
		// Stops at the first subformula that binds x; an empty list gives false. The two checks
		// below follow the same pattern.
		boolean ret = false;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			ret = itr.next().hasBoundedVariable(x);
			if (ret)
				break;
		}
		return ret;
	}

	public boolean hasFreeVariable(Proposition x) {
		boolean ret = false;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			ret = itr.next().hasFreeVariable(x);
			if (ret)
				break;
		}
		return ret;
	}

	public boolean hasQuantification() {
		boolean ret = false;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			ret = itr.next().hasQuantification();
			if (ret)
				break;
		}
		return ret;
	}

	public boolean isLiteral() {
		return false;
	}

	public boolean isPromising() {
		return false;
	}

	public boolean isPureFuture() {
		// All-of check: && skips further calls after the first false, and an empty list yields
		// true.
		boolean ret = true;
		for (Iterator<QPTL> subfs = getSubformulae().iterator(); subfs
				.hasNext();) {
			QPTL f = subfs.next();
			ret = ret && f.isPureFuture();
		}
		return ret;
	}

	public boolean isPurePast() {
		boolean ret = true;
		for (Iterator<QPTL> subfs = getSubformulae().iterator(); subfs
				.hasNext();) {
			QPTL f = subfs.next();
			ret = ret && f.isPurePast();
		}
		return ret;
	}

	protected boolean isPrenexNormalForm(boolean inside) {
		// Every subformula must pass the no-argument check; this override does not use the inside
		// flag.
		boolean ret = true;
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			if (!itr.next().isPrenexNormalForm()) {
				ret = false;
				break;
			}
		}
		return ret;
	}

	/**
	 * Creates a new instance of this n-ary operator over the given
	 * subformulas.
	 * 
	 * @param fs
	 * @return The new formula, or null if it could not be created.
	 */
	public QPTL newInstance(QPTL[] fs) {
		// The constructor is looked up by the array's runtime class, so the subclass needs one
		// whose parameter type matches it exactly; any reflective failure is printed and null is
		// returned instead of an exception.
		QPTLPolyadic ret = null;
		try {
			Class[] argsType = new Class[] { fs.getClass() };
			Constructor<? extends QPTLPolyadic> cons = getClass().getConstructor(
					argsType);
			Object[] args = new Object[] { fs };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same lookup with Collection.class as the parameter type.
	 */
	public QPTL newInstance(Collection<QPTL> fs) {
		QPTLPolyadic ret = null;
		try {
			Class[] argsType = new Class[] { Collection.class };
			Constructor<? extends QPTLPolyadic> cons = getClass().getConstructor(
					argsType);
			Object[] args = new Object[] { fs };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		// For all subformulas
		ArrayList<QPTL> subfs = new ArrayList<QPTL>();
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			subfs.add(itr.next().renameBoundedVariables(seen));
		}
		return newInstance(subfs);
	}

	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		// Rename free variables of all subformulas
		ArrayList<QPTL> subfs = new ArrayList<QPTL>();
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			subfs.add(itr.next().renameFreeVariable(p, q));
		}
		return newInstance(subfs);
	}

	public QPTL replace(Proposition p, QPTL formula) {
		ArrayList<QPTL> result=new ArrayList<QPTL>();
		boolean changed=false;
		// Identity comparison tracks whether any subformula changed; when none did, this same
		// object is returned, so callers can detect a no-op replacement with ==.
		for(QPTL f: fs){
			QPTL ff=f.replace(p, formula);
			if(ff==f){
				result.add(f);
			}
			else{
				changed=true;
				result.add(ff);
			}	
		}
		return changed? newInstance(result):this;
	}

	public String toString() {
		Collection<QPTL> subfs = getSubformulae();
		String[] strs = new String[subfs.size()];
		int i = 0;
		for (Iterator<QPTL> itr = subfs.iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			strs[i] = f.toString();
			// A subformula is parenthesized only when its precedence number is greater than this
			// operator's: under QPTLOr (4) a quantified formula (7) is wrapped, a QPTLOnce (1) is
			// not.
			if (f.getPrecedence() > getPrecedence()) {
				strs[i] = "(" + strs[i] + ")";
			}
			i++;
		}
		// The pieces are joined by the operator string padded with spaces, as in a \/ b \/ c.
		return StringUtil.implode(" " + getOperatorString() + " ", strs);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * goal.logic.qptl.QPTL#getTemporalOps()
	 */
	@Override
	public List<Integer> getTemporalOps() {
		List<Integer> list = new LinkedList<Integer>();
		// Concatenates the subformulas' code lists in order and adds no code for the connective
		// itself.
		for(QPTL formula : fs){
			list.addAll(formula.getTemporalOps());
		}
		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * goal.logic.qptl.QPTL#getPropositionList()
	 */
	@Override
	protected List<Proposition> getPropositionList(List<Proposition> list) {
		
		// Each subformula appends into the same list, which is then returned; nothing is
		// deduplicated here.
		for (Iterator<QPTL> itr = getSubformulae().iterator(); itr.hasNext();) {
			QPTL f = itr.next();
			f.getPropositionList(list);
		}
		return list;
	}
}
