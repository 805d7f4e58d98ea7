/*
 * Compares the current frame's classic or Büchi automaton with one chosen from another open frame
 * and reports equivalence or containment counterexamples. actionPerformed checks the type and the
 * initial state, then collects other frames whose automaton has the same acceptance type and
 * alphabet type and lets the user pick one. It works on clones of both automata after
 * equalizeTransitionSymbol. Classic pairs go straight to ClassicACC.isEquivalent; Büchi pairs are
 * first reduced with OMASimulationOptimizer before BuchiACC.isEquivalent. A non-equivalence result
 * is read as a two-element array of counterexamples, one per containment direction.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMAOptimizer;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;
import goal.util.Debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

public class EquivalenceCheckingAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 8681616194327743332L;
	private final static Debug debug = Debug.AUTOMATA;
	private EnvironmentFrame frame;
	/**
	 * Environment of the frame passed in; its object is the first automaton in each comparison.
	 */
	protected AutomatonEnvironment environment;

	public EquivalenceCheckingAction(final EnvironmentFrame frame) {
		super("with an Automaton", null);
		this.frame = frame;
		environment = (AutomatonEnvironment) frame.getEnvironment();
	}

	public void actionPerformed(final ActionEvent e) {
		FiniteAutomaton fa;
		String msg;
		
        if ((!OmegaUtil.isBA(environment.getObject())) && (!OmegaUtil.isClassic(environment.getObject())) ) {
            OptionPaneFactory.showMessageDialog(Universe
                            .frameForEnvironment(environment),
                            "This is not a classic nor Büchi automaton");
            return;
        }
		 
        if (((FiniteAutomaton) environment.getObject()).getInitialState() == null) { 
            OptionPaneFactory.showMessageDialog((Component)e.getSource(), Configuration.noInitialState, "No Initial State", JOptionPane.ERROR_MESSAGE);
            return; 
        }
		final ArrayList<EnvironmentFrame> combo = new ArrayList<EnvironmentFrame>();
		EnvironmentFrame ef = null;
		final EnvironmentFrame[] frames = Universe.frames();
		final ACC acc = ((FiniteAutomaton) environment.getObject()).getACC(); //acc for current frame (frame)
		// The scan also finds the current frame itself as ef, whose description names the first
		// automaton in the message; that frame is never offered as a choice.
		for (int i = 0; i < frames.length; i++) {
			final Environment env = frames[i].getEnvironment();
			if (env == environment)
				ef = frames[i];
			else if (env instanceof AutomatonEnvironment &&
					env.getObject() instanceof FiniteAutomaton
					&& ((FiniteAutomaton) env.getObject()).getACC() !=null
					&& ((FiniteAutomaton) env.getObject()).getACC().getSetType().equals(acc.getSetType())
					&& ((FiniteAutomaton) environment.getObject()).getAlphabetType() 
					== ((FiniteAutomaton) env.getObject()).getAlphabetType())
				combo.add(frames[i]);
		}
		if (combo.size() == 0) {
			OptionPaneFactory.showMessageDialog(Universe
				.frameForEnvironment(environment),
				"No other automata of this type around!");
			return;
		}
		JOptionPane pane = OptionPaneFactory.getSelectionPane("Select the other " + acc.getName() 
				+" from the following:", combo.toArray());
		JDialog dialog = pane.createDialog(Universe.frameForEnvironment(environment), "Test equivalence between two " + acc.getName() + " automata");
		dialog.setVisible(true);
		final Object selectedValue = ((JOptionPane) pane).getValue();
		// A closed dialog or any answer other than YES aborts without comparing.
		if ((selectedValue == null) ||
			(selectedValue == JOptionPane.UNINITIALIZED_VALUE)) return;
		if (!OptionPaneFactory.YES.equals(selectedValue)) return;
		final EnvironmentFrame of = (EnvironmentFrame) pane.
			getInputValue();

		final FiniteAutomaton other = 
			((FiniteAutomaton) of.getEnvironment().getObject()).clone();
		fa = ((FiniteAutomaton) environment.getAutomaton().clone());
		
		try
		{
			// Symbol equalization runs on both clones; if it throws, the error is shown but the
			// comparison still proceeds.
			OmegaUtil.equalizeTransitionSymbol(fa, other);
		}
		catch (Exception e1) {
			JOptionPane.showMessageDialog(null, (e1.getMessage()));
		}
		Object isEqu = null;
		if ( acc.getSetType() == ACC.ACCSetType.CLASSIC) {
				isEqu = (ClassicACC.isEquivalent(fa, other
						 ,fa.getAllTransitionSymbolsAL())
						);
		}
		else if ( acc.getSetType() == ACC.ACCSetType.BUCHI) {
			// Only Büchi inputs are optimized, and both clones go through the same optimizer
			// instance before the equivalence call.
			OMAOptimizer opt = new OMASimulationOptimizer();
			opt.optimize(fa);
			opt.optimize(other);
			isEqu = (
					BuchiACC.isEquivalent(fa, other, fa.getAllTransitionSymbolsAL())
					);
		}
			
		// Both markers are checked because isEqu can come from either acceptance class; any other
		// value is cast to a String array.
		if ( isEqu == BuchiACC.EQUIVALENCE || isEqu == ClassicACC.EQUIVALENCE){
			msg = "	Equivalent!";
		}else{
					
			// counterexp[0] is a word of the current automaton not accepted by the other, and
			// counterexp[1] the reverse; a null entry means that containment holds, as the
			// messages below report.
			final String[] counterexp = (String[])isEqu;
			final String CE1 = counterexp[0];
			final String CE2 = counterexp[1];
				
			msg = "	Not Equivalent!\n";
					
			if (CE1 != null) {
				msg += ef.getDescription()+ " is not contained in " +
					       		of.getDescription() + ",\n";
				msg += "an example: "+ CE1 + "\n";
			} else
				msg += ef.getDescription()+" is contained in " +
								of.getDescription() + "\n";
			
			if (CE2 != null) {
				msg += of.getDescription()+ " is not contained in " +
							       		ef.getDescription() + ",\n";
				msg += "an example: "+ CE2 + "\n";
			} else
				msg += of.getDescription()+" is contained in " +
								ef.getDescription() + "\n";
		}
		debug.println("EquivalenceCheckingAction",msg);
		OptionPaneFactory.showMessageDialog(frame, msg, "Message");
	}

	/**
	 * Matches the automaton kinds actionPerformed accepts and additionally requires transition
	 * labels.
	 */
	public static boolean isApplicable(final Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			final FiniteAutomaton o = (FiniteAutomaton) object;
			final ACC acc = o.getACC();
			if (acc != null && 
			   (acc.getSetType() == ACC.ACCSetType.CLASSIC || acc.getSetType() == ACC.ACCSetType.BUCHI)
			   && o.getLabelType() == Automaton.LabelType.ONTRANSITION) ret = true;
		}
		return ret ;
	}
}
