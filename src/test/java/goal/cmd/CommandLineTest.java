package goal.cmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import goal.Main;
import goal.automata.alternating.AlternatingAutomaton;
import goal.file.FileHandler;
import goal.logic.qptl.util.QPTLUtil;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs command lines as the program does, through goal.Main.
 */
class CommandLineTest {

	@TempDir
	Path dir;

	/** Runs a command line, checks whether it succeeded, and returns what it printed. */
	private static String run(String line, boolean ok) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			assertEquals(ok, Main.run(line), line);
		} finally {
			System.setOut(out);
		}
		return buf.toString().replace("\r\n", "\n");
	}

	private String path(String name) {
		return "\"" + dir.resolve(name).toString().replace("\\", "\\\\") + "\"";
	}

	@Test
	void scriptComplementsChecksTranslatesAndSaves() throws Exception {
		// a Büchi automaton for G F p, made by the program and read back from its file
		run("a = translate \"G F p\"; save $a " + path("gfp.gff"), true);
		String script = "load a " + path("gfp.gff") + "\n"
				+ "c1 = complement -m safra $a\n"
				+ "c2 = complement -m slice $a\n"
				+ "echo \"equivalent:\" equivalence $c1 $c2\n"
				+ "echo \"a in c1:\" containment $a $c1\n"
				+ "echo \"c1 in c2:\" containment $c1 $c2\n"
				+ "echo \"a empty:\" emptiness $a\n"
				+ "echo \"a and c1 empty:\" emptiness intersection $a $c1\n"
				+ "f = translate \"F G ~p\"; save $f " + path("fgnp.gff") + "\n"
				+ "echo \"same as c1:\" equivalence " + path("fgnp.gff") + " $c1\n";
		Files.writeString(dir.resolve("s.gs"), script);
		String out = run("batch " + path("s.gs"), true);
		assertEquals("equivalent: true\na in c1: false\nc1 in c2: true\na empty: false\n"
				+ "a and c1 empty: true\nsame as c1: true\n", out);
		// an unknown algorithm is an error of the command line, not of the program
		run("complement -m safr " + path("gfp.gff"), false);
	}

	@Test
	void sliceComplementWithReducedTransitionsIsTheComplement() {
		// the optimized construction with the original guessing, on runs that may die out
		String out = run("c = complement -m slice -ro translate -m ltl2ba \"p U q\"\n"
				+ "echo (equivalence $c translate -m ltl2ba \"~(p U q)\")", true);
		assertEquals("true\n", out);
	}

	@Test
	void sliceComplementWithTheCutPointIsTheComplement() throws Exception {
		// the accepting q1 is on no cycle, so the complement holds p^w; under the original guessing
		// and, for F X p, under the enhanced one, adjacent Star sets follow the cut point
		Files.writeString(dir.resolve("e.gff"), "<structure label-on=\"transition\" type=\"fa\">"
				+ "<alphabet type=\"propositional\"><symbol>p</symbol></alphabet><stateSet><state id=\"0\"><initial/></state>"
				+ "<state id=\"1\"/><state id=\"2\"/></stateSet><transitionSet>"
				+ "<transition id=\"0\"><from>0</from><to>0</to><read>p</read></transition>"
				+ "<transition id=\"1\"><from>0</from><to>1</to><read>p</read></transition>"
				+ "<transition id=\"2\"><from>1</from><to>2</to><read>p</read></transition>"
				+ "</transitionSet><acc type=\"buchi\"><stateID>1</stateID></acc></structure>");
		String out = run("e = " + path("e.gff") + "; f = translate -m tableau \"F X p\"\n"
				+ "echo (equivalence complement -m slice -cp $e complement -m safra $e)"
				+ " (equivalence complement -m slice -eg -cp $f complement -m safra $f)", true);
		assertEquals("true true\n", out);
	}

	@Test
	void interactiveReadsLinesAndSurvivesErrors() {
		InputStream in = System.in;
		System.setIn(new ByteArrayInputStream("x = 1 +\necho @\nx = 2; echo $x\nexit\necho 3\n".getBytes()));
		try {
			String out = run("interactive", true);
			assertEquals("GOAL > Syntax error at line 1, column 7: unexpected end of input.\n"
					+ "GOAL > Syntax error at line 1, column 6: unexpected \"@\".\nGOAL > 2\nGOAL > ", out);
		} finally {
			System.setIn(in);
		}
	}

	@Test
	void helpPrintsAllSectionsOrOne() {
		String all = run("help", true);
		String one = run("help complement", true);
		assertTrue(all.contains("===== complement =====") && all.contains("===== translate ====="), all);
		assertTrue(one.contains("===== complement =====") && one.contains("-m ALG"), one);
		assertTrue(!one.contains("===== translate ====="), one);
	}

	@Test
	void hierarchyGivesTheLowestClass() {
		// X p is both safety and guarantee; the tests run from safety up
		String out = run("hierarchy \"F p\"; hierarchy \"X p\"; hierarchy \"G (p --> O q)\"; hierarchy \"G (q --> X p)\"", true);
		assertEquals("GUARANTEE\nSAFETY\nSAFETY\nSAFETY\n", out);
	}

	@Test
	void determinableHoldsForGFpButNotFGp() {
		// from the default (tableau) automaton of G F p come accepting cycles whose union is no cycle
		String out = run("echo determinable translate \"G F p\" determinable translate \"F G p\"", true);
		assertEquals("true false\n", out);
	}

	@Test
	void rankMethodAgreesWithTheDefault() {
		System.setProperty("rank.path", Paths.get("stubs", "rank", "rank").toAbsolutePath().toString());
		// c is the complement of G F p: G F p is not contained in it, F G ~p is
		String out = run("$m[a] = translate \"G F p\"; $m[d] = translate \"F G ~p\"; c = complement $m[a]\n"
				+ "for $x in \"a d\" do\n"
				+ "  r = containment -m rank $m[$x] $c\n"
				+ "  echo \"verdict\" $x $r (containment $m[$x] $c)\n"
				+ "done\n", true);
		String verdicts = out.replaceAll("(?m)^(?!verdict ).*\n", "");
		assertEquals("verdict a false false\nverdict d true true\n", verdicts);
	}

	@Test
	void rankMethodRunsACheckerWhosePathHasASpace() throws Exception {
		Path rank = Files.createDirectories(dir.resolve("rank dir"));
		for (String f : new String[] { "rank", "Rank.java" })
			Files.copy(Paths.get("stubs", "rank", f), rank.resolve(f));
		assumeTrue(rank.resolve("rank").toFile().setExecutable(true));
		System.setProperty("rank.path", rank.resolve("rank").toString());
		String out = run("echo \"verdict\" (containment -m rank translate \"G F p\" translate \"F G ~p\")", true);
		assertTrue(out.endsWith("verdict false\n"), out);
	}

	@Test
	void notEqualAndSeqGiveTheirValues() {
		// two automata built apart are not the same value; a step of 0 gives no numbers
		String out = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> run(
				"a = translate \"G F p\"; b = translate \"G F p\"; echo ($a != $b) ($a != $a) ($a == $a)\n"
				+ "echo seq 1 0 3; echo seq 2147483646 2147483647", true));
		assertEquals("true false true\n\n2147483646\n2147483647\n", out);
	}

	@Test
	void shellCommandGetsIndexedValuesAndNoInput() {
		// $a[$i] is the element, not the array; cat in the first stage reads an empty input
		String out = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> run(
				"$a[1] = one; $a[2] = two; i = 2; echo `echo $a[1] [x] $a[$i] end` `cat`", true));
		assertEquals("one [x] two end\n \n", out);
	}

	@Test
	void quantifiedFormulasKeepTheirLanguage() {
		// E x : X x and E x : x hold on every word, so each pair below has one language
		String out = run("g = translate -m inctableau -t NGBW \"p /\\ (E x : X x)\"\n"
				+ "echo (equivalence (convert $g) (translate \"p\"))"
				+ " (equivalence (translate \"~((p <--> (E x : x)) <--> q)\") (translate \"~(p <--> q)\"))"
				+ " (equivalence (translate \"~((p <--> (E x : x)) --> q)\") (translate \"p /\\ ~q\"))", true);
		assertEquals("true true true\n", out);
	}

	@Test
	void complementStopsAfterTheGivenStage() {
		// stage 1 of Safra is the deterministic Rabin automaton, stage 3 the complement; stage 1
		// of the WAA construction is an alternating automaton
		String out = run("a = translate \"G F p\"; r = complement -m safra -s 1 $a\n"
				+ "c = complement -m safra -s 3 $a; echo $r; echo (equivalence $c (translate \"F G ~p\"))", true);
		assertTrue(out.contains("<acc type=\"rabin\">") && out.endsWith("\ntrue\n"), out);
		assertTrue(run("echo (complement -m waa -s 1 translate \"G F p\")", true).contains("type=\"aa\""));
	}

	@Test
	void complementTakesTheValuesOfItsOptions() {
		String out = run("t = 20; n = 3; c = complement -t $t -s $n translate \"G F p\"\n"
				+ "echo (equivalence $c (translate \"F G ~p\"))", true);
		assertEquals("true\n", out);
	}

	@Test
	void prunefairsetKeepsTheLanguageOfAGeneralizedBuchiAutomaton() {
		String out = run("g = translate -m gpvw -t NGBW \"G F p /\\ G F (p /\\ q) /\\ G F q\"; c = convert $g\n"
				+ "h = prunefairset $g; echo (equivalence $c (convert $h))", true);
		assertEquals("true\n", out);
		// a Büchi automaton has no fair sets to prune
		run("a = translate \"G F p\"; prunefairset $a", false);
	}

	@Test
	void openShowsAWindowAndCloseClosesIt() {
		assumeFalse(GraphicsEnvironment.isHeadless());
		String out = run("n = open translate \"G F p\"; echo (close $n) (close $n)", true);
		assertEquals("true false\n", out);
	}

	@Test
	void ltl2baRejectsPastOperators() {
		run("translate -m ltl2ba \"G (p --> O q)\"", false);
		run("translate -m ltl2ba -t NTGBW \"G (p --> O q)\"", false);
	}

	@Test
	void alternatingAutomatonIsSavedAndEchoedInTheFileFormat() throws Exception {
		String out = run("a = translate -m ltl2vwaa -t VWAA \"G F p\"; save $a " + path("a.gff") + "; echo $a", true);
		assertTrue(out.contains("type=\"aa\""), out);
		assertInstanceOf(AlternatingAutomaton.class, FileHandler.decode(dir.resolve("a.gff").toFile()));
	}

	@Test
	void commandsLeaveTheAutomatonOfAVariableAsItWas() throws Exception {
		// stat -t completed $a in place, and containment also dropped one of its transitions
		run("a = translate -m ltl2ba \"p U q\"; save $a " + path("a1.gff") + "; x = stat -t $a; "
				+ "x = complement $a; x = containment $a $a; x = equivalence $a $a; x = determinization $a; "
				+ "x = intersection $a $a; x = union $a $a; save $a " + path("a2.gff"), true);
		assertEquals(Files.readString(dir.resolve("a1.gff")), Files.readString(dir.resolve("a2.gff")));
	}

	@Test
	void unsetVariableEchoesAsAnEmptyLine() {
		assertEquals("\n", run("echo $nothing", true));
	}

	@Test
	void everyFormulaContainsPastWhenAsked() throws Exception {
		for (String f : run("genformula -l 5 --must_contain_past 20", true).split("\n"))
			assertFalse(QPTLUtil.parse(null, f).isPureFuture(), f);
	}
}
