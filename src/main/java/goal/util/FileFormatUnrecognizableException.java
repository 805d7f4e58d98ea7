/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package goal.util;

public class FileFormatUnrecognizableException extends Exception {
	private static final long serialVersionUID = -2562355727572463442L;

	public FileFormatUnrecognizableException() {
        super();
    }
   
    public FileFormatUnrecognizableException(String msg) {
        super(msg);
    }
}
