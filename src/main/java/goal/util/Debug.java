/*
 * Provides named logging channels, registered case-insensitively, each printing to standard
 * output. The channel thresholds live in the static levelMap, keyed by lower-cased name. A message
 * prints only when the channel's threshold is at least the message's severity number, and a
 * channel with no threshold counts as Disabled, so it prints nothing.
 */
package goal.util;

import java.util.HashMap;

public class Debug {
	public enum VerboseLevel {
		/**
		 * Higher numbers admit more messages: a channel set to Warn (3) prints fatal (1), error
		 * (2) and warn (3) but not info (4) or debug (5).
		 */
		Fatal(1), Error(2), Warn(3), Info(4), Debug(5), Disabled(0);
		
		private int level = 0;
		private VerboseLevel(int value) {
			level = value;
		}
		
		private boolean geq(VerboseLevel other) {
			if(this.level >= other.level) return true;
			else return false;
		}
	}
	
	private String name = null;
	/**
	 * Both maps must be declared before the constants below, since static initializers run in
	 * textual order and newInstance needs repo to exist.
	 */
	private static HashMap<String, Debug> repo = new HashMap<String, Debug>();
	private static HashMap<String, VerboseLevel> levelMap = new HashMap<String, VerboseLevel>();
	
	public static final Debug LOGIC = newInstance("LOGIC");
	public static final Debug AUTOMATA = newInstance("AUTOMATA");
	public static final Debug TRANSLATION = newInstance("TRANSLATION");
	public static final Debug COMPLEMENTATION = newInstance("COMPLEMENTATION");
	public static final Debug OPTIMIZATION = newInstance("OPTIMIZATION");
	public static final Debug COMMANDLINE = newInstance("COMMANDLINE");
	public static final Debug COVER = newInstance("COVER");
	public static final Debug IO = newInstance("IO");
	public static final Debug GUI = newInstance("GUI");
	public static final Debug MISC = newInstance("MISC");
	
	private Debug(String name) {
		this.name = name;
	}
	
	/**
	 * The name is matched case-insensitively, so newInstance("gui") returns the existing GUI
	 * channel rather than a new one.
	 */
	public static Debug newInstance(String name) {
		Debug ret = null;
		
		if(repo.containsKey(name.toLowerCase())) {
			ret = repo.get(name.toLowerCase());
		} else {
			ret = new Debug(name);
			repo.put(name.toLowerCase(), ret);
		}
		
		return ret;
	}
	
	public String getName() {
		return name;
	}
	
	public static void setVerboseLevel(Debug d, VerboseLevel l) {
		levelMap.put(d.getName().toLowerCase(), l);
	}
	
	/**
	 * The public two-argument println logs at Debug level, so it prints only when the channel is
	 * set to Debug.
	 */
	public void println(Object prefix, Object message) {
		debug(prefix, message);
	}
	
	private void println(VerboseLevel level, Object prefix, Object message) {
		VerboseLevel verboseLevel = levelMap.get(getName().toLowerCase());
		if(verboseLevel == null) verboseLevel = VerboseLevel.Disabled;
		
		if(verboseLevel.geq(level)) {
			// prefix and message are dereferenced only when the line is actually printed.
			System.out.println("(" + prefix.toString() + ") " + message.toString());
		}
	}
	
	public void debug(Object prefix, Object o) {
		println(VerboseLevel.Debug, prefix, o);
	}

	public void info(Object prefix, Object o) {
		println(VerboseLevel.Info, prefix, o);	
	}

	public void warn(Object prefix, Object o) {
		println(VerboseLevel.Warn, prefix, o);
	}

	public void error(Object prefix, Object o) {
		println(VerboseLevel.Error, prefix, o);
	}

	public void fatal(Object prefix, Object o) {
		println(VerboseLevel.Fatal, prefix, o);
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * hashCode and equals both use the lower-cased name, so they agree with newInstance's
	 * case-insensitive registry.
	 */
	public int hashCode() {
		return getName().toLowerCase().hashCode();
	}
	
	public boolean equals(Object obj) {
		if(!(obj instanceof Debug)) return false;
		
		Debug d = (Debug)obj;
		return d.getName().equalsIgnoreCase(this.getName());
	}
}
