package goal.automata.fsa.omega.rank;

import goal.Pair;
import goal.automata.fsa.ContainmentResult;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * This class is the interface to the external rank-based containment checker.
 * 
 */

public class RankContainmentChecker {
	private static final String EXECUTABLE_NAME = "rank";
	private static final String EXECUTABLE_PROPERTY_KEY = "rank.path";

	/**
	 * Uses the path in the system property rank.path when set; otherwise "rank", or "rank.exe" on
	 * Windows, relative to the working directory.
	 */
	private File getExecutable() throws IOException {
		String execPath = System.getProperty(EXECUTABLE_PROPERTY_KEY);
		if (execPath == null) {
			String ext = System.getProperty("os.name").startsWith("Windows") ? ".exe" : "";
			execPath = EXECUTABLE_NAME + ext;
		}
		File exec = new File(execPath);
		if (!exec.exists() || !exec.isFile()) {
			throw new IOException("The rank-based containment checker is not found.");
		}
		if(!exec.canExecute()) {
			throw new IOException("The rank-based containment checker is not executable.");
		}
		return exec;
	}

	public ContainmentResult containment(FiniteAutomaton aut1, FiniteAutomaton aut2)
			throws IllegalArgumentException, IOException {

		// check the automata's types
		if (!OmegaUtil.isBA(aut1) || !OmegaUtil.isBA(aut2)) {
			// only accept Buchi automata
			throw new IllegalArgumentException("This function only accepts Buchi automata.");
		}
		
		// Work on copies: equalizing the symbols, statesReorder and completeTransitions all change
		// the automata in place.
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		// they should have the same alphabet for the sake of complementation
		try {
			OmegaUtil.equalizeTransitionSymbol(aut1, aut2);
		} catch (Exception e) {
		}
		

		StringBuffer sb = new StringBuffer();
		sb.append("#Arc List Universality\n");
		sb.append("3\n"); // 3 for containment
		sb.append("#Language size\n");
		// The symbol indices in both automata and in the counterexample are positions in a
		// getAllTransitionSymbolsAL list. The two automata must therefore list their symbols in
		// the same order.
		sb.append(aut1.getAllTransitionSymbolsAL().size() + "\n");

		// convert automaton to fit the format of Rank
		sb.append(convertAutomaton(aut1));
		sb.append(convertAutomaton(aut2));

		System.out.println("Output: ");
		System.out.println(sb.toString());

		// write the text to the input of the rank executable and read back its verdict
		boolean contained = true;
		File exec = getExecutable();
		Process proc = new ProcessBuilder(exec.getAbsolutePath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		
		PrintWriter writer = new PrintWriter(proc.getOutputStream());
		writer.println(sb.toString());
		// Closing the writer ends the executable's input, so it stops reading before waitFor.
		writer.close();

		String ceIndexStr = "";

		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(proc.getInputStream()));

			String line = null;
			while ((line = reader.readLine()) != null) {
				// The verdict stays true unless some output line contains "Not Contained",
				// including when there is no output at all.
				if (line.contains("Not Contained")) contained = false;
						
				if (line.startsWith("Counterexample:")) {
					// Keeps only the space-separated indices, e.g. Counterexample: "0 2 1" gives
					// "0 2 1".
					ceIndexStr = line.replace("Counterexample:", "").replace("\"", "").trim();
					System.out.println("CE: " + line);
				}
			}
			proc.waitFor();
			proc.destroy();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			proc.destroy();
			throw new InterruptedIOException("Interrupted while waiting for the rank-based containment checker.");
		}
		// A contained pair has no counterexample.
		if (contained)
			return new ContainmentResult(true, "");
		
		// CE will be a list of alphabet indices.
		// convert the indices to their string representation; as a result, the output
		// will be a finite counterexample
		List<String> ceStr = convertCounterexample(aut1.getAllTransitionSymbolsAL(), ceIndexStr);
		
		// complete the counterexample into the form of prefix{lasso}, i.e., ... {...}
		Pair<List<String>, List<String>> cePair = completeCounterexample(aut1, ceStr);
		List<String> cePrefix = cePair.getLeft();
		List<String> ceSuffix = cePair.getRight();
		
		// Builds the prefix and then the loop in braces, e.g. prefix [a] and loop [b, c] give
		// "(a){ (b)(c) }".
		StringBuffer ce = new StringBuffer();
		for (String symbol : cePrefix) {
			ce.append("(" + symbol + ")");
		}
		ce.append("{ ");
		for (String symbol : ceSuffix) {
			ce.append("(" + symbol + ")");
		}
		ce.append(" }");
		
		System.out.println("CE: " +ce.toString());
		ContainmentResult ret = new ContainmentResult(contained, ce.toString());

		return ret;
	}

	private String convertAutomaton(FiniteAutomaton aut) throws IllegalArgumentException {
		// Both calls change aut in place; containment passes clones.
		aut.statesReorder();
		aut.completeTransitions();
		// get alphabet
		List<String> alphabet = aut.getAllTransitionSymbolsAL();
		System.out.println("Alphabet: " + alphabet);

		StringBuffer sb = new StringBuffer("");
		sb.append("#Automaton size\n");
		sb.append(aut.getStates().length + "\n");
		sb.append("#Initial states\n");
		// Only the single state from getInitialState is written.
		sb.append(aut.getInitialState().getID() + "\n");
		sb.append("#Transitions\n");

		Transition[] transitions = aut.getTransitions();
		for (Transition transition : transitions) {
			FSATransition tran = (FSATransition) transition;
			System.out.println(tran);
			int f = tran.getFromState().getID();
			int t = tran.getToState().getID();
			int l = alphabet.indexOf(tran.getLabel());
			// One transition per line as "from symbolIndex to", e.g. "0 1 2".
			sb.append(f + " " + l + " " + t + "\n");
		}
		// "-" marks the end of the transition list.
		sb.append("-\n");
		sb.append("#Accepting states\n");
		Vector<State> acc = aut.getACC().getACC();
		for (State s : acc) {
			// Accepting state IDs go on one line, each followed by a space.
			sb.append(s.getID() + " ");
		}
		sb.append("\n");
		
		return sb.toString();
	}
	
	/**
	 * Splits on single spaces, and each token indexes the alphabet, e.g. "1 0" with [a, b] gives
	 * [b, a].
	 */
	private List<String> convertCounterexample(List<String> alphabet, String str) {
		List<String> ce = new ArrayList<>();
		String[] parts = str.split(" ");
		for (String sym : parts) {
			int index = Integer.parseInt(sym);
			ce.add(alphabet.get(index));
		}
		return ce;
	}
	
	private Pair<List<String>, List<String>> completeCounterexample(FiniteAutomaton aut, List<String> ce) {
		List<State> path = new ArrayList<>();
		path.add(aut.getInitialState());
		
		List<String> cePrefix = new ArrayList<>();
		List<String> ceSuffix = new ArrayList<>();
		
		// traverse consumes the word it is given, so it gets a copy; on success path holds the run.
		if (traverse(aut, new ArrayList<>(ce), path, false)) {
			assert ce.size() + 1 == path.size();
			
			State last = path.get(path.size() - 1);
			// indexOf finds the first visit of the final state. For path [q0, q1, q2, q1] this is
			// 1, so the loop starts at position 1.
			int index = path.indexOf(last);
			
			for (int i = 0; i < index; ++i) cePrefix.add(ce.get(i));
			for (int i = index; i < ce.size(); ++i) ceSuffix.add(ce.get(i));
		}
		else {
			// it should never reach this statement
			assert false;
		}
		
		return new Pair<>(cePrefix, ceSuffix);
	}
	
	/**
	 * Searches for a run of the automaton over the word, starting from the last state of the path.
	 * @param aut the automaton
	 * @param word the remaining symbols; its first symbol is consumed
	 * @param path the states visited so far, in order from the initial state; on success it holds the
	 *            whole run
	 * @param accPassed whether an accepting state has been visited on the path
	 * @return true if the whole word can be read and an accepting state is visited
	 */
	public boolean traverse(FiniteAutomaton aut, List<String> word, List<State> path, boolean accPassed) {
		// Only states entered by a transition count as accepting; the starting state of path is
		// never checked.
		if (word.size() == 0)    return accPassed;
		
		String symbol = word.remove(0);
		State last = path.get(path.size() - 1);
		
		List<State> successors = aut.getSuccessors(last, symbol);
		
		// Depth-first search: the first successor that leads to success wins. With no successors
		// the result is false.
		for (State succ: successors) {
			List<String> word2 = new ArrayList<>();
			word2.addAll(word);
					
			List<State> prefix2 = new ArrayList<>();
			prefix2.addAll(path);
			prefix2.add(succ);
		
			boolean succAccPassed = accPassed ||  aut.getACC().getACC().contains(succ); 		
		
			if (traverse(aut, word2, prefix2, succAccPassed)) {
				path.clear();
				path.addAll(prefix2);
				return true;
			}
		}
		return false;
	}

}
