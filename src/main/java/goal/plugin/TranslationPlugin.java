/*
 * Base for plugins that translate an F into a T, carrying a simplification config and an optional
 * controller that receives progress messages.
 */
package goal.plugin;

import goal.translate.TranslationConfig;
import goal.translate.UnsupportedException;
import goal.util.AutomatonController;
import goal.util.Controller;
import goal.util.Debug;

public abstract class TranslationPlugin<F,T> extends Plugin {
	private AutomatonController controller = null;
	private TranslationConfig conf = new TranslationConfig();
		
	protected TranslationPlugin(String name) {
		super(name);
	}
	public void setController(AutomatonController controller) {
		this.controller = controller;
	}
	public AutomatonController getController() {
		return controller;
	}
	public void setSimplificationConfiguration(TranslationConfig conf) {
		this.conf = conf;
	}
	public TranslationConfig getSimplificationConfiguration() {
		return conf;
	}
	/**
	 * Sends the message both to the translation debug channel, tagged with the concrete class
	 * name, and to the controller's message log.
	 */
	public void verbose(String msg) {
		Debug.TRANSLATION.debug(this.getClass().getSimpleName(), msg);
		Controller.appendMessage(getController(), msg);
	}
	public abstract T translate(F f) throws UnsupportedException;
	/**
	 * Reports unsupported input by throwing rather than by returning a flag.
	 */
	public abstract void isSupported(F f) throws UnsupportedException;
}
