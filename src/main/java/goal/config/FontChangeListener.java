package goal.config;

import java.awt.Font;

/**
 * Told about both fonts each time {@link Configuration#load()} reads the preference file.
 */
public interface FontChangeListener {

	/**
	 * @param font the font of menus, buttons and dialogs
	 */
	void systemFontChanged(Font font);

	/**
	 * @param font the font automata are drawn with
	 */
	void drawingFontChanged(Font font);
}
