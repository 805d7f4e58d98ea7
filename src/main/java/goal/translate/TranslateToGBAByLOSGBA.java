package goal.translate;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.WringOptimizer;
import goal.plugin.TranslationPlugin;

/**
 * Translation plugin that translates with the wrapped plugin, then moves the
 * labels from states to transitions and optionally simplifies the result.
 */
public class TranslateToGBAByLOSGBA<T> extends
		TranslationPlugin<T, FiniteAutomaton> {

	private TranslationPlugin<T, FiniteAutomaton> losgba = null;

	/**
	 * Create a plugin object.
	 * 
	 * @param losgba
	 *            a plugin for translation from <i>T</i> to
	 *            {@link FiniteAutomaton}
	 */
	protected TranslateToGBAByLOSGBA(
			TranslationPlugin<T, FiniteAutomaton> losgba) {
		super(losgba.getName());
		this.losgba = losgba;
	}

	@Override
	public void setSimplificationConfiguration(TranslationConfig conf) {
		// The wrapped plugin gets the same configuration so its own stages follow the same
		// switches.
		super.setSimplificationConfiguration(conf);
		this.losgba.setSimplificationConfiguration(conf);
	}

	@Override
	public void isSupported(T f) throws UnsupportedException {
		this.losgba.isSupported(f);
	}

	@Override
	public FiniteAutomaton translate(T f) throws UnsupportedException {
		this.losgba.setController(this.getController());
		FiniteAutomaton o = this.losgba.translate(f);
		// The conversion works on o in place; its return value is not used.
		OMAConverter.labelOnState2Transition(o);
		// Wring simplification runs only when SIMPLIFY_GBA is set to true; an unset key counts as
		// disabled.
		if (this.getSimplificationConfiguration().isEnabled(
				TranslationConfig.SIMPLIFY_GBA)) {
			WringOptimizer.optimize(o);
		}
		return o;
	}
}
