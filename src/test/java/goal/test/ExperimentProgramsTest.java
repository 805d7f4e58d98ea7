/*
 * Runs two command-line programs with small arguments and checks what they print. run captures
 * that output by swapping System.out for an in-memory stream while the program runs.
 */
package goal.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Runs the experiment programs with small arguments, as their users start them.
 */
public class ExperimentProgramsTest {

	private static String run(Runnable program) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run();
		} finally {
			// Restoring the stream in finally keeps later tests printing to the console even when
			// the program throws.
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void generatesAndTranslatesFormulas() {
		String gen = run(() -> Cmd.main(new String[] { "gen", "5", "2", "3" }));
		// The gen output must hold exactly three lines starting with "#".
		assertEquals(3, gen.lines().filter(l -> l.startsWith("#")).count(), gen);
		String size = run(() -> Cmd.main(new String[] { "tableau", "G F p" }));
		assertTrue(size.contains("States: "), size);
	}

	@Test
	public void translatorsAgreeWithTheFormula() {
		for (String alg : new String[] { "couvreur", "ltl2buchi", "modella", "inc" }) {
			// Each of the four algorithm names must make the tester print only "Equivalent", apart
			// from surrounding whitespace.
			String verdict = run(() -> QPTLTranslationTester.main(new String[] { alg, "p U q", "30" }));
			assertEquals("Equivalent", verdict.trim(), alg);
		}
	}
}
