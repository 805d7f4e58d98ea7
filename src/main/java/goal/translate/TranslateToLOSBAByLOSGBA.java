package goal.translate;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.plugin.TranslationPlugin;

/**
 * Translation plugin that translates with the wrapped plugin, then converts the
 * result by <it>GBA2BA</it>.
 */
public class TranslateToLOSBAByLOSGBA<T> extends
		TranslationPlugin<T, FiniteAutomaton> {

	private TranslationPlugin<T, FiniteAutomaton> losgba = null;

	/**
	 * Create a plugin object.
	 * 
	 * @param losgba
	 *            a plugin for translation from <i>T</i> to
	 *            {@link FiniteAutomaton}
	 */
	protected TranslateToLOSBAByLOSGBA(
			TranslationPlugin<T, FiniteAutomaton> losgba) {
		super(losgba.getName());
		this.losgba = losgba;
	}

	@Override
	public void setSimplificationConfiguration(TranslationConfig conf) {
		// The wrapped plugin gets the same configuration as this one.
		super.setSimplificationConfiguration(conf);
		this.losgba.setSimplificationConfiguration(conf);
	}

	@Override
	public void isSupported(T f) throws UnsupportedException {
		this.losgba.isSupported(f);
	}

	@Override
	public FiniteAutomaton translate(T f) throws UnsupportedException {
		// The controller is copied on every call so the wrapped plugin translates under this
		// plugin's controller.
		this.losgba.setController(this.getController());
		FiniteAutomaton o = this.losgba.translate(f);
		// GBA2BA's result replaces o and is what gets returned.
		o = OMAConverter.GBA2BA(o);
		return o;
	}
}
