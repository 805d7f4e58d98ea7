/*
 * Checks whether the language of the automaton in this frame is contained in that of another open
 * automaton the user picks. actionPerformed first rejects anything that is neither classic nor
 * Büchi, and any automaton without an initial state. It then scans every open frame for automata
 * with the same ACC set type and alphabet type, leaving out games, and offers them in a selection
 * dialog. On confirmation both automata are cloned and their transition symbols are equalized.
 * ClassicACC or BuchiACC containment then runs, with Büchi inputs first passed through a
 * simulation optimizer, and the verdict or a counterexample is shown in a message dialog.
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
import goal.game.Game;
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

/**
 * This class runs the containment checking.
 */
public class ContainmentCheckingAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = 1188202982655151311L;

	private static final Debug debug = Debug.AUTOMATA;

	private EnvironmentFrame frame;
	protected AutomatonEnvironment environment;

	public ContainmentCheckingAction(EnvironmentFrame frame) {
		super("Containment", null);
		this.frame = frame;
		// The cast requires the frame to hold an AutomatonEnvironment; any other environment makes
		// construction throw ClassCastException.
		this.environment = (AutomatonEnvironment) frame.getEnvironment();
	}

	public void actionPerformed(ActionEvent e) {
		if (!OmegaUtil.isBA(environment.getObject())
				&& !OmegaUtil.isClassic(environment.getObject())){
			OptionPaneFactory.showMessageDialog(Universe.frameForEnvironment(environment),
					"This is not a classic nor Büchi automaton");
			return;
		}
		if (((FiniteAutomaton) this.environment.getObject()).getInitialState() == null) {
			// Unlike the other messages, this error dialog is anchored to the component that fired
			// the event.
			OptionPaneFactory.showMessageDialog(
					(Component) e.getSource(), Configuration.noInitialState,
					"No Initial State",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		ACC acc = ((FiniteAutomaton) this.environment.getObject()).getACC();
		
		//frames of automatons that can be checked
		ArrayList<EnvironmentFrame> combo = new ArrayList<EnvironmentFrame>();
		//the frame of the current selected automaton
		EnvironmentFrame ef = null;
		//all open frames
		EnvironmentFrame[] frames = Universe.frames();
		// The frame of this environment is stored in ef instead of being offered, so an automaton
		// is not compared with itself; ef supplies the description in the result message.
		for (int i = 0; i < frames.length; i++) {
			// Any other frame is kept only if it is an automaton environment with a non-null ACC
			// of the same set type, is not a Game, and has the same alphabet type.
			Environment env = frames[i].getEnvironment();
			if (env == this.environment) {
				ef = frames[i];
			} else if (env instanceof AutomatonEnvironment
					&& ((FiniteAutomaton) env.getObject()).getACC() != null
					&& (((FiniteAutomaton) env.getObject()).getACC()
							.getSetType().equals(acc.getSetType()))
					&& !(env.getObject() instanceof Game)
					&&  ((FiniteAutomaton)this.environment.getObject()).
								getAlphabetType()== 
						((FiniteAutomaton)env.getObject()).getAlphabetType()){
		
					combo.add(frames[i]);
			}
		}
		// With no candidates the user is told so and no selection dialog opens.
		if (combo.size()==0){
			OptionPaneFactory.showMessageDialog(Universe.frameForEnvironment(environment),
					"No other finite automata of this type around!");
			return;
		}
		else{
			//pick an automaton of the same type to check containment
			JOptionPane pane = OptionPaneFactory.getSelectionPane("Test whether " + frame + 
					" is contained in the selected " + acc.getName() + " automaton:", combo.toArray());
			JDialog dialog=pane.createDialog(
					Universe.frameForEnvironment(environment),
					"Test the containment relation between two "+ acc.getName() + " automata");
			// The dialog is modal here, so the value is read only after the user closes it.
			dialog.setVisible(true);
			Object selectedValue = pane.getValue();
			// Closing the dialog leaves null or UNINITIALIZED_VALUE; only the YES option goes on
			// to the check.
			if(selectedValue==null||selectedValue==JOptionPane.UNINITIALIZED_VALUE) return;
			else if(OptionPaneFactory.YES.equals(selectedValue)){
				// The pane's input value is the frame the user chose from combo.
				EnvironmentFrame of = (EnvironmentFrame)pane.getInputValue();
				// Both automata are cloned so that equalizing symbols and optimizing leave the
				// open automata unchanged.
				FiniteAutomaton other = ((FiniteAutomaton) of.getEnvironment().getObject()).clone();
				FiniteAutomaton fa = (FiniteAutomaton) this.environment.getAutomaton()
						.clone();
				// A failure while equalizing is only shown to the user; the check still runs on
				// the clones as they are.
				try {
					OmegaUtil.equalizeTransitionSymbol(fa, other);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(null, ex.getMessage());
				}
				Object isCon = null;
				if (acc.getSetType()==ACC.ACCSetType.CLASSIC)
					isCon = ClassicACC.containment(fa,other, fa.getAllTransitionSymbolsAL());
				else if (acc.getSetType()==ACC.ACCSetType.BUCHI){
					// For Büchi automata both clones go through OMASimulationOptimizer before the
					// check; the symbol list is taken from fa after this step.
					OMAOptimizer opt=new OMASimulationOptimizer();
					opt.optimize(fa);
					opt.optimize(other);
					isCon = BuchiACC.containment(fa,other, fa.getAllTransitionSymbolsAL());
				}
				// isCon is compared by reference with each class's CONTAINMENT marker; any other
				// value is cast to String and shown as the counterexample.
				String msg=null;
				//if contained
				if (isCon==BuchiACC.CONTAINMENT||isCon==ClassicACC.CONTAINMENT)
					msg= ef.getDescription()+" is contained in "+ of.getDescription();
				else //output an example
					msg= ef.getDescription()+" is not contained in "+ of.getDescription()+" "+
							"\n        An example: "+(String)isCon;
				debug.println("ContainmentCheckingAction",msg);
				OptionPaneFactory.showMessageDialog(frame,
						msg, "Message");
				return;
			}
			else return;
		}
	}

	/**
	 * True only for finite automata with a classic or Büchi ACC and labels on transitions, the two
	 * cases actionPerformed can check.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;

		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null && (acc.getSetType() == ACC.ACCSetType.CLASSIC ||
					acc.getSetType() == ACC.ACCSetType.BUCHI)) {
				ret = (o.getLabelType() == Automaton.LabelType.ONTRANSITION);
			}
		}

		return ret;
	}
}
