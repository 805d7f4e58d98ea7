package goal.logic;

/**
 * An atomic proposition, identified by its name.
 */
public class Proposition implements Cloneable {

	/** The proposition that always holds. */
	public final static Proposition TRUE = new Proposition("True");

	/** The proposition that never holds. */
	public final static Proposition FALSE = new Proposition("False");

	/** Counter for the names made by {@link #newInstance(String)}. */
	private static int counter = 0;

	/** The name of this proposition. */
	private String name = null;

	/**
	 * Constructs a proposition with the given name.
	 * 
	 * @param name the name of the proposition.
	 */
	public Proposition(String name) {
		this.name = name;
	}

	/**
	 * Returns a proposition whose name is derived from <tt>base</tt> and differs
	 * from the name of every proposition made by this method before, e.g.
	 * <tt>t_1</tt>, <tt>t_2</tt>.
	 * 
	 * @param base the base of the new name.
	 * @return a new proposition.
	 */
	public static synchronized Proposition newInstance(String base) {
		counter++;
		return new Proposition(base + "_" + counter);
	}

	public String getName() {
		return name;
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns a copy of this proposition with the same runtime class.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Two propositions are equal when they have the same name.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof Proposition) {
			String n = ((Proposition) obj).getName();
			return name == null ? n == null : name.equals(n);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
