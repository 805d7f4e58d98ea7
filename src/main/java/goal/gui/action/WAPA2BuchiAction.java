/*
 * Converts an alternating parity automaton in CNF style into a Büchi automaton via
 * WAPAConverterNew.WAPA2NB, applied to a clone of the input. isApplicable filters candidate
 * objects, and preProcess rejects inputs that are not parity automata with an exception. process
 * does the conversion and refreshes the result's transition display.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.omega.complement.wapa.WAPAConverterNew;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;

import welvomex.gui.environment.EnvironmentFrame;

public class WAPA2BuchiAction extends AutomatonOperationAction {


	private static final long serialVersionUID = -5152793975755480207L;

	public WAPA2BuchiAction(EnvironmentFrame frame) {
		super(frame, "Alternating parity to Büchi", null);
	}
	
	public static boolean isApplicable(Object object) {
		if(object instanceof AlternatingAutomaton){
			boolean ret = false;
			AlternatingAutomaton o = (AlternatingAutomaton)object;
			if(o.getACC() != null){		
				// The && chain short-circuits, so isLOT runs first, and the acceptance type and
				// CNF style are checked only when it holds.
				ret = OmegaUtil.isLOT(o) && o.getACC().getSetType() == ACC.ACCSetType.PARITY && o.getStyle()==AlternatingAutomaton.GraphicStyle.CNF;
			}
			return ret;
		}
		return false;
	}
	@Override
	public void preProcess() throws Exception {
		// An input that fails this check raises IllegalArgumentException with the
		// Configuration.noParityAut message.
		if (!OmegaUtil.isParityAut(getInput()))
			throw new IllegalArgumentException(Configuration.noParityAut);
	}
	@Override
	public Automaton process() throws Exception {
		AlternatingAutomaton wapa = (AlternatingAutomaton)getInput().clone();
		WAPAConverterNew wapaC = new WAPAConverterNew();
		Automaton oa = wapaC.WAPA2NB(wapa);
		oa.updateTransDisplay();
		return oa;
	}
	@Override
	protected boolean needInitialState() {
		return true;
	}

}
