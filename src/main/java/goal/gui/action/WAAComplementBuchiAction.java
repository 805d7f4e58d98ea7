/*
 * Complements a transition-labelled Büchi automaton through WAAConverter.complementNew, run on a
 * clone of the input. An empty alphabet is padded with an auxiliary proposition p before
 * conversion, and a warning dialog is shown. The same flag then removes p from the result
 * afterwards. The elapsed time is written to the complementation debug channel.
 */
package goal.gui.action;

import javax.swing.JOptionPane;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.complement.waa.WAAConverter;
import goal.gui.OptionPaneFactory;
import goal.util.Debug;

import welvomex.gui.environment.EnvironmentFrame;

public class WAAComplementBuchiAction extends FiniteAutomatonOperationAction {

	private static final long serialVersionUID = 602094340362186020L;
	private static final Debug debug = Debug.COMPLEMENTATION;
	public WAAComplementBuchiAction(EnvironmentFrame frame) {
		super(frame, "Via Weak Alternating Automaton", null);
	}	

	/**
	 * Only a FiniteAutomaton with a non-null Büchi acceptance condition and labels on transitions
	 * qualifies; null or any other object yields false.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if(acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION){
				ret = true;
			}
		}
		return ret;
	}


	@Override
	public FiniteAutomaton process() throws Exception {
		FiniteAutomaton omega = getInput().clone();
		// we do not allow empty alphabet sets.
		boolean useAdditionalAlphabet = false;
		if(omega.getAlphabets().size() == 0) {
			useAdditionalAlphabet = true;
			omega.expandAlphabetSet("p");
			OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), "The alphabet set is empty. An auxiliary atomic proposition\n'p' will be added to the automaton. It will be removed after\nthe complementation is done.", "Empty AP set",JOptionPane.WARNING_MESSAGE);
		}
		
		// The clock starts after the dialog closes, so the timed span covers conversion, removal
		// of p and updateTransDisplay.
		long time = System.currentTimeMillis();
		WAAConverter conv = new WAAConverter();

		FiniteAutomaton cbuchi = conv.complementNew(omega);
		if(useAdditionalAlphabet)
			cbuchi.contractAlphabetSet("p");
		cbuchi.updateTransDisplay();
		debug.println("WAAComplementBuchiAction","Time use for complementation:"+(System.currentTimeMillis()-time));
		return cbuchi;
	}

}
