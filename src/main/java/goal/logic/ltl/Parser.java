package goal.logic.ltl;

import java.io.IOException;
import java.io.Reader;

/**
 * Parser of the old LTL file format read by {@link OldLTL#File2LTL(String)}.
 * The token codes are the operator types of {@link OldLTL}.
 * <p>
 * Syntax, from loosest to tightest binding: <tt>a &lt;-&gt; b</tt>,
 * <tt>a -&gt; b</tt> (both right associative), <tt>a | b</tt>,
 * <tt>a &amp; b</tt>, the binary temporal operators <tt>a U b</tt>,
 * <tt>a W b</tt>, <tt>a R b</tt>, <tt>a S b</tt>, <tt>a B b</tt> (right
 * associative), then the prefix operators <tt>!</tt> (or <tt>~</tt>),
 * <tt>X F G Y Z O H</tt>. Atoms are <tt>true</tt>, <tt>false</tt>, or names of
 * lower-case letters, digits and <tt>_</tt>.
 */
public class Parser {
	public final static short NEG = 257;
	public final static short AND = 258;
	public final static short OR = 259;
	public final static short IMP = 260;
	public final static short IFF = 261;
	public final static short NEXT = 262;
	public final static short EVENTUALLY = 263;
	public final static short ALWAYS = 264;
	public final static short UNTIL = 265;
	public final static short RELEASE = 266;
	public final static short UNLESS = 267;
	public final static short PREVIOUS = 268;
	public final static short BEFORE = 269;
	public final static short ONCE = 270;
	public final static short SOFAR = 271;
	public final static short SINCE = 272;
	public final static short BACKTO = 273;
	public final static short LPAREN = 274;
	public final static short RPAREN = 275;
	public final static short END = 276;
	public final static short ATOMIC = 277;

	/** The formula read by the last successful {@link #yyparse()}. */
	public OldLTL parseResult = null;

	private Reader in;
	private String text;
	private int pos;
	private int token;
	private String image;

	public Parser(Reader r) {
		in = r;
	}

	/**
	 * Reads the whole input and parses it into {@link #parseResult}.
	 * 
	 * @return 0 on success, 1 on a syntax error.
	 */
	public int yyparse() throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[1024];
		for (int n; (n = in.read(buf)) > 0;)
			sb.append(buf, 0, n);
		text = sb.toString();
		pos = 0;
		parseResult = null;
		try {
			next();
			OldLTL f = iff();
			if (token != END)
				throw new IllegalArgumentException("unexpected " + image);
			parseResult = f;
			return 0;
		} catch (IllegalArgumentException e) {
			System.out.println("syntax error: " + e.getMessage());
			return 1;
		}
	}

	private void next() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		if (pos >= text.length()) {
			token = END;
			image = "end of input";
			return;
		}
		String[][] ops = { { "<-->", "261" }, { "<->", "261" }, { "-->", "260" }, { "->", "260" },
				{ "&&", "258" }, { "||", "259" }, { "/\\", "258" }, { "\\/", "259" }, { "&", "258" },
				{ "|", "259" }, { "!", "257" }, { "~", "257" }, { "(", "274" }, { ")", "275" } };
		for (String[] op : ops) {
			if (text.startsWith(op[0], pos)) {
				pos += op[0].length();
				token = Integer.parseInt(op[1]);
				image = op[0];
				return;
			}
		}
		int start = pos;
		while (pos < text.length()
				&& (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
			pos++;
		if (pos == start)
			throw new IllegalArgumentException("unexpected character " + text.charAt(pos));
		image = text.substring(start, pos);
		String letters = "XFGURWYZOHSB";
		int[] codes = { NEXT, EVENTUALLY, ALWAYS, UNTIL, RELEASE, UNLESS, PREVIOUS, BEFORE, ONCE, SOFAR,
				SINCE, BACKTO };
		int i = image.length() == 1 ? letters.indexOf(image.charAt(0)) : -1;
		token = i >= 0 ? codes[i] : ATOMIC;
	}

	private OldLTL iff() {
		OldLTL l = imp();
		if (token == IFF) {
			next();
			return OldLTL.iff(l, iff());
		}
		return l;
	}

	private OldLTL imp() {
		OldLTL l = or();
		if (token == IMP) {
			next();
			return OldLTL.imp(l, imp());
		}
		return l;
	}

	private OldLTL or() {
		OldLTL l = and();
		while (token == OR) {
			next();
			l = OldLTL.or(l, and());
		}
		return l;
	}

	private OldLTL and() {
		OldLTL l = temporal();
		while (token == AND) {
			next();
			l = OldLTL.and(l, temporal());
		}
		return l;
	}

	private OldLTL temporal() {
		OldLTL l = unary();
		int op = token;
		if (op == UNTIL || op == UNLESS || op == RELEASE || op == SINCE || op == BACKTO) {
			next();
			return new OldLTL(op, null, l, temporal());
		}
		return l;
	}

	private OldLTL unary() {
		int op = token;
		switch (op) {
			case NEG:
			case NEXT:
			case EVENTUALLY:
			case ALWAYS:
			case PREVIOUS:
			case BEFORE:
			case ONCE:
			case SOFAR:
				next();
				return new OldLTL(op, null, unary(), null);
			case LPAREN:
				next();
				OldLTL f = iff();
				if (token != RPAREN)
					throw new IllegalArgumentException("expected ) but found " + image);
				next();
				return f;
			case ATOMIC:
				String ap = image;
				next();
				if (ap.equals("true"))
					return OldLTL.tt;
				if (ap.equals("false"))
					return OldLTL.ff;
				return OldLTL.atomic(ap);
			default:
				throw new IllegalArgumentException("unexpected " + image);
		}
	}

	/**
	 * Returns the text of the operator of f; for an atomic formula, its
	 * proposition.
	 */
	public static String explainOP(OldLTL f) {
		if (f.getOP() == ATOMIC)
			return f.getAPString();
		if (numOfOperand(f) == 2)
			return " " + graphExplainOP(f) + " ";
		return graphExplainOP(f);
	}

	/**
	 * Returns the displayed text of the operator of f.
	 */
	public static String graphExplainOP(OldLTL f) {
		switch (f.getOP()) {
			case NEG:
				return "~";
			case AND:
				return "/\\";
			case OR:
				return "\\/";
			case IMP:
				return "-->";
			case IFF:
				return "<-->";
			case NEXT:
				return "X";
			case EVENTUALLY:
				return "F";
			case ALWAYS:
				return "G";
			case UNTIL:
				return "U";
			case RELEASE:
				return "R";
			case UNLESS:
				return "W";
			case PREVIOUS:
				return "Y";
			case BEFORE:
				return "Z";
			case ONCE:
				return "O";
			case SOFAR:
				return "H";
			case SINCE:
				return "S";
			case BACKTO:
				return "B";
			case ATOMIC:
				return f.getAPString();
			default:
				return "?";
		}
	}

	/**
	 * Returns the number of operands of the operator of f.
	 */
	public static int numOfOperand(OldLTL f) {
		switch (f.getOP()) {
			case ATOMIC:
				return 0;
			case NEG:
			case NEXT:
			case EVENTUALLY:
			case ALWAYS:
			case PREVIOUS:
			case BEFORE:
			case ONCE:
			case SOFAR:
				return 1;
			default:
				return 2;
		}
	}
}
