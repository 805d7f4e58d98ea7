package goal.automata.fsa.omega.complement.ms;

public class NodeNamingController {

	/**
	 * Each index is a slot, and true means the slot is in use.
	 */
	boolean names[];
	
	// To create an all false array
	public NodeNamingController(int size) {
		names = new boolean[size];
		init();
	}
	
	public void init() {
		for (int i=0;i<names.length;i++) {
			names[i] = false;
		}
	}
	
	// Used name, set it to true
	public void set(int i) {
		names[i] = true;
	}
	
	// Return a used name to the free names
	public void releaseName(int name) throws AllNamesUsedException {
			  // A negative name is not checked here and causes an ArrayIndexOutOfBoundsException.
			  if (name >= names.length)
			    throw new AllNamesUsedException("Trying to release a non-exsting name "+name);
			  
			  if (!names[name])
			    throw new AllNamesUsedException("Trying to release a unused name "+name);
			      
			  names[name] = false;
	}
	
	// Take the lowest free name and mark it as used
	public int getName() throws AllNamesUsedException {
		// This always takes the lowest free slot. With slots 0 and 1 used, it returns 2.
		for (int i=0;i<names.length;i++) {
			if (!names[i]) {
				names[i] = true;
				return i;
			}
		}
		
		throw new AllNamesUsedException("All names used");
	}
	
	public NodeNamingController copyController() {
		// The copy is independent, so changing it leaves this pool untouched.
		NodeNamingController copied = new NodeNamingController(names.length);
		for (int i=0;i<copied.names.length;i++) {
			copied.names[i] = names[i];
		}
		
		return copied;
	}
	
}
