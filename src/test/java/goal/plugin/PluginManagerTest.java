/*
 * Loads a translation plugin by class name, with $ naming a nested class, and checks it is the
 * only TranslationPlugin registered and is called PLTL2BA. A name with no class behind it is
 * loaded too and adds nothing, leaving the count at 1. Unloading at the end removes the plugin
 * from the shared registry for later tests.
 */
package goal.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;

import org.junit.jupiter.api.Test;

class PluginManagerTest {

	@Test
	void loadsTranslatorByName() {
		String name = "goal.translate.pltl2ba.PLTL2BATranslators$QPTL2BA";
		PluginManager.load(name);
		PluginManager.load("goal.translate.NoSuchTranslator");
		Collection<TranslationPlugin> plugins = PluginManager.getPlugins(TranslationPlugin.class);
		assertEquals(1, plugins.size());
		assertEquals("PLTL2BA", plugins.iterator().next().getName());
		PluginManager.unload(name);
	}
}
