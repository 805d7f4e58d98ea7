/*
 * Subclass of java.util.HashSet that only changes toString; its constructors pass straight
 * through. Elements print in iteration order inside braces, separated by ", ", so a two-element
 * set prints as {a, b}, and an empty set prints as {}.
 */
package goal.util;

import java.util.Collection;

public class HashSet <T> extends java.util.HashSet<T>{
	private static final long serialVersionUID = 8343382898871066790L;

	public HashSet () {
		super();
	}
	
	public HashSet (Collection<? extends T> c) {
		super(c);
	}
	
	public HashSet (int initialCapacity) {
		super(initialCapacity);
	}
	
	public HashSet (int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Object[] objs = toArray();
		
		sb.append("{");
		for(int i=0; i<objs.length; i++) {
			// Each element's toString is called directly, so no "[" or "]" appears in the output.
			if(i == 0) sb.append(objs[i].toString());
			else sb.append(new StringBuilder(", ").append(objs[i].toString()));
		}
		sb.append("}");

		return sb.toString();
	}
}
