package goal.plugin;

/**
 * Class loader of the plugins. It loads through the class loader of the
 * program, so every plugin on the class path can be loaded by its name.
 */
public class PluginLoader extends ClassLoader {

	public PluginLoader() {
		super(PluginLoader.class.getClassLoader());
	}
}
