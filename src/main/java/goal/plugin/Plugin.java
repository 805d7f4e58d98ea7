/*
 * Base for every plugin, holding only a display name that is fixed at construction.
 */
package goal.plugin;

public abstract class Plugin {
	private String _name;	

	protected Plugin(String name) { _name = name; }
	public String getName() { return _name;	}	
}
