/*
 * Parses script text with CMDParser.block and evaluates the returned Statement in a fresh Context,
 * capturing System.out so that the printed text can be compared. One test traces loops, branches,
 * tuple assignment, nested arrays, arithmetic and string escapes, and the other checks that
 * malformed text fails while parsing with a ParseException.
 */
package goal.cmd.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import goal.cmd.Context;
import goal.cmd.Statement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CMDParserTest {

	private static String run(String script) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// Parsing sits inside the try, so System.out is restored even when the text fails to
			// parse.
			Statement stmt = new CMDParser(script).block();
			stmt.eval(new Context());
		} finally {
			System.setOut(out);
		}
		return buf.toString().replace("\r\n", "\n");
	}

	@Test
	void loopsBranchesVariablesAndArrays() throws Exception {
		String script = "# loops and branches\n"
				+ "for $i in seq 3 do\n"
				+ "  for j in seq 1 2 9; do\n"
				+ "    if $j == 3 then continue\n"
				+ "    elif $j > 5 then break 2\n"
				+ "    else echo -n $i $j \";\" fi\n"
				+ "  done\n"
				+ "done; echo\n"
				+ "(x, y) = echo a b c; $a[$x][2] = -1.5 * 2\n"
				+ "echo $y $a[a][2] (1 + 2) * 3 - -1 !false && 2 < 1 || 7 % 4 >= 3\n"
				+ "echo \"p /\\ \\\"q\\\" \\/ r\\\\\"\n";
		// Trace: j runs over 1,3,5,7,9; 3 is skipped, 1 and 5 print "1 1 ;1 5 ;", and 7 breaks
		// both loops so i never reaches 2; then y is b, -1.5 * 2 is -3.0, (1+2)*3 - -1 is 10, and
		// false || (7 % 4 >= 3) is true.
		assertEquals("1 1 ;1 5 ;\nb -3.0 10 true\np /\\ \"q\" \\/ r\\\n", run(script));
	}

	@Test
	void errorsInTheTextAreParseExceptions() {
		// a character the language does not know, an unterminated string, an unknown option and
		// an if without fi
		for (String s : new String[] { "echo @", "echo \"abc", "complement -zz a.gff",
				"if true then echo 1" }) {
			// Only block is called, so each error has to be raised while parsing, before any
			// evaluation.
			ParseException e = assertThrows(ParseException.class, () -> new CMDParser(s).block(), s);
			assertTrue(e.getMessage().startsWith("Syntax error at line 1"), e.getMessage());
		}
	}
}
