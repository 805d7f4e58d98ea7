/*
 * Adds a proposition typed by the user to the alphabet of the automaton held by the given
 * environment. actionPerformed asks for the name through initialInput and passes it to
 * expandAlphabetSet. isApplicable limits this to transition-labelled automata with a propositional
 * alphabet.
 */
package goal.gui.action;

import goal.automata.AlphabetType;
import goal.automata.Automaton;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.Universe;

public class ExpandAlphabetAction
		extends welvomex.gui.action.AutomatonAction
{
	private static final long serialVersionUID = 827166862436144854L;

	protected AutomatonEnvironment environment;

    public ExpandAlphabetAction(AutomatonEnvironment environment)
    {
        super("Expand Alphabet", null);
        this.environment = environment;
    }

    /**
     * Returns the typed text, or null when the dialog is cancelled; being protected, a subclass
     * can override it to supply the proposition another way.
     */
    protected Object initialInput(final JFrame component)
    {
        return JOptionPane.showInputDialog(component,
        		"Enter a new proposition:");
    }

    public void actionPerformed(ActionEvent e)
    {
    	final Object input = initialInput(
    			Universe.frameForEnvironment(environment));
    	// A cancelled dialog leaves the alphabet unchanged.
    	if (input == null) return;
        ((Automaton) environment.getObject()).expandAlphabetSet((String) input);
    }
    
    public static boolean isApplicable(final Object object) {
		if (object instanceof Automaton && ((Automaton) object).getLabelType() == Automaton.LabelType.ONTRANSITION &&
				((Automaton) object).getAlphabetType() == AlphabetType.PROPOSITIONAL)
			return true;
		else
			return false;
	}
}
