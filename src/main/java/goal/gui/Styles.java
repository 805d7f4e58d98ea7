package goal.gui;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Text styles of the messages that step-by-step controllers write.
 */
public class Styles {

	/** Plain text. */
	public static final AttributeSet DEFAULT = new SimpleAttributeSet();

	/**
	 * @return bold, larger text, for titles
	 */
	public static AttributeSet getBoldLarge() {
		SimpleAttributeSet s = new SimpleAttributeSet();
		StyleConstants.setBold(s, true);
		StyleConstants.setFontSize(s, 16);
		return s;
	}

	/**
	 * @return blue text
	 */
	public static AttributeSet getBlueNormal() {
		SimpleAttributeSet s = new SimpleAttributeSet();
		StyleConstants.setForeground(s, Color.BLUE);
		return s;
	}

	/**
	 * @return green text
	 */
	public static AttributeSet getGreenNormal() {
		SimpleAttributeSet s = new SimpleAttributeSet();
		StyleConstants.setForeground(s, new Color(0, 128, 0));
		return s;
	}
}
