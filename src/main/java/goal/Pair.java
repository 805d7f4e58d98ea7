package goal;

import java.io.Serializable;

/**
 * An immutable pair of two values. Two pairs are equal when both of their values are equal.
 */
public class Pair<A, B> implements Serializable {
	private static final long serialVersionUID = -1470813962153618314L;

	private final A left;
	private final B right;

	public Pair(A left, B right) {
		this.left = left;
		this.right = right;
	}

	public A getLeft() {
		return left;
	}

	public B getRight() {
		return right;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		return (left == null ? p.left == null : left.equals(p.left))
				&& (right == null ? p.right == null : right.equals(p.right));
	}

	public int hashCode() {
		return 31 * (left == null ? 0 : left.hashCode()) + (right == null ? 0 : right.hashCode());
	}

	/**
	 * "(left, right)".
	 */
	public String toString() {
		return "(" + left + ", " + right + ")";
	}
}
