package goal.gui;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Base of the program's dialogs. A dialog closes itself with <CODE>dispose()</CODE>; closed by
 * its window's close button it is disposed too, leaving its result unset.
 */
public class Dialog extends JDialog {

	private static final long serialVersionUID = 6313498405950736651L;

	public Dialog() {
		super();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public Dialog(Frame owner) {
		super(owner);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public Dialog(java.awt.Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
