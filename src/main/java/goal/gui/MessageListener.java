/*
 * Receives appended message text, optionally styled with Swing text attributes.
 */
package goal.gui;

import javax.swing.text.AttributeSet;

public interface MessageListener {
	public void appendMessage(String msg);
	public void appendMessage(String msg, AttributeSet as);
}
