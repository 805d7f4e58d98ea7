package goal.gui.action;

import goal.automata.AlphabetType;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;
import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLNegation;
import goal.logic.qptl.util.QPTLUtil;
import goal.plugin.TranslationPlugin;
import goal.translate.extendedonthefly.ExtendedGPVWPlusTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.inctableau.IncTableauTranslators;
import goal.translate.pltl2ba.PLTL2BATranslators;
import goal.translate.tableau.TableauTranslators;
import goal.translate.temporaltester.TemporalTesterTranslators;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * On-the-fly model checking of the automaton against a specification given as a QPTL formula. The
 * negation of the formula is translated into a Büchi automaton by the chosen algorithm, so a
 * non-empty product means the system has a run violating the formula.
 */
public class OnTheFlyModelCheckingWithFormulaAction extends OnTheFlyModelCheckingAction {
	private static final long serialVersionUID = -1462624185806325938L;

	private static final String TITLE = "On-the-Fly Model Checking against a Formula";

	public OnTheFlyModelCheckingWithFormulaAction(EnvironmentFrame frame) {
		super("against a Formula", frame);
		this.setProgressBar(false);
	}

	/**
	 * As for any on-the-fly model checking, and a formula can only speak of a propositional
	 * alphabet.
	 */
	public static boolean isApplicable(Object object) {
		return OnTheFlyModelCheckingAction.isApplicable(object)
				&& ((FiniteAutomaton) object).getAlphabetType() == AlphabetType.PROPOSITIONAL;
	}

	public void preProcess() throws Exception {
		super.preProcess();
		system = this.getInput().clone();

		JOptionPane pane = OptionPaneFactory.getInputPane("Please input a QPTL formula.");
		JDialog dialog = pane.createDialog(getEnvironmentFrame(), TITLE);
		dialog.setVisible(true);
		Object value = pane.getValue();
		Object input = pane.getInputValue();
		// A closed or cancelled dialog, and an empty input, end the action.
		if (value == null || value == JOptionPane.UNINITIALIZED_VALUE
				|| Integer.valueOf(JOptionPane.CANCEL_OPTION).equals(value)
				|| Integer.valueOf(JOptionPane.CLOSED_OPTION).equals(value)
				|| !(input instanceof String) || input == JOptionPane.UNINITIALIZED_VALUE
				|| ((String) input).trim().equals(""))
			throw new NothingToDoException();
		// parse shows its own message for a formula it cannot read.
		QPTL f = QPTLUtil.parse(getEnvironmentFrame(), (String) input);
		if (f == null)
			throw new NothingToDoException();

		TranslationAlgo[] algos = TranslationAlgo.values();
		int preferred = Configuration.getTranslationAlgorithm();
		TranslationAlgo algo = (TranslationAlgo) JOptionPane.showInputDialog(getEnvironmentFrame(),
				"Translate the negation of the formula by:", TITLE, JOptionPane.QUESTION_MESSAGE,
				null, algos, algos[preferred >= 0 && preferred < algos.length ? preferred : 0]);
		if (algo == null)
			throw new NothingToDoException();

		TranslationPlugin<QPTL, ? extends FiniteAutomaton> tran = getTranslator(algo);
		QPTL negation = new QPTLNegation(f);
		tran.isSupported(negation);
		specification = tran.translate(negation);
		if (specification == null)
			throw new NothingToDoException();
		try {
			// A failed symbol equalization is only shown in a dialog; preProcess still completes.
			OmegaUtil.equalizeTransitionSymbol(system, specification);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	/**
	 * The translator into Büchi automata for each algorithm, in the order of the preference.
	 */
	private static TranslationPlugin<QPTL, ? extends FiniteAutomaton> getTranslator(TranslationAlgo algo) {
		switch (algo) {
		case IncTableau:
			return new IncTableauTranslators.QPTL2BA();
		case TemporalTester:
			return new TemporalTesterTranslators.QPTL2BA();
		case ExtendedGPVWPlus:
			return new ExtendedGPVWPlusTranslators.QPTL2BA();
		case ExtendedLTL2AUTPlus:
			return new ExtendedLTL2AUTPlusTranslators.QPTL2BA();
		case PLTL2BA:
			return new PLTL2BATranslators.QPTL2BA();
		default:
			return new TableauTranslators.QPTL2BA();
		}
	}
}
