package goal.cmd;

import java.util.Map;

/**
 * This class represents a lvalue (left value), which has an identifier and a list of array index
 * expressions.
 * 
 */
public class Lval implements Expression {

	private String name;

	private Expression[] indices = null;

	public Lval(String name, Expression[] indices) {
		this.name = name;
		this.indices = indices;
	}

	/**
	 * Returns the identifier of the lvalue.
	 * 
	 * @return the identifier of the lvalue
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the index expressions of the lvalue.
	 * 
	 * @return the array of index expressions of the lvalue
	 */
	public Expression[] getIndices() {
		return indices;
	}

	/**
	 * Returns the string representation of this lvalue.
	 * 
	 * @return the string representation of this lvalue
	 */
	public String toString() {
		StringBuffer suffix = new StringBuffer();
		for (Expression e : indices) {
			suffix.append("[" + e.toString() + "]");
		}
		return getName() + suffix.toString();
	}

	/**
	 * Evaluates and returns the value of this lvalue.
	 * 
	 * @return the value of this lvalue
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		Object ret = null;
		// Without an entry for this lvalue in the context, UninitializedException is thrown at
		// once and no index expression is evaluated.
		if (ctx.contains(this)) {
			ret = ctx.get(this);
		} else {
			throw new UninitializedException("ERROR: $" + getName() + " is not initialized.");
		}
		// Text for the error message, grown one index per level, e.g. "$a", then "$a[1]", then
		// "$a[1][2]".
		String prefix = "$" + getName();
		for (int i = 0; i < indices.length; i++) {
			if (!(ret instanceof Map<?, ?>)) {
				throw new EvaluationException("ERROR: " + prefix
						+ " is not an array.");
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) ret;
			// Keys are looked up by the string form of the index value, so the index 1 and the
			// string "1" find the same entry.
			Object index = indices[i].eval(ctx).toString();
			// A missing key gives null, which is returned at the last level and fails the array
			// check at any deeper level.
			ret = map.get(index);
			prefix += "[" + indices[i].toString() + "]";
		}
		return ret;
	}

}
