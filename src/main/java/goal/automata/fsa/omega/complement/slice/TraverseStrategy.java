package goal.automata.fsa.omega.complement.slice;

/**
 * Two available traversal strategies.
 */
public enum TraverseStrategy {
	/**
	 * DFS expands the newest slice first, BFS the oldest.
	 */
	DFS, BFS
}
