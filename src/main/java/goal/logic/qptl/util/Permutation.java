/*
 * Steps through orderings of a fixed array by rearranging an internal list into its next
 * lexicographic order under the given comparator. hasNext and getNext share a counter bounded by
 * size factorial. The first getNext returns the source order unchanged; each later call advances
 * one step and returns a fresh copy of the list.
 */
package goal.logic.qptl.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Permutation algorithm. The maximum length of the permutation has length 16. 
 *
 * @param <T>
 */
public class Permutation<T> {

	private T[] source = null;	
	private List<T> arr = new ArrayList<T>();	
	private Comparator<T> comp = null; 
	
	private int size = -1;
	private long bound = -1;
	private long num = 0;
	
	public Permutation(T[] source, Comparator<T> comp) throws IllegalArgumentException {
		this.source = source;
		this.comp = comp;
		// The cap keeps n! well inside a long; 16! is about 2.1e13.
		if(source.length > 16) throw new IllegalArgumentException("The array has too many permutations."); 
		reset();	
	}
	
	private void reset() {
		this.size = source.length;
		this.bound = fact(size);
		this.num = 0;
		// An empty source gets bound 1 from fact(0), so exactly one getNext is allowed and it
		// returns an empty list.
		if(size <= 0) return;
		arr.clear();
		for(int i = 0; i < source.length; i++) arr.add(source[i]);		
	}
	
	public long fact(int n) {
		if(n <= 0) return 1; 
		return n*fact(n - 1);
	}
	
	private T get(int index) { return arr.get(index); }
	
	private void set(int index, T e) { arr.set(index, e); }
	
	private void swap(int i, int j) {
		T tmp = get(i);
		set(i, get(j));
		set(j, tmp);
	}
	
	public boolean hasNext() { if(num < bound) return true; return false; }

	public List<T> getNext() {
		if((size > 0) && (num > 0) && (num < bound)) {
			int i = 0;
			int j = 0;   		
			// Scans for the rightmost ascent get(i-1) < get(i). If there is none, the list is
			// descending, so i becomes 0 and the reversal below restores ascending order.
			for (i = size - 1; i > 1 && comp.compare(get(i-1), get(i)) >= 0; i--);   		
			if (comp.compare(get(i-1), get(i)) >= 0) i = 0;
			else {
				// j finds the rightmost element greater than the pivot get(i-1); the two are then
				// swapped.
				for (j = size; j > 1 && comp.compare(get(j-1), get(i-1)) <= 0; j--);
				swap(i-1,j-1);
			}
			i++;
			j = size;   		
			// Reverses the tail after the pivot, e.g. [1,3,2]: pivot index 0, swap gives [2,3,1],
			// reversing positions 1..2 gives [2,1,3].
			while (i < j) {
				swap(i-1,j-1);
				i++;
				j--;
			}
		}
		// The counter rises after the rearrangement, so the first call sees num 0 and skips it.
		num++;
		ArrayList<T> ret = new ArrayList<T>();
		ret.addAll(arr);
		return ret;
	}   	

}
