/*
 * Wraps a fixed value as an expression; eval returns it unchanged, whatever the context.
 */
package goal.cmd;

public class Constant implements Expression {
	private Object obj;

	public Constant(Object obj) {
		this.obj = obj;
	}

	@Override
	public Object eval(Context ctx) {
		return obj;
	}

	@Override
	public String toString() {
		return obj.toString();
	}

}
