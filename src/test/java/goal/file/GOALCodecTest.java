/*
 * Builds six automata of different kinds and acceptance conditions, saves each with GOALCodec,
 * decodes the file and compares the result with the original through the text form made by
 * describe. That text sorts states by ID and sorts transitions and the members of each acceptance
 * set, so the order in which the codec writes or reads them cannot fail a test. Handwritten XML in
 * older layouts checks that decoding still yields the expected states, transitions, description
 * and acceptance set. Files that are not automata must fail with a ParseException, and the one
 * from FileHandler must name the file.
 */
package goal.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.automata.ACC;
import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.ClassicACC;
import goal.automata.GBAACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.game.GState;
import goal.game.Game;
import goal.util.Pair;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.file.ParseException;

/**
 * Saving automata in GFF and reading them back, older GFF versions and files that are not
 * automata.
 */
public class GOALCodecTest {

	/**
	 * JUnit fills this with a fresh temporary directory for each test, and every file the tests
	 * write goes there.
	 */
	@TempDir
	File dir;

	/**
	 * Each automaton exercises a different acceptance layout: Büchi, classic, generalized Büchi,
	 * Rabin pairs, parity on a game, and Büchi on an alternating automaton. Every one goes through
	 * the same round-trip test.
	 */
	static Stream<Automaton> automata() {
		// Büchi: s0 -p-> s1, s1 -True-> s1, s1 accepting
		FiniteAutomaton buchi = new FiniteAutomaton();
		buchi.setAlphabetType(AlphabetType.PROPOSITIONAL);
		buchi.expandAlphabetSet("p");
		State b0 = buchi.createState(new Point(10, 20));
		State b1 = buchi.createState(new Point(80, 20));
		// Only b1 gets a label, so both a set label and an absent one must survive the round trip.
		b1.setLabel("end");
		buchi.addInitialState(b0);
		buchi.addTransition(new FSATransition(b0, b1, "p"));
		buchi.addTransition(new FSATransition(b1, b1, "True"));
		BuchiACC bacc = new BuchiACC(buchi);
		bacc.setACC(vector(b1));
		buchi.setACC(bacc);
		// describe prints the description last, so it is part of the comparison.
		buchi.setDescription("F G p");

		// classic automaton over the letters a and b
		FiniteAutomaton classic = new FiniteAutomaton();
		// A classical alphabet, unlike the propositional ones elsewhere; describe prints the
		// alphabet type, so it must be kept.
		classic.setAlphabetType(AlphabetType.CLASSICAL);
		classic.expandAlphabetSet("a");
		classic.expandAlphabetSet("b");
		State c0 = classic.createState(new Point(0, 0));
		State c1 = classic.createState(new Point(50, 0));
		classic.addInitialState(c0);
		classic.addTransition(new FSATransition(c0, c1, "a"));
		classic.addTransition(new FSATransition(c1, c0, "b"));
		ClassicACC cacc = new ClassicACC(classic);
		cacc.setACC(vector(c1));
		classic.setACC(cacc);

		// generalized Büchi with two sets, two initial states
		FiniteAutomaton gba = twoStates();
		// twoStates already made state 0 initial, so this leaves two initial states.
		gba.addInitialState(gba.getStateWithID(1));
		GBAACC gacc = new GBAACC(gba);
		// Two sets, {s0} and {s0, s1}; s0 is in both, so a state shared between sets must be kept
		// in each of them.
		gacc.setACC(vector(vector(gba.getStateWithID(0)), vector(gba.getStateWithID(0), gba.getStateWithID(1))));
		gba.setACC(gacc);

		// Rabin with one pair
		FiniteAutomaton rabin = twoStates();
		RabinACC racc = new RabinACC(rabin);
		// One pair with E = {s0} and F = {s1}; accContent prints it as "[([0],[1])]".
		racc.setACC(vector(new Pair<State>(vector(rabin.getStateWithID(0)), vector(rabin.getStateWithID(1)))));
		rabin.setACC(racc);

		// game with a player-1 state and a parity condition
		Game game = new Game();
		// states() appends the player of each GState, so P0 and P1 must both come back.
		GState g0 = game.createState(new Point(0, 0), GState.Player.P0);
		GState g1 = game.createState(new Point(40, 40), GState.Player.P1);
		game.addInitialState(g0);
		game.addTransition(new FSATransition(g0, g1, "p"));
		game.addTransition(new FSATransition(g1, g0, "~p"));
		ParityACC pacc = new ParityACC(game);
		// Two sets, {g0} then {g1}. accContent keeps this outer order and sorts only inside each
		// set, so swapped sets would fail the test.
		pacc.setACC(vector(vector(g0), vector(g1)));
		game.setACC(pacc);

		// alternating automaton: s0 -p-> (s0 and s1) through a connector state
		AlternatingAutomaton alt = new AlternatingAutomaton(AlternatingAutomaton.GraphicStyle.CNF);
		State a0 = alt.createState(new Point(0, 0));
		State a1 = alt.createState(new Point(60, 0));
		alt.addInitialState(a0);
		// The targets are passed as a set, so their order does not matter here.
		alt.addAlternatingTransition(a0, new HashSet<State>(Arrays.asList(a0, a1)), "p");
		alt.addAlternatingTransition(a1, Collections.singleton(a1), "True");
		BuchiACC aacc = new BuchiACC(alt);
		aacc.setACC(vector(a1));
		alt.setACC(aacc);

		// The stream order is the order in which the parameterized test runs its cases.
		return Stream.of(buchi, classic, gba, rabin, game, alt);
	}

	/**
	 * Shared base for the generalized Büchi and Rabin cases: two propositional states with s0
	 * initial. Its three transitions include the conjunction label "p ~q" and a self-loop on True.
	 */
	private static FiniteAutomaton twoStates() {
		FiniteAutomaton fa = new FiniteAutomaton();
		fa.setAlphabetType(AlphabetType.PROPOSITIONAL);
		fa.expandAlphabetSet("p");
		fa.expandAlphabetSet("q");
		State s0 = fa.createState(new Point(0, 0));
		State s1 = fa.createState(new Point(30, 30));
		fa.addInitialState(s0);
		fa.addTransition(new FSATransition(s0, s1, "p ~q"));
		fa.addTransition(new FSATransition(s1, s0, "q"));
		fa.addTransition(new FSATransition(s1, s1, "True"));
		return fa;
	}

	/**
	 * proposeFilename supplies the file name. The decoded object must have exactly the original
	 * class, not just be an Automaton, and must give the same describe text.
	 */
	@ParameterizedTest
	@MethodSource("automata")
	void savedAutomatonLoadsBackEqual(Automaton aut) throws Exception {
		GOALCodec codec = new GOALCodec();
		File file = new File(dir, codec.proposeFilename("aut", aut));
		assertTrue(codec.canEncode(aut));
		codec.encode(aut, file, null);
		Serializable loaded = codec.decode(file, null);
		assertEquals(aut.getClass(), loaded.getClass());
		assertEquals(describe(aut), describe((Automaton) loaded));
	}

	/** A version 2 file (no version attribute, sets as stateSet) and a version 1 file. */
	@ParameterizedTest
	@MethodSource("olderFiles")
	void olderVersionLoads(String comment, String accType, String set, String acc) throws Exception {
		// Only the header comment, the acc type and the acc body differ between the cases. States,
		// transitions and description are the same, so the first four assertions are shared.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!--GFF created with GOAL " + comment + ".-->\n"
				+ "<structure label-on=\"transition\" type=\"omega\">\n"
				+ " <alphabet type=\"propositional\"><symbol>p</symbol></alphabet>\n"
				+ " <stateSet>\n"
				+ "  <state id=\"0\"><name>s0</name><x>10</x><y>20</y><initial/></state>\n"
				+ "  <state id=\"1\"><name>s1</name><x>60</x><y>20</y></state>\n"
				+ " </stateSet>\n"
				+ " <transitionSet>\n"
				+ "  <transition><from>0</from><to>1</to><read>p</read></transition>\n"
				+ "  <transition><from>1</from><to>1</to><read>True</read></transition>\n"
				+ " </transitionSet>\n"
				+ " <acc type=\"" + accType + "\">" + set + "</acc>\n"
				+ " <description>old</description>\n"
				+ "</structure>\n";
		File file = write("old.gff", xml);
		Automaton aut = (Automaton) new GOALCodec().decode(file, null);
		assertTrue(aut instanceof FiniteAutomaton);
		// The labels print as "null" because the file gives none. No player suffix appears because
		// decoding must yield plain states.
		assertEquals("0 s0 null (10,20) initial|1 s1 null (60,20)|", states(aut));
		assertEquals(2, aut.getTransitions().length);
		assertEquals("old", aut.getDescription());
		// The set type is followed by accContent. For example, the generalized case gives "GBUCHI
		// [[1]]", where the nested brackets are its one set holding state 1.
		assertEquals(acc, aut.getACC().getSetType() + " " + accContent(aut.getACC()));
	}

	/**
	 * The first case wraps the accepting IDs in a stateSet under a "generalized buchi" acc. The
	 * second lists a bare stateID under "buchi".
	 */
	static Stream<Arguments> olderFiles() {
		return Stream.of(
				Arguments.of("2008-03-01", "generalized buchi", "<stateSet><stateID>1</stateID></stateSet>", "GBUCHI [[1]]"),
				Arguments.of("2007-01-15", "buchi", "<stateID>1</stateID>", "BUCHI [1]"));
	}

	@Test
	void nonAutomatonGivesParseException() throws IOException {
		// One file is well-formed XML with the wrong root; the other is not XML at all.
		File html = write("page.gff", "<html><body>no automaton</body></html>");
		File text = write("notes.gff", "just some words");
		for (File f : new File[] { html, text }) {
			// Both entry points must fail. The codec alone must give some message, and FileHandler
			// must add the file name to it.
			ParseException e = assertThrows(ParseException.class, () -> new GOALCodec().decode(f, null));
			assertFalse(e.getMessage().isEmpty());
			e = assertThrows(ParseException.class, () -> FileHandler.decode(f));
			assertTrue(e.getMessage().contains(f.getName()));
		}
	}

	/**
	 * Writes the content as UTF-8 bytes, replacing any file of that name in the temporary
	 * directory.
	 */
	private File write(String name, String content) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/**
	 * The acceptance setters here are given Vectors. The items are copied into a new Vector, so
	 * the result is not tied to the fixed-size list from Arrays.asList.
	 */
	@SafeVarargs
	private static <T> Vector<T> vector(T... items) {
		return new Vector<T>(Arrays.asList(items));
	}

	/** Everything a saved automaton must keep, in a canonical text form. */
	static String describe(Automaton aut) {
		StringBuilder sb = new StringBuilder();
		// The alphabet goes through a TreeSet, so the order in which symbols come back does not
		// count.
		sb.append(aut.getLabelType()).append(' ').append(aut.getAlphabetType()).append(' ')
				.append(new TreeSet<String>(aut.getAlphabets())).append('\n');
		// The game type and the alternating style add a line only for those classes.
		if (aut instanceof Game)
			sb.append(((Game) aut).getType()).append('\n');
		if (aut instanceof AlternatingAutomaton)
			sb.append(((AlternatingAutomaton) aut).getStyle()).append('\n');
		sb.append(states(aut)).append('\n');
		List<String> trans = new ArrayList<String>();
		for (Transition t : aut.getTransitions())
			trans.add(transition(t));
		// Transitions are sorted as text, such as "0->1:p", so their order in the file is
		// irrelevant.
		Collections.sort(trans);
		sb.append(trans).append('\n');
		// An automaton without an acceptance condition prints "no acc" instead of failing on null.
		sb.append(aut.getACC() == null ? "no acc" : aut.getACC().getSetType() + " " + accContent(aut.getACC()));
		sb.append('\n').append(aut.getDescription());
		return sb.toString();
	}

	/**
	 * Gives one entry per state, such as "0 s0 null (10,20) initial|": ID, name, label, position,
	 * an initial mark and the player for game states.
	 */
	private static String states(Automaton aut) {
		StringBuilder sb = new StringBuilder();
		State[] states = aut.getStates();
		// Sorting by ID keeps the text independent of the order in which getStates returns the
		// states.
		Arrays.sort(states, (a, b) -> Integer.compare(a.getID(), b.getID()));
		for (State s : states) {
			sb.append(s.getID()).append(' ').append(s.getName()).append(' ').append(s.getLabel())
					.append(" (").append(s.getPoint().x).append(',').append(s.getPoint().y).append(')');
			if (aut.getInitialStates().contains(s))
				sb.append(" initial");
			if (s instanceof GState)
				sb.append(' ').append(((GState) s).getPlayer());
			sb.append('|');
		}
		return sb.toString();
	}

	private static String transition(Transition t) {
		// Every transition here must be an FSATransition, or the cast fails.
		return t.getFromState().getID() + "->" + t.getToState().getID() + ":" + ((FSATransition) t).getLabel();
	}

	/** States by ID, transitions by ends and label, sets and pairs recursively. */
	private static String accContent(ACC acc) {
		// The top-level order is kept, because it matters for parity sets. element sorts only what
		// lies below.
		List<String> parts = new ArrayList<String>();
		for (Object o : acc.getACC())
			parts.add(element(o));
		return parts.toString();
	}

	/**
	 * States become their ID, transitions their text and pairs "(E,F)". Anything else must be a
	 * Vector, whose members are sorted as strings, so "10" comes before "2".
	 */
	private static String element(Object o) {
		if (o instanceof State)
			return Integer.toString(((State) o).getID());
		if (o instanceof Transition)
			return transition((Transition) o);
		if (o instanceof Pair)
			return "(" + element(((Pair) o).E) + "," + element(((Pair) o).F) + ")";
		List<String> parts = new ArrayList<String>();
		for (Object e : (Vector) o)
			parts.add(element(e));
		Collections.sort(parts);
		return parts.toString();
	}

}
