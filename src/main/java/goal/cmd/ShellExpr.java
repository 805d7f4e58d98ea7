package goal.cmd;

import goal.cmd.parser.CMDParser;
import goal.cmd.parser.ParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a shell command expression.
 * 
 */
public class ShellExpr implements Expression {

	private Expression cmd = null;

	/**
	 * Constructs a shell command expression with an expression.
	 * 
	 * @param cmd
	 *            the expression
	 */
	public ShellExpr(Expression cmd) {
		this.cmd = cmd;
	}

	/**
	 * Returns the string representation of this expression.
	 * 
	 * @return the string representation of this expression
	 */
	public String toString() {
		return "`" + cmd.toString() + "`";
	}

	/**
	 * Replaces the variable references in the string by their values.
	 */
	private String replaceVar(String str, Context ctx)
			throws EvaluationException, UninitializedException, ExitException {
		// Rewrites $name as ${name} so the pattern below can find where each name ends.
		str = str.replaceAll("\\$([\\w][\\w|\\d]*)", "\\${$1}");
		Pattern pattern = Pattern.compile("\\$\\{([\\w][\\w|\\d]*)\\}((?:\\[[^\\]]*\\])*)");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			String prefix = "";
			String suffix = "";
			if (start > 0) {
				prefix = str.substring(0, start);
			}
			if (end < str.length()) {
				suffix = str.substring(end, str.length());
			}
			// The name and any matched bracket text, with its ${name} rewrites undone, are parsed
			// together into an lvalue.
			CMDParser parser = new CMDParser("$" + matcher.group(1)
					+ matcher.group(2).replaceAll("\\$\\{([\\w][\\w|\\d]*)\\}", "\\$$1"));
			try {
				Lval lval = parser.lval();
				// The text before and after the match is processed recursively, but the
				// substituted value is not rescanned. For example, "echo $x end" with x = 5
				// becomes "echo 5 end".
				return replaceVar(prefix, ctx) + lval.eval(ctx).toString()
						+ replaceVar(suffix, ctx);
			} catch (ParseException e) {
				// On a parse error the string is returned without substitution.
				e.printStackTrace();
			}
		} else {
			return str;
		}
		return str;
	}

	/**
	 * Evaluates and returns the result of this shell command.
	 * 
	 * @return the result of this shell command
	 */
	public Object eval(Context ctx) throws EvaluationException,
			UninitializedException, ExitException {
		String cmd_str = this.cmd.eval(ctx).toString();
		// Each '|' separates one stage. Stages run in order, and each gets the previous stage's
		// collected output on stdin.
		String[] cmds_strs = cmd_str.split("\\|");
		StringBuffer sb = new StringBuffer();
		for (String cmd : cmds_strs) {
			cmd = cmd.trim();
			cmd = replaceVar(cmd, ctx);
			try {
				// exec splits the string on whitespace without a shell, so quoting and redirection
				// are not interpreted.
				Process proc = Runtime.getRuntime().exec(cmd);
				final BufferedReader errReader = new BufferedReader(
						new InputStreamReader(proc.getErrorStream()));
				final StringBuffer errSb = new StringBuffer();
				Thread errThread = new Thread() {
					public void run() {
						try {
							String errLine = null;
							while ((errLine = errReader.readLine()) != null) {
								errSb.append(errLine + "\n");
							}
							errReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				};
				errThread.start();
				// The first stage gets no input. Later stages receive stdout followed by stderr of
				// the stage before.
				if (sb.length() != 0) {
					// write to stdin
					PrintWriter writer = new PrintWriter(
							proc.getOutputStream());
					writer.write(sb.toString());
					writer.close();
					// Cleared so that the buffer then holds only this stage's output.
					sb.delete(0, sb.length());
				} else {
					proc.getOutputStream().close();
				}

				// read stdout
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(proc.getInputStream()));
				String line = null;
				// Stdout is read to the end while stderr is collected alongside and appended after
				// it, and every line gets a "\n". The result is the last stage's output.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				reader.close();

				// reading stderr
				try {
					errThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				sb.append(errSb);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
