package goal.util;

import java.util.Collection;

/**
 * Provides 'String' related utility methods.
 */
public class StringUtil {

	/**
	 * Joins together all <code>pieces</code> , correctly glueing together
	 * <code>pieces</code> using <code>glue</code>.
	 * 
	 * <p>
	 *
	 * @param glue
	 *            the 'glue' to put between each <code>pieces</code> element
	 * @param pieces
	 *            the array of Objects to be glued together.
	 * @return A String representation of <code>pieces</code> , combined
	 *         together using <code>glue</code> .
	 */
	public static String implode(String glue, Object[] pieces) {
		StringBuffer sb = new StringBuffer();

		if (pieces != null) {
			for (int i = 0; i < pieces.length; i++) {
				// A null element throws NullPointerException, while a null array gives "". Glue
				// goes only between elements, e.g. a, b, c with "," gives "a,b,c".
				sb.append(pieces[i].toString());
				if (i < pieces.length - 1) {
					sb.append(glue);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * This takes exactly Collection<Object>, so a Collection<String> does not match this overload.
	 */
	public static String implode(String glue, Collection<Object> pieces) {
		String ret = "";
		if (pieces != null) {
			Object[] strs = pieces.toArray();
			ret = implode(glue, strs);
		}
		return ret;
	}

}
