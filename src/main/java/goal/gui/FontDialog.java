/*
 * Lets the user pick a font family, style and size from three single-selection lists. The lists
 * start preselected with the configured system or drawing font, depending on the target. The
 * constructor builds the view, centres the dialog on its owner and shows it. OK turns the
 * selections into a Font readable through getSelectedFont, while Cancel closes the dialog and
 * leaves that value null. The private FontStyle enum converts between list entries and AWT style
 * constants.
 */
package goal.gui;

import goal.config.Configuration;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The FontDialog class.
 */
public class FontDialog extends Dialog implements ActionListener {
	private static final long serialVersionUID = 7594398840786097232L;

	private enum FontStyle {
		Plain, Bold, Italic;

		/**
		 * Only exact Font.BOLD and Font.ITALIC map to their entries; any other value, including
		 * the combined bold-italic value 3, falls back to Plain, and toInt below is the inverse
		 * for the three entries.
		 */
		public static FontStyle parseInt(int i) {
			if (i == Font.BOLD)
				return Bold;
			else if (i == Font.ITALIC)
				return Italic;

			return Plain;
		}

		public int toInt() {
			if (this == Bold)
				return Font.BOLD;
			else if (this == Italic)
				return Font.ITALIC;

			return Font.PLAIN;
		}
	}

	public enum Target {
		System, Drawing
	};

	private static final String title = "Font Selection Dialog";

	private JList nameList = new JList();
	private JList styleList = new JList();
	private JList sizeList = new JList();

	private FontStyle styles[] = { FontStyle.Plain, FontStyle.Bold,
			FontStyle.Italic };
	/**
	 * Fixed size choices; a configured size outside them, such as 13, leaves the size list with no
	 * selection.
	 */
	private Integer sizes[] = { 8, 10, 12, 14, 16, 18, 20, 22, 24 };

	private GraphicsEnvironment env = GraphicsEnvironment
			.getLocalGraphicsEnvironment();

	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	private Target target = null;
	private Font font = null;

	public FontDialog(Dialog owner, Target target) {
		super(owner, title, true);
		this.target = target;

		initView();

		pack();
		setLocationRelativeTo(getOwner());

		setVisible(true);
	}

	private void initView() {
		nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		String[] names = env.getAvailableFontFamilyNames();
		nameList.setListData(names);
		styleList.setListData(styles);
		sizeList.setListData(sizes);

		JPanel fontPanel = new JPanel();
		fontPanel.setLayout(new GridLayout(1, 3));
		JScrollPane namePane = new JScrollPane(nameList);
		JScrollPane stylePane = new JScrollPane(styleList);
		JScrollPane sizePane = new JScrollPane(sizeList);
		namePane.setBorder(BorderFactory.createTitledBorder("Name"));
		stylePane.setBorder(BorderFactory.createTitledBorder("Style"));
		sizePane.setBorder(BorderFactory.createTitledBorder("Size"));
		fontPanel.add(namePane);
		fontPanel.add(stylePane);
		fontPanel.add(sizePane);

		JPanel butPanel = new JPanel();
		ok.setSize(100, 50);
		ok.addActionListener(this);
		cancel.setSize(100, 50);
		cancel.addActionListener(this);
		butPanel.add(ok);
		butPanel.add(cancel);

		setLayout(new BorderLayout());
		add(fontPanel, BorderLayout.CENTER);
		add(butPanel, BorderLayout.SOUTH);

		// Preselection uses whichever font the target refers to, so pressing OK without changes
		// rebuilds that font when its style and size appear in the lists.
		Font f = (target == Target.System) ? Configuration.getSystemFont()
				: Configuration.getDrawingFont();
		nameList.setSelectedValue(f.getName(), true);
		styleList.setSelectedValue(FontStyle.parseInt(f.getStyle()), true);
		sizeList.setSelectedValue(f.getSize(), true);
	}

	public Font getSelectedFont() {
		return font;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == ok) {
			// If no style or size is selected, the click is ignored and the dialog stays open.
			if (styleList.getSelectedValue() == null
					|| sizeList.getSelectedValue() == null)
				return;
			String name = (String) nameList.getSelectedValue();
			int style = ((FontStyle) styleList.getSelectedValue()).toInt();
			int size = (Integer) sizeList.getSelectedValue();

			font = new Font(name, style, size);
		}

		// Reached for both OK and Cancel; after Cancel, font keeps its null value.
		dispose();
	}

}
