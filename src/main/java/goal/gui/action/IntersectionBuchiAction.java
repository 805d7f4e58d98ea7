/*
 * Menu action that intersects the Büchi automaton of its own environment with another Büchi
 * automaton that the user picks from the other open frames, and opens the product in a new frame
 * that is then laid out. actionPerformed first checks the current object. It then collects
 * candidate frames whose automaton is Büchi with the same alphabet type and asks for a choice in a
 * selection dialog. After that it equalizes transition symbols on clones of both operands before
 * calling BuchiACC.intersection. isApplicable is a separate static filter over objects.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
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

public class IntersectionBuchiAction extends welvomex.gui.action.AutomatonAction
{
    private static final long serialVersionUID = -7177581654981099102L;
	protected AutomatonEnvironment environment;

	public IntersectionBuchiAction (AutomatonEnvironment environment)
	{
		super ("Intersection", null);
		this.environment = environment;
	}

	public boolean isBuchi (Object obj)
	{
		return OmegaUtil.isBA(obj);
	}

	@Override
	public void actionPerformed (ActionEvent e)
	{
		// This Büchi check comes first because the next step casts the environment's object to
		// FiniteAutomaton.
		if (!isBuchi(environment.getObject()))
		{			
			OptionPaneFactory.showMessageDialog (Universe.frameForEnvironment(environment),
	            "This is not B\u00fcchi automaton");
			return;
		}
		if (((FiniteAutomaton) environment.getObject()).getInitialState() == null) {
			// This error dialog is anchored on the component that fired the event, not on the
			// environment's frame.
			OptionPaneFactory.showMessageDialog((Component) (e.getSource()), Configuration.noInitialState,
					"No Initial State", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		ArrayList<EnvironmentFrame> combo = new ArrayList<EnvironmentFrame>();
		EnvironmentFrame[] frames = Universe.frames();
		for (int i = 0; i < frames.length; i++)
		{	
			Environment env = frames[i].getEnvironment();
			// The own environment is skipped by reference, so it never appears in the list, but
			// another frame holding an equal automaton still qualifies.
			if (env != environment)
			{
				if (env instanceof AutomatonEnvironment)
				{
					// A candidate needs both a Büchi object and the same alphabet type as this
					// automaton; the own object is cast again on every pass of the loop.
					if (isBuchi(env.getObject()) && 
							((FiniteAutomaton) environment.getObject()).getAlphabetType() == ((FiniteAutomaton)env.getObject()).getAlphabetType()) 
						combo.add(frames[i]);
				}
			}
		}
		
		if (combo.size() == 0)
		{
			OptionPaneFactory.showMessageDialog (Universe.frameForEnvironment(environment),
		        "No other omega automata of this type around!");
			return;
		}

		JOptionPane pane = OptionPaneFactory.getSelectionPane ("Select the other B\u00fcchi from the following:", combo.toArray());

		JDialog dialog = pane.createDialog (Universe.frameForEnvironment(environment), "Take the intersection of two B\u00fcchi automata");

		dialog.setVisible (true);

		Object selectedValue = pane.getValue();
		// Closing the dialog leaves null or UNINITIALIZED_VALUE, and any answer other than YES
		// also cancels, so the intersection runs only after explicit confirmation.
		if (selectedValue == null || selectedValue == JOptionPane.UNINITIALIZED_VALUE) return;
		if (!OptionPaneFactory.YES.equals(selectedValue)) return;
		FiniteAutomaton other = (FiniteAutomaton) 
			((EnvironmentFrame) pane.getInputValue()).getEnvironment().getObject();

		// The later steps operate on what clone() returns for both operands, not on the objects
		// held by the environments.
		other = other.clone();
		FiniteAutomaton omega = (FiniteAutomaton) environment.getAutomaton().clone();
		
		// If equalizing the symbols fails, only its message is shown; the intersection below still
		// runs on the two clones.
		try {
			OmegaUtil.equalizeTransitionSymbol(omega, other);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null, e1.getMessage());
		}
		
		FiniteAutomaton newOne = BuchiACC.intersection(omega, other);
		// The product is not stored in this environment; it gets a new frame of its own, which is
		// then laid out.
		EnvironmentFrame frame = FrameFactory.createFrame(newOne);
		GEMLayout.layout(frame);

	}
	
    public static boolean isApplicable(Object object) {
    	// Game objects are rejected here, before the FiniteAutomaton, Büchi and
    	// label-on-transition test below.
    	if (object instanceof Game) return false;
    	
        boolean ret = false;
        if (object instanceof FiniteAutomaton) {
            FiniteAutomaton o = (FiniteAutomaton) object;
            ACC acc = o.getACC();
            if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
                && o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
                ret = true;
            }
        }
        return ret;
    }
}
