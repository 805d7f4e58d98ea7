/*
 * Simplifies a transition-labelled generalized Büchi automaton in place with WringOptimizer while
 * repainting of the active editor's automaton pane is switched off. The constructor marks the
 * action as in place. process hands getInput() itself to the optimizer and returns that same
 * object.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.WringOptimizer;
import goal.gui.viewer.AutomatonPane;

import welvomex.gui.editor.EditorPane;
import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.EnvironmentFrame;

public class WringOptimizeGBAAction extends FiniteAutomatonOperationAction {


	private static final long serialVersionUID = -6033718516031704914L;
	
	public WringOptimizeGBAAction(EnvironmentFrame frame) {
		super(frame, "Simplify (by the Wring approach)", null);
		this.setInPlace(true);
	}
	
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if(acc != null && acc.getSetType() == ACC.ACCSetType.GBUCHI 
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION){
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public FiniteAutomaton process() throws Exception {
		// Both casts assume the environment is an AutomatonEnvironment whose active view is an
		// EditorPane; otherwise a ClassCastException is thrown.
		AutomatonEnvironment env = (AutomatonEnvironment)getEnvironmentFrame().getEnvironment();
		EditorPane editor = (EditorPane)env.getActive();
		AutomatonPane pane = editor.getAutomatonPane();
		pane.setRepaint(false);
		FiniteAutomaton omega = getInput();
		WringOptimizer.optimize(omega);
		omega.updateTransDisplay();
		// Repainting resumes only after the optimization and the transition display update finish,
		// followed by one explicit repaint.
		pane.setRepaint(true);
		pane.repaint();
		return omega;
	}

}
