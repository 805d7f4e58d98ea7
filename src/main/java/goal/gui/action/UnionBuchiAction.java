/*
 * Forms the union of the Büchi automaton in one environment with another Büchi automaton that the
 * user picks from the open frames. actionPerformed checks the own object, collects candidates,
 * asks through a selection pane, then clones both automata, equalizes their transition symbols and
 * opens the Union.union result in a new frame with GEM layout.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.automata.fsa.util.Union;
import goal.automata.graph.GEMLayout;
import goal.config.Configuration;
import goal.game.Game;
import goal.gui.OptionPaneFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;

public class UnionBuchiAction extends welvomex.gui.action.AutomatonAction
{
	private static final long serialVersionUID = -112445243710691356L;
	/**
	 * Fixed at construction; it supplies the first operand and the parent for the dialogs.
	 */
	protected AutomatonEnvironment environment; // The Environment where the action
									   // is proposed.

	/**
	 * Constructor.
	 * @param environment Automaton environment so to allow applying action only
	 * over automaton environments
	 */
	public UnionBuchiAction(AutomatonEnvironment environment)
	{
		super("Union", null);
		this.environment = environment;
	}

	/**
	 * Checks whether the given object is a Büchi automaton.
	 */
	public boolean isBuchi(Object obj){
		// A non-finite automaton or null is rejected; otherwise the answer comes from
		// OmegaUtil.isBA.
		if (!(obj instanceof FiniteAutomaton)) return false;
		FiniteAutomaton omega = (FiniteAutomaton)obj;
		return OmegaUtil.isBA(omega);
	}
	
	/**
	 * Action implementation. Asks the user for the other automaton to
	 * perform the union with, and then creates a new frame with the union.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Both the Büchi test and the initial-state test must pass before any candidate is
		// searched; each failure shows a message and stops.
		if (! isBuchi(environment.getObject())){
			OptionPaneFactory.showMessageDialog(Universe.frameForEnvironment(environment), "This is not a Büchi automaton");
			return;
		}else if (((FiniteAutomaton)environment.getObject()).getInitialState() == null){
			OptionPaneFactory.showMessageDialog((Component)e.getSource(), 
					Configuration.noInitialState, "No Initial State", JOptionPane.ERROR_MESSAGE);
			return;
		}
			// Get the frames.
			ArrayList<EnvironmentFrame> combo = new ArrayList<EnvironmentFrame>();
			EnvironmentFrame[] frames = Universe.frames();
			for (int i = 0; i < frames.length; i++)
			{
				// Candidates must be a different AutomatonEnvironment holding a Büchi automaton
				// with the same alphabet type as this one.
				Environment env = frames[i].getEnvironment();
				// Must be another automaton environment.
				if (env != environment &&
						env instanceof AutomatonEnvironment &&
					// Must be Büchi.
					isBuchi((env.getObject())) &&
					((FiniteAutomaton)environment.getObject()).getAlphabetType() == ((FiniteAutomaton)env.getObject()).getAlphabetType())
						combo.add(frames[i]);
			}

			// With no candidate, the dialog is never built.
			if (combo.size() == 0)
			{
				OptionPaneFactory.showMessageDialog(Universe.frameForEnvironment(environment), "No other automata of this type around!");
				return;
			}

			// The pane lists the candidate frames and hands back the chosen one through
			// getInputValue.
			JOptionPane pane = OptionPaneFactory.getSelectionPane(
					"Select the other Büchi from the following:",
					combo.toArray()
					);
			JDialog dialog = pane.createDialog(Universe.frameForEnvironment(environment),
				"Take the union of two Büchi automata");
			dialog.setVisible(true);
			Object selectedValue = pane.getValue();

			// A closed or untouched dialog leaves null or UNINITIALIZED_VALUE, and the action
			// ends.
			if(selectedValue == null ||
			selectedValue == JOptionPane.UNINITIALIZED_VALUE)
			{ return; }
			// Only a confirmation by OptionPaneFactory.YES continues to the union.
			if (! OptionPaneFactory.YES.equals(selectedValue) ) return;

			// Get the Büchi automaton of interest.
			FiniteAutomaton newOne = ((FiniteAutomaton)((EnvironmentFrame) pane.getInputValue())
					.getEnvironment().getObject()).clone();
			// Both operands are clones, so neither source frame is changed by symbol equalization
			// or the union.
			FiniteAutomaton omega = (FiniteAutomaton)environment.getAutomaton().clone();
			// If equalization throws, the message is shown and the union still runs on the two
			// clones.
			try {
				OmegaUtil.equalizeTransitionSymbol(omega,newOne);
			} catch (Exception e1) {
				JOptionPane.showMessageDialog(null, e1.getMessage());
			}
			FiniteAutomaton newFA = Union.union(omega,newOne);
			
			// The result goes into a new frame instead of replacing either input.
			EnvironmentFrame frame = FrameFactory.createFrame(newFA);
			GEMLayout.layout(frame);
	}
	
	public static boolean isApplicable(Object object){
		// Used when deciding where the action is offered: games are excluded, and only Büchi
		// acceptance with transition labels qualifies.
		if (object instanceof Game )
			return false;
		
		boolean ret = false;
		if (object instanceof FiniteAutomaton){
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI){
				if (o.getLabelType() == Automaton.LabelType.ONTRANSITION)
					ret =  true;
			}
		}
		return ret;
	}
}
