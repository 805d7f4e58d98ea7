package goal.gui.action;

import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.gui.OptionPaneFactory;

import welvomex.automata.State;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * GOAL menu action that shows the numbers of states and transitions of the
 * selected automaton
 * 
 * @see Automaton
 */
public class StatisticsAction extends AutomatonAction<Void> {

	/**
	 * The serial version id
	 */
	private static final long serialVersionUID = 217370373050196762L;

	/**
	 * The default constructor
	 * 
	 * @param frame
	 *            the environment frame to be operated on
	 */
	public StatisticsAction(EnvironmentFrame frame) {
		super(frame, "Statistics", null);
		setProgressBar(false);
	}

	/**
	 * Check if the action is applicable
	 */
	public static boolean isApplicable(Object object) {
		if (object instanceof Automaton) {
			return true;
		}
		return false;
	}

	/**
	 * Process the input automaton
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public Void process() throws Exception {
		Automaton automaton = getInput();
		int states = 0;
		// Only states with a non-negative ID are counted, so IDs 0, 1 and -1 report "States: 2";
		// transitions are counted without any filter.
		State[] sts = automaton.getStates();
		for (int i=0; i<sts.length; i++) {
			if (sts[i].getID() >= 0)
				states = states+1;
		}
		String msg = new StringBuilder("States: ").append(states).append("\n")
				.append("Transitions: ").append(automaton.getTransitions().length).append("\n").toString();
		// The fair-set line is added only when a finite automaton passes the GBA check; it shows
		// the number of acceptance sets.
		if (automaton instanceof FiniteAutomaton && OmegaUtil.isGBA((FiniteAutomaton)automaton)) {
			msg = new StringBuilder(msg).append("Fair Set: ").append(automaton.getACC().getACC().size()).toString();
		}
		OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), msg);

		// The statistics are only shown in a dialog and there is no output automaton, so the
		// action ends by throwing this.
		throw new NothingToDoException();
	}

	/**
	 * Post-process the output, which will be done in the swing event dispatching
	 * thread when {@link #process()} well completes
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void postProcess() {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	 protected boolean needInitialState() {
		// Statistics are available even for an automaton without an initial state.
		return false;
	}
}
