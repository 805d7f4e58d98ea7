package goal.repo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an entry of the repository list by its description, with its formula as the tool tip.
 * Entries of the user repository are drawn in blue, those shipped with the program in the list's
 * own colour.
 */
public class EntryCellRender extends DefaultListCellRenderer {

	private static final long serialVersionUID = -3321574409630471702L;

	private static final Color USER_COLOR = new Color(30, 30, 200);

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (value instanceof Entry) {
			Entry e = (Entry) value;
			setText(e.getDescription());
			setToolTipText(e.getFormula());
			if (!isSelected && e.getType() == EntryType.UserDefined)
				setForeground(USER_COLOR);
		}
		return this;
	}
}
