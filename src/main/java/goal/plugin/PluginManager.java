/*
 * Keeps one process-wide registry of plugin instances keyed by class name, filled by loading and
 * instantiating classes reflectively. Callers query it by plugin type, so a plugin shows up under
 * each supertype it extends.
 */
package goal.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PluginManager {
	private static HashMap<String, Plugin> _plugins = new HashMap<String, Plugin>();
	
	private static PluginLoader loader = new PluginLoader();

	/**
	 * Instantiates through the no-argument constructor and registers only Plugin instances;
	 * loading the same name again replaces the earlier instance. Failures are printed and the
	 * class is skipped.
	 */
	public static void load(String cp) {
		try {
			Class c = loader.loadClass(cp);

			Object o = c.newInstance();
			if (o instanceof Plugin) 
				_plugins.put(cp, (Plugin) o);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} 
	}
	public static void load(Collection<String> cps) {
		for (Iterator<String> itr = cps.iterator(); itr.hasNext();)
			load(itr.next());
	}
	public static void unload(String cp) {
		_plugins.remove(cp);
	}

	public static void unload(Collection<String> cps) {
		for (Iterator<String> itr = cps.iterator(); itr.hasNext();)
			unload(itr.next());
	}
	/**
	 * Builds a fresh list of every registered plugin that is an instance of c.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Plugin> Collection<T> getPlugins(Class<T> c) {
		Iterator<Plugin> itr = _plugins.values().iterator();
		ArrayList<T> plugins = new ArrayList<T>();

		while (itr.hasNext()) {
			Plugin p = itr.next();
			if (c.isInstance(p))
				plugins.add(c.cast(p));
		}

		return plugins;
	}
}
