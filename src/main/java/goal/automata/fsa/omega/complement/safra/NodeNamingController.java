package goal.automata.fsa.omega.complement.safra;

/**
 * This is a class for controlling the naming of all nodes in a Safra Tree
 *
 */
public class NodeNamingController {
	
	/**
	 * Entry i is true while name i is in use; names run from 0 to length minus one.
	 */
	boolean names[];
	
	/**
	 * Constructor. All names are initially unused.
	 * @param nameNum max name size.
	 */
	public NodeNamingController(int nameNum) {
		this.names = new boolean[nameNum];
		for (int i = 0; i < names.length; i++) {
			names[i] = false;
		}
	}
	

	/** A name will be released to the naming controller 
	 * if and only if it has been used before
	 * @param name name to be released
	 * @throws SafraTreeConstructionException Throws if such name is not created or is released twice 
	 */
	public void releaseName(int name) throws SafraTreeConstructionException {
		// A negative name passes these checks and fails at the array access with
		// ArrayIndexOutOfBoundsException.
		if (name >= names.length) throw new SafraTreeConstructionException("Trying to release a non-exsting name " + name);
		if (names[name] == false) throw new SafraTreeConstructionException("Trying to release a unused name " + name);
		
		names[name] = false;
	}
	
	/**
	 * Get a name for a newly created node in Safra trees.
	 * @return a name of the state
	 * @throws SafraTreeConstructionException if there is no name avaliable
	 */
	public int getName() throws SafraTreeConstructionException {
		// The lowest free name is handed out first. With 0, 1 and 2 in use and 1 released, the
		// next call returns 1.
		for (int i = 0; i < names.length; i++) {
			if (names[i] == false) {
				names[i] = true;
				return i;
			}
		}
		throw new SafraTreeConstructionException("No available names");
	}

	/**
	 * Yields a copy of this controller 
	 * @return a copy of this controller
	 */
	public NodeNamingController copyController() {
		NodeNamingController copied = new NodeNamingController(names.length);
		for (int i = 0; i < copied.names.length; i++) {
			copied.names[i] = names[i];
		}
		return copied;
	}

}
