package goal.automata;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * An acceptance condition of an automaton. The condition is held in a vector whose shape depends
 * on the kind: classic, Büchi, co-Büchi and reachability hold states; generalized Büchi, Muller
 * and parity hold one state vector per set; Rabin and Streett hold one goal.util.Pair per pair.
 * The transition kinds hold transitions in the same shapes.
 */
public abstract class ACC implements Cloneable, Serializable {
	private static final long serialVersionUID = -6000563587745813960L;

	public enum ACCSetType {
		CLASSIC, BUCHI, GBUCHI, COBUCHI, MULLER, RABIN, STREETT, PARITY, REACHABILITY,
		TBUCHI, TGBUCHI, TCOBUCHI, TMULLER, TRABIN, TSTREETT, TPARITY
	}

	public enum ACCElementType { STATE, TRANSITION }

	protected ACCSetType setType;
	protected ACCElementType elementType;

	private Automaton automaton;
	@SuppressWarnings("rawtypes")
	private Vector acc = new Vector();

	/**
	 * An empty condition for the automaton.
	 */
	public ACC(Automaton automaton) {
		this.automaton = automaton;
	}

	/**
	 * The condition's vector itself; changes to it change the condition.
	 */
	@SuppressWarnings("rawtypes")
	public Vector getACC() {
		return acc;
	}

	/**
	 * Replaces the condition's vector; null makes it empty.
	 */
	@SuppressWarnings("rawtypes")
	public void setACC(Vector acc) {
		this.acc = acc == null ? new Vector() : acc;
	}

	public ACCSetType getSetType() {
		return setType;
	}

	public ACCElementType getElementType() {
		return elementType;
	}

	public Automaton getAutomaton() {
		return automaton;
	}

	/**
	 * The name of the condition, e.g. "generalized Büchi".
	 */
	public abstract String getName();

	/**
	 * Whether a run visiting exactly the given states (or transitions) infinitely often is
	 * accepted.
	 */
	public abstract boolean isAccept(List<?> set);

	/**
	 * Removes a state or transition from every set of the condition.
	 */
	public abstract boolean remove(Object o);

	/**
	 * Follows the automaton after completeTransitions has replaced its transitions. Nothing to do
	 * for conditions over states.
	 */
	public void completeACC() {
	}

	/**
	 * Follows the automaton after simplifyTransitions has replaced its transitions. Nothing to do
	 * for conditions over states.
	 */
	public void simplifyACC() {
	}

	/**
	 * Whether the two lists have an element in common.
	 */
	@SuppressWarnings("rawtypes")
	protected boolean isIntersected(List a, List b) {
		if (a == null || b == null) {
			return false;
		}
		for (Object o : a) {
			if (b.contains(o)) {
				return true;
			}
		}
		return false;
	}
}
