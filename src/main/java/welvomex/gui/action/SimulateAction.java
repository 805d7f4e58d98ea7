package welvomex.gui.action;

import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConfiguration;
import goal.automata.fsa.OMAStepSimulator;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import welvomex.automata.Configuration;
import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * Runs an ultimately periodic input word, written "(a)(b){(c)(d)}", through the automaton and
 * tells whether it is accepted. The runs are followed letter by letter; a run is decided once its
 * configuration repeats inside the repeated part of the word, and the word is accepted if one
 * decided run is accepting. The accepting run, or the rejected ones, are shown.
 */
public class SimulateAction extends RestrictedAction {

	private static final long serialVersionUID = 2742785458325569405L;

	private static final String TITLE = "Simulate";

	private FiniteAutomaton automaton;

	private Environment environment;

	private String lastInput = "";

	public SimulateAction(WELVOMEXAutomaton automaton, Environment environment) {
		super("Simulate", null);
		this.automaton = (FiniteAutomaton) automaton;
		this.environment = environment;
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
	}

	/**
	 * True for a finite automaton with labels on transitions and an acceptance condition.
	 */
	public static boolean isApplicable(Object object) {
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			return o.getACC() != null && o.getLabelType() == Automaton.LabelType.ONTRANSITION;
		}
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EnvironmentFrame frame = Universe.frameForEnvironment(environment);
		if (automaton.getInitialState() == null) {
			JOptionPane.showMessageDialog(frame, goal.config.Configuration.noInitialState, TITLE,
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		Object in = JOptionPane.showInputDialog(frame,
				"Input an omega word, one letter (a transition label) in each pair of\n"
						+ "parentheses and the repeated part in braces, e.g. (a)(b){(c)(d)}:",
				TITLE, JOptionPane.QUESTION_MESSAGE, null, null, lastInput);
		if (in == null)
			return;
		String input = in.toString().replaceAll("\\s*([(){}])\\s*", "$1").trim();
		lastInput = input;
		String[][] word = OMAStepSimulator.parseInput(input);
		if (word == null || word[1].length == 0) {
			JOptionPane.showMessageDialog(frame, "\"" + input + "\" is not an omega word: "
					+ "the letters go in parentheses and the repeated part, which must not be "
					+ "empty, in braces.", TITLE, JOptionPane.ERROR_MESSAGE);
			return;
		}
		List<OMAConfiguration> decided = new ArrayList<OMAConfiguration>();
		OMAConfiguration accepting = simulate(automaton, input, decided);
		StringBuilder msg = new StringBuilder();
		if (accepting != null) {
			msg.append("The word ").append(input).append(" is accepted.\n\nAn accepting run:\n");
			appendRun(msg, accepting);
		} else {
			msg.append("The word ").append(input).append(" is rejected.");
			if (decided.isEmpty())
				msg.append("\n\nNo run reads the whole word.");
			else
				msg.append("\n\nThe runs, none of them accepting:\n");
			for (OMAConfiguration c : decided)
				appendRun(msg, c);
		}
		JOptionPane.showMessageDialog(frame, msg.toString(), TITLE,
				accepting != null ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Follows all runs on the input breadth-first.
	 * 
	 * @param decided receives the configurations that closed a loop
	 * @return the configuration that closed an accepting loop, or null if the word is rejected
	 */
	private static OMAConfiguration simulate(FiniteAutomaton automaton, String input,
			List<OMAConfiguration> decided) {
		OMAStepSimulator simulator = new OMAStepSimulator(automaton);
		LinkedList<OMAConfiguration> queue = new LinkedList<OMAConfiguration>();
		for (Configuration c : simulator.getInitialConfigurations(input))
			queue.add((OMAConfiguration) c);
		while (!queue.isEmpty()) {
			OMAConfiguration c = queue.removeFirst();
			if (c.isAccept())
				return c;
			// A rejecting loop is closed; going on would only repeat it.
			if (c.isReject()) {
				decided.add(c);
				continue;
			}
			for (Configuration next : simulator.stepConfiguration(c))
				queue.add((OMAConfiguration) next);
		}
		return null;
	}

	/**
	 * One line: the states of the run from the initial one, the repeated part in braces. The last
	 * configuration repeats the first one of the loop and is left out.
	 */
	private static void appendRun(StringBuilder msg, OMAConfiguration last) {
		OMAConfiguration[] cycle = last.getCycle();
		int loop = cycle == null ? 0 : cycle.length;
		LinkedList<String> states = new LinkedList<String>();
		Configuration c = loop == 0 ? last : last.getParent();
		int i = 1;
		while (c != null) {
			String name = c.getCurrentState().getName();
			if (i == 1 && loop > 0)
				name = name + "}";
			if (i == loop)
				name = "{" + name;
			states.addFirst(name);
			c = c.getParent();
			i++;
		}
		msg.append(" ");
		for (String name : states)
			msg.append(" ").append(name);
		msg.append("\n");
	}
}
