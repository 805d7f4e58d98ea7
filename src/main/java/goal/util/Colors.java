/*
 * Converts between Color and text. Input starting with "#" goes through Color.decode, any other
 * input is parsed as a decimal RGB integer, and output is "#" followed by hex digits.
 */
package goal.util;

import java.awt.Color;

public class Colors {
	public static Color fromString(String value) {
		Color color = null;
		if(value != null) {
			try {
				if(value.startsWith("#")) color = Color.decode(value);
				else color = new Color(Integer.parseInt(value));
			} catch(NumberFormatException ex) {
				;
			}
		}
		return color;
	}
	
	public static String toString(Color c) {
		// getRGB includes the alpha byte, and substring(2) drops its two hex digits; opaque red
		// 0xFFFF0000 becomes "ffff0000" and then "#ff0000".
		return (c == null)? null : new StringBuilder("#").append(Integer.toHexString(c.getRGB()).substring(2)).toString();
	}
}
