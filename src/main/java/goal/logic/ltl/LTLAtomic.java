package goal.logic.ltl;

import goal.logic.Proposition;
import goal.util.HashSet;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Atomic LTL formula, that is, a single proposition.
 */
public class LTLAtomic extends LTL {

	/** The proposition. */
	private Proposition _p = null;

	/**
	 * Construct an atomic formula for a proposition.
	 * 
	 * @param p
	 *            The proposition.
	 */
	public LTLAtomic(Proposition p) {
		_p = p;
	}

	public Proposition getProposition() {
		return _p;
	}

	@Override
	public Object clone() {
		return new LTLAtomic((Proposition) getProposition().clone());
	}

	@Override
	public boolean containsPromising() {
		return false;
	}

	@Override
	public int getArity() {
		return 0;
	}

	@Override
	public int getFormulaType() {
		return 0;
	}

	/**
	 * A new set is built on every call, since callers add into it.
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		props.add(getProposition());
		return props;
	}

	@Override
	public int getOpLength() {
		return 0;
	}

	@Override
	public int length() {
		return 1;
	}

	/**
	 * An atom is in negation normal form. The constant True gives the shared
	 * {@link LTL#TRUE}, since translators recognise it by identity.
	 */
	@Override
	public LTL getNegationNormalForm() {
		if (getProposition().equals(Proposition.TRUE))
			return LTL.TRUE;
		return this;
	}

	@Override
	public boolean isLiteral() {
		return true;
	}

	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public boolean isPureFuture() {
		return true;
	}

	@Override
	public boolean isPurePast() {
		return true;
	}

	@Override
	public LTL pushNegation() {
		return new LTLNegation(this);
	}

	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return getProposition().equals(p) ? new LTLAtomic(q) : this;
	}

	@Override
	public List<Integer> getTemporalOps() {
		return new LinkedList<Integer>();
	}

	@Override
	public String toString() {
		return getProposition().toString();
	}

	/**
	 * Equal when obj is an instance of this runtime class holding an equal proposition.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (getClass().isInstance(obj)) {
			return getProposition().equals(((LTLAtomic) obj).getProposition());
		}
		return false;
	}
}
