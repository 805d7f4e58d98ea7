package goal.translate;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.plugin.TranslationPlugin;

/**
 * Translation plugin that translates with the wrapped plugin, then converts the
 * result by <it>GBA2BA</it>.
 */
public class TranslateToBAByGBA<T> extends
		TranslationPlugin<T, FiniteAutomaton> {

	private TranslationPlugin<T, FiniteAutomaton> gba = null;

	/**
	 * Create a plugin object.
	 * 
	 * @param gba
	 *            a plugin for translation from <i>T</i> to {@link FiniteAutomaton}
	 */
	protected TranslateToBAByGBA(TranslationPlugin<T, FiniteAutomaton> gba) {
		super(gba.getName());
		this.gba = gba;
	}

	@Override
	public void setSimplificationConfiguration(TranslationConfig conf) {
		// The same configuration goes to this plugin and to the wrapped one.
		super.setSimplificationConfiguration(conf);
		this.gba.setSimplificationConfiguration(conf);
	}

	@Override
	public void isSupported(T f) throws UnsupportedException {
		this.gba.isSupported(f);
	}

	@Override
	public FiniteAutomaton translate(T f) throws UnsupportedException {
		// The wrapped plugin translates under this plugin's controller, so the controller is
		// handed over on every call and one set after construction still reaches it.
		this.gba.setController(this.getController());
		FiniteAutomaton o = this.gba.translate(f);
		// The result of GBA2BA replaces o, so the caller gets the converted automaton, not the
		// wrapped plugin's output.
		o = OMAConverter.GBA2BA(o);
		return o;
	}
}
