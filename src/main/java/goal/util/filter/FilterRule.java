package goal.util.filter;

/**
 * Defines the rule of filtering for the generic item <T>
 */
public interface FilterRule<T> {
	/**
	 * Returns true to keep the item in the filtered output.
	 */
	public boolean isMember(T item);
}
