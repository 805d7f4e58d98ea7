package goal.automata;

/**
 * The kind of alphabet of an automaton: valuations of atomic propositions, or plain symbols.
 */
public enum AlphabetType {
	PROPOSITIONAL("atomic proposition"), CLASSICAL("symbol");

	private final String symbolName;

	private AlphabetType(String symbolName) {
		this.symbolName = symbolName;
	}

	/**
	 * What one element of the alphabet is called, e.g. "atomic proposition".
	 */
	public String getSymbolName() {
		return symbolName;
	}

	/**
	 * Whether s can be one element of the alphabet. A proposition is a letter or underscore
	 * followed by letters, digits and underscores, and is not "true" or "false". A symbol is any
	 * non-empty text without blanks, parentheses, braces and "~".
	 */
	public boolean isValidAtomic(String s) {
		if (s == null || s.isEmpty()) {
			return false;
		}
		if (this == PROPOSITIONAL) {
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false")) {
				return false;
			}
			return s.matches("[A-Za-z_][A-Za-z0-9_]*");
		}
		return !s.matches(".*[\\s(){}~].*");
	}
}
