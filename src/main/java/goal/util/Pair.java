package goal.util;

import java.util.Vector;

/**
 * Represents a tuple of two vectors of <T> objects as a pair (E, F), where
 * either E or F may be empty.
 */
public class Pair<T> {

	/** Retrieves whether both E and F are empty */
	public boolean isEmpty() {
		if (E.isEmpty() && F.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}

	public void clear() {
		E.clear();
		F.clear();
	}

	/**
	 * Creates a new instance of the Pair class given two vectors to pair
	 */
	public Pair(Vector<T> e, Vector<T> f) {
		// The given vectors are stored as they are, so clear() and later changes also affect the
		// caller's vectors.
		E = e;
		F = f;
	}

	/**
	 * E and F stay as fresh empty vectors.
	 */
	public Pair() {
	}

	/**
	 * Retrieves one of the pair elements, given an index of either 0 or 1.
	 * 
	 * @param index
	 *            the index of the element to retrieve in range [0,1]. Behaviour
	 *            still remains defined outside of this range .
	 * @return the element of the pair specified by index
	 */
	public Vector<T> get(int index) {
		// Any index other than 0, including negative ones, returns F.
		if (index == 0) {
			return E;
		} else {
			return F;
		}
	}

	@Override
	public String toString() {
		return new StringBuilder("(").append(E.toString()).append(", ")
				.append(F.toString()).append(")").toString();
	}

	public Vector<T> E = new Vector<T>();
	public Vector<T> F = new Vector<T>();
}
