/*
 * Imports handwritten output files of two external translators through OmegaImporter, then checks
 * the states, initial states, acceptance sets and transitions. A small Büchi automaton built in
 * code is exported as dot text, checked for exact lines, and as a JPEG, checked by reading it back
 * as an image.
 */
package goal.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.automata.ACC;
import goal.automata.AlphabetType;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaImporter;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Importing the output of MoDeLLa and LTL2Buchi, exporting to dot and JPEG.
 */
public class ImportExportTest {

	/**
	 * A fresh temporary directory per test, used both for the input files and for the exports.
	 */
	@TempDir
	File dir;

	@Test
	void ltl2BuchiOutputImports() throws Exception {
		// The guard "p&amp;!q" is p&!q once the XML is parsed. The importer must turn it into the
		// label "p ~q" and turn "true" into "True", as checked below.
		File f = write("out.ltl2buchi", "<graph nodes=\"2\">\n"
				+ " <node id=\"0\"><init/><transition to=\"1\"><guard>p&amp;!q</guard></transition></node>\n"
				+ " <node id=\"1\"><accepting/><transition to=\"1\"><guard>true</guard></transition></node>\n"
				+ "</graph>\n");
		FiniteAutomaton aut = OmegaImporter.imp(f, OmegaImporter.ExternalProgram.LTL2BUCHI);
		assertEquals(2, aut.getStates().length);
		assertEquals("[0]", ids(aut.getInitialStates().toArray()));
		assertEquals(ACC.ACCSetType.BUCHI, aut.getACC().getSetType());
		assertEquals("[1]", ids(aut.getACC().getACC().toArray()));
		assertEquals("[0->1:p ~q, 1->1:True]", transitions(aut));
	}

	@Test
	void moDeLLaOutputImports() throws Exception {
		// The labels sit on the vertices and the edges have none. The single fairset must become a
		// generalized Büchi condition with one set, so its first set is read with get(0).
		File f = write("out.modella", "<buechi>\n"
				+ " <vertex id=\"v0\" label=\"p\" initial=\"true\"/>\n"
				+ " <vertex id=\"v1\" label=\"q &amp; !p\"/>\n"
				+ " <edge from=\"v0\" to=\"v1\"/>\n"
				+ " <edge from=\"v1\" to=\"v1\"/>\n"
				+ " <fairset set=\"v1\"/>\n"
				+ "</buechi>\n");
		FiniteAutomaton aut = OmegaImporter.imp(f, OmegaImporter.ExternalProgram.MODELLA);
		assertEquals(2, aut.getStates().length);
		assertEquals("[0]", ids(aut.getInitialStates().toArray()));
		assertEquals(ACC.ACCSetType.GBUCHI, aut.getACC().getSetType());
		assertEquals("[1]", ids(((Vector) aut.getACC().getACC().get(0)).toArray()));
		// Only the count is checked, because the labels move from vertices onto transitions.
		assertEquals(2, aut.getTransitions().length);
	}

	@Test
	void dotExportWritesEveryStateAndTransition() throws Exception {
		FiniteAutomaton ba = buchi();
		DotEncoder dot = new DotEncoder();
		// encode returns the written file. Its text is checked for exact substrings, so any change
		// in spacing, quoting or attribute order breaks the test.
		File f = dot.encode(ba, new File(dir, dot.proposeFilename("ba", ba)), null);
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(text.startsWith("digraph \"OmegaAutomaton\" {"), text);
		assertTrue(text.contains("\"s0\" [style=\"filled\", color=\"black\", shape=\"doublecircle\", fillcolor=\"khaki1\"];"), text);
		assertTrue(text.contains("\"s1\" [style=\"filled\", color=\"black\", shape=\"circle\", fillcolor=\"yellow4\"];"), text);
		assertTrue(text.contains("\"s0\" -> \"s1\" [label=\"p\"];"), text);
		assertTrue(text.contains("\"s1\" -> \"s0\" [label=\"~p\"];"), text);
	}

	@Test
	void jpegExportWritesAnImage() throws Exception {
		FiniteAutomaton ba = buchi();
		JpegEncoder jpeg = new JpegEncoder();
		File f = jpeg.encode(ba, new File(dir, jpeg.proposeFilename("ba", ba)), null);
		// ImageIO.read gives null when no reader knows the format, so a file that is not an image
		// fails on the next line.
		BufferedImage image = ImageIO.read(f);
		assertTrue(image.getWidth() > 20 && image.getHeight() > 20);
	}

	/**
	 * s0 is initial and s1 accepting. The names are set explicitly because the dot output refers
	 * to states by name.
	 */
	private static FiniteAutomaton buchi() {
		FiniteAutomaton ba = new FiniteAutomaton();
		ba.setAlphabetType(AlphabetType.PROPOSITIONAL);
		ba.expandAlphabetSet("p");
		State s0 = ba.createState(new Point(0, 0));
		State s1 = ba.createState(new Point(50, 0));
		s0.setName("s0");
		s1.setName("s1");
		ba.addInitialState(s0);
		ba.addTransition(new FSATransition(s0, s1, "p"));
		ba.addTransition(new FSATransition(s1, s0, "~p"));
		BuchiACC acc = new BuchiACC(ba);
		acc.setACC(new Vector<State>(Arrays.asList(s1)));
		ba.setACC(acc);
		return ba;
	}

	private File write(String name, String content) throws IOException {
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Collects IDs in a TreeSet, so the text such as "[0]" is sorted and has no duplicates.
	 */
	private static String ids(Object[] states) {
		TreeSet<Integer> ids = new TreeSet<Integer>();
		for (Object s : states)
			ids.add(((State) s).getID());
		return ids.toString();
	}

	/**
	 * A sorted set of "from->to:label" strings; identical transitions would collapse into one
	 * entry.
	 */
	private static String transitions(FiniteAutomaton aut) {
		TreeSet<String> set = new TreeSet<String>();
		for (Transition t : aut.getTransitions())
			set.add(t.getFromState().getID() + "->" + t.getToState().getID() + ":" + ((FSATransition) t).getLabel());
		return set.toString();
	}

}
