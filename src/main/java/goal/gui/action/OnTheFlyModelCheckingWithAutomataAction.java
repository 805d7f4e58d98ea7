/*
 * Model-checks the selected automaton against a second automaton that the user picks. preProcess
 * clones the input as the system, complements a clone of the chosen specification, and aligns the
 * transition symbols of both before the inherited process runs.
 */
package goal.gui.action;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public class OnTheFlyModelCheckingWithAutomataAction extends OnTheFlyModelCheckingAction {
	private static final long serialVersionUID = 8117240622422642484L;
	
	public OnTheFlyModelCheckingWithAutomataAction(EnvironmentFrame frame) {
		super("against an Automaton",frame);
		this.setProgressBar(false);
	}
	
	public void preProcess() throws Exception {
		super.preProcess();
		system = (FiniteAutomaton)this.getInput().clone();
		EnvironmentFrame frame = this.promptSelection(getCompatibleAutomata(),"On-the-Fly Model Checking against an Automaton");
		specification = (FiniteAutomaton)(frame == null ? null : frame.getEnvironment().getObject());
		// With no specification chosen, NothingToDoException ends the action before process runs.
		if (specification==null)
			throw new NothingToDoException();
		specification = BuchiACC.complement(specification.clone());
		// A failure to align symbols is only shown in a dialog; the check still runs.
		try {
			OmegaUtil.equalizeTransitionSymbol(system, specification);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}		
	}
}
