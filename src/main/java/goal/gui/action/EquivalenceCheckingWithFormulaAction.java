package goal.gui.action;

import goal.automata.ACC;
import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLUtil;
import goal.util.Debug;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * Action associated with the comparison of equivalence between the current
 * Büchi automaton and a QPTL formula entered by the user.
 * <br><br> Calls {@link BuchiACC#isEquivalent(FiniteAutomaton, QPTL) isEquivalent(omega, formula)}
 * and generates the result dialog according to the returned string array.
 * 
 * @see goal.gui.action.EmptinessCheckingAction
 */
public class EquivalenceCheckingWithFormulaAction extends welvomex.gui.action.AutomatonAction {
	private static final long serialVersionUID = -5999543462240426576L;
	private final static Debug debug = Debug.AUTOMATA;

	// The currently selected environment frame.
	private EnvironmentFrame frame;

	// The currently selected environment.
	protected AutomatonEnvironment environment;

	/**
	 * Constructor for an Equivalence Checking action to be performed on the
	 * given frame.
	 * 
	 * @param frame
	 *            the frame containing the automaton to test
	 */
	public EquivalenceCheckingWithFormulaAction(final EnvironmentFrame frame) {
        super("with a Formula", null);
		this.frame = frame;
		environment = (AutomatonEnvironment) frame.getEnvironment();
	}

	/**
	 * If the given object is a Büchi automaton, return true; else, return false;
	 * 
	 * @param obj
	 *            the given object
	 * @return true if the given object is a Büchi automaton; else, return false;
	 */
	public boolean isBuchi(final Object obj) {
		if (!(obj instanceof FiniteAutomaton)) {
			return false;
		}
		final FiniteAutomaton omega = (FiniteAutomaton) obj;
		return OmegaUtil.isBA(omega);
	}		

	/**
	 * Checks the equivalence between the Büchi automaton in the environment and
	 * the QPTL formula entered by the user, and shows the result with
	 * counterexamples if they are not equivalent.
	 * 
	 * Nothing is done if the input is cancelled, empty or cannot be parsed.
	 */
	
	public void actionPerformed(final ActionEvent e) {
		if (!isBuchi(environment.getObject())) {
            OptionPaneFactory.showMessageDialog(Universe.frameForEnvironment(environment),
					"This is not a Büchi automaton");
			return;
		}
		if (((FiniteAutomaton) environment.getObject()).getInitialState() == null) { 
			OptionPaneFactory.showMessageDialog((Component)e.getSource(), Configuration.noInitialState, "No Initial State", JOptionPane.ERROR_MESSAGE);
			return; 
        }
		// The equivalence check receives a clone of the automaton, not the environment object.
		FiniteAutomaton omega = (FiniteAutomaton)environment.getAutomaton().clone();
		String msg;
		final JOptionPane pane = OptionPaneFactory.
				getInputPane("Please input a QPTL formula.");
			final JDialog dialog = pane.createDialog(frame,
				"Test Equivalence with a Formula");
			dialog.setVisible(true);
			// A closed dialog, an empty input or a formula that parse returns null for all end
			// silently with no message.
			if (pane.getValue() == null) {
				return;
			}
			if (((String)(pane.getInputValue())).equals("")) {
				return;
			}
			final QPTL f = QPTLUtil.parse(null,(String)(pane.getInputValue()));
			if(f == null){
				return;
			}
			
			Object isEqu = BuchiACC.isEquivalent(omega, f) ;
			
			if ( isEqu == BuchiACC.EQUIVALENCE) {
				msg = "	Equivalent!";
			}
			else {

				// Unlike the automaton case, the array may be null or shorter than two, and
				// missing entries count as containment holding. Index 0 refutes automaton in
				// formula, index 1 formula in automaton.
				final String[] counterexp = (String[])isEqu;
				String CE1 = null;
				String CE2 = null;
				if (counterexp != null && counterexp.length > 0 ) CE1 = counterexp[0];
				if (counterexp != null && counterexp.length > 1 ) CE2 = counterexp[1];
				
				msg = "	Not Equivalent!\n";
					
				if (CE1 != null) {
					msg += frame.getDescription()+ " is not contained in " +
						       		f.toString() + ",\n";
					msg += "an example:" + CE1 + "\n";
				} else
					msg += frame.getDescription()+" is contained in " +
									f.toString() + "\n";
					
				if (CE2 != null) {
					msg += f.toString() + " is not contained in " +
								frame.getDescription() + ",\n";
					msg += "an example:" + CE2 + "\n";
				} else
					msg += f.toString()+" is contained in " +
									frame.getDescription() + "\n";
			}
			debug.println("EquivalenceChckingWithFormulaAction",msg);
			OptionPaneFactory.showMessageDialog(frame, msg, "Message");
		
	}

	/**
	 * Only Büchi automata with transition labels and a propositional alphabet qualify.
	 */
	public static boolean isApplicable(final Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			final FiniteAutomaton o = (FiniteAutomaton) object;
			final ACC acc = o.getACC();
			if (acc != null && (acc.getSetType() == ACC.ACCSetType.BUCHI )
				&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				if (o.getAlphabetType().equals(AlphabetType.PROPOSITIONAL)){
					ret = true;
				}
			}
		}
		return ret;
	}
}
