/*
 * Adapts ExtendedOnTheFly to the translation plugin interface, turning an LTL formula into the
 * builder's label-on-state automaton.
 */
package goal.translate.extendedonthefly;

import goal.automata.fsa.FiniteAutomaton;
import goal.logic.ltl.LTL;
import goal.plugin.TranslationPlugin;
import goal.translate.UnsupportedException;

public class LTL2LOSGBAAdapter  extends
		TranslationPlugin<LTL, FiniteAutomaton>{
	
	private ExtendedOnTheFly instance = null;
	
	protected LTL2LOSGBAAdapter(ExtendedOnTheFly instance){
		super(instance.getName());
		this.instance = instance;
	}

	/**
	 * Stores the formula on the shared instance first, because the fresh builder reads it from
	 * there. The builder then runs under this plugin's controller.
	 */
	@Override
	public FiniteAutomaton translate(LTL f) throws UnsupportedException {
		instance.setFormula(f);
		ExtendedOnTheFlyGBABuilder builder= new ExtendedOnTheFlyGBABuilder(instance);
		builder.setController(getController());
		FiniteAutomaton o = builder.getLabelOnStateGBA();
		return o;
	}

	@Override
	public void isSupported(LTL f) throws UnsupportedException {
		instance.check(f);
		
	}

}
