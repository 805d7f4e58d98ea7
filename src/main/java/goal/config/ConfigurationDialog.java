/*
 * Builds a modal preferences window with General, Translation, Complementation (four sub-tabs) and
 * Font tabs, each filled from the current values of Configuration. Each tab registers a
 * ConfigurationHandler in handlers. On OK, save() hands one empty Properties to every handler in
 * registration order and passes the result to Configuration.save. The font buttons only replace
 * the systemFont and drawingFont fields and their labels, so nothing is stored before OK. The
 * constructor builds everything and then shows the dialog, and because it is modal, setVisible
 * returns only after OK or Cancel disposes it.
 */
package goal.config;

import goal.automata.fsa.omega.complement.piterman.PitermanConfigurationPanel;
import goal.automata.fsa.omega.complement.ramsey.RamseyConfigurationPanel;
import goal.automata.fsa.omega.complement.rank.RankComplementConfigurationPanel;
import goal.automata.fsa.omega.complement.slice.SliceComplementConfigurationPanel;
import goal.gui.Dialog;
import goal.gui.FontDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The preferences. Each tab shows the current values of {@link Configuration}; OK writes the
 * values of every tab to the preference file, Cancel leaves everything as it was. The constructor
 * shows the dialog.
 */
public class ConfigurationDialog extends Dialog implements ActionListener {

	private static final long serialVersionUID = -2410418957623839186L;

	/**
	 * In the order of the ComplementAlgorithm codes, which is what gets stored.
	 */
	private static final String[] complement_algos = { "Safra", "Modified Safra",
			"Via Weak Alternating Parity Automaton", "Via Weak Alternating Automaton",
			"Safra-Piterman", "Rank-Based", "Slice-Based" };

	/**
	 * The selected entry itself is stored as the property value (see the General handler), so
	 * these must be Configuration's own constants. Reading them back matches them ignoring case.
	 */
	private static final String[] simplify_choices = { Configuration.SIMPLIFY_ASK,
			Configuration.SIMPLIFY_NEVER, Configuration.SIMPLIFY_ALWAYS };

	private static final String[] alternating_choices = { Configuration.AlternatingAutomaton_DNF,
			Configuration.AlternatingAutomaton_CNF, Configuration.AlternatingAutomaton_ASK };

	/**
	 * In the order of the accepting state style codes.
	 */
	private static final String[] accepting_styles = { "Color and Double Circle", "Color Only",
			"Double Circle Only" };

	/**
	 * Filled while the tabs are built: General first, then Translation, the four complementation
	 * panels and Font. save() calls them in this order, so a key written by two handlers keeps the
	 * later value.
	 */
	private List<ConfigurationHandler> handlers = new ArrayList<ConfigurationHandler>();

	private JComboBox complementBox = new JComboBox(complement_algos);
	private JComboBox simplifyBox = new JComboBox(simplify_choices);
	private JComboBox alternatingBox = new JComboBox(alternating_choices);
	private JCheckBox unificationBox = new JCheckBox();
	private JCheckBox simplifyGBABox = new JCheckBox();
	private JTextField prefixField = new JTextField(6);
	private JSpinner radiusSpinner = new JSpinner(new SpinnerNumberModel(Configuration.DefaultStateRadius, 5, 100, 1));
	private JComboBox acceptingBox = new JComboBox(accepting_styles);

	/**
	 * These fields, not the labels, are what the Font handler saves; actionPerformed replaces them
	 * when a font dialog returns a font.
	 */
	private Font systemFont = Configuration.getSystemFont();
	private Font drawingFont = Configuration.getDrawingFont();
	private JLabel systemFontLabel = new JLabel();
	private JLabel drawingFontLabel = new JLabel();
	private JButton systemFontButton = new JButton("Change...");
	private JButton drawingFontButton = new JButton("Change...");

	private JButton ok = new JButton("OK");
	private JButton cancel = new JButton("Cancel");

	public ConfigurationDialog(JFrame parent) {
		super(parent);
		setTitle("Preference");
		setModal(true);

		JTabbedPane tabs = new JTabbedPane();
		// createGeneralPanel adds its handler as it builds the panel, which makes the General
		// handler the first in handlers.
		tabs.addTab("General", createGeneralPanel());

		TranslationConfigPanel translation = new TranslationConfigPanel(this);
		handlers.add(translation);
		tabs.addTab("Translation", translation);

		JTabbedPane complement = new JTabbedPane();
		PitermanConfigurationPanel piterman = new PitermanConfigurationPanel();
		RankComplementConfigurationPanel rank = new RankComplementConfigurationPanel();
		SliceComplementConfigurationPanel slice = new SliceComplementConfigurationPanel();
		RamseyConfigurationPanel ramsey = new RamseyConfigurationPanel();
		handlers.add(piterman);
		handlers.add(rank);
		handlers.add(slice);
		handlers.add(ramsey);
		complement.addTab("Safra-Piterman", piterman);
		complement.addTab("Rank-Based", rank);
		complement.addTab("Slice-Based", slice);
		complement.addTab("Ramsey-Based", ramsey);
		tabs.addTab("Complementation", complement);

		tabs.addTab("Font", createFontPanel());

		JPanel buttons = new JPanel();
		ok.addActionListener(this);
		cancel.addActionListener(this);
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);

		// Everything must be set up before setVisible, because on a modal dialog that call does
		// not return until the dialog is disposed.
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	private JPanel createGeneralPanel() {
		int algo = Configuration.getComplementAlgorithm();
		// The index in the box is the stored algorithm code, so a stored 5 selects "Rank-Based".
		// An out-of-range code such as -1 or 9 selects DefaultComplementAlgorithm instead.
		complementBox.setSelectedIndex(algo >= 0 && algo < complement_algos.length ? algo
				: Configuration.DefaultComplementAlgorithm);
		// If the stored value matches no choice, the box keeps its first entry, which JComboBox
		// selects on construction.
		selectIgnoringCase(simplifyBox, simplify_choices, Configuration.getSimplify());
		selectIgnoringCase(alternatingBox, alternating_choices,
				Configuration.getAlternatingAutomatonStyle());
		unificationBox.setSelected(Configuration.getUnification());
		simplifyGBABox.setSelected(Configuration.getSimplifyGBA());
		prefixField.setText(Configuration.getStatePrefix());
		radiusSpinner.setValue(Configuration.getStateRadius());
		int style = Configuration.getAcceptingStateStyle();
		acceptingBox.setSelectedIndex(style >= 0 && style < accepting_styles.length ? style
				: Configuration.DefaultAcceptingStateStyle);

		JPanel panel = new JPanel(new GridBagLayout());
		int row = 0;
		addRow(panel, row++, "Default Complementation Algorithm:", complementBox);
		addRow(panel, row++, "Simplify the Results of Operations:", simplifyBox);
		addRow(panel, row++, "Style of Alternating Automata:", alternatingBox);
		addRow(panel, row++, "Rename Propositions to Match Repository Entries:", unificationBox);
		addRow(panel, row++, "Simplify Generalized B\u00fcchi Automata:", simplifyGBABox);
		addRow(panel, row++, "Prefix of State Names:", prefixField);
		addRow(panel, row++, "Radius of States:", radiusSpinner);
		addRow(panel, row++, "Accepting States Drawn with:", acceptingBox);

		// The handler reads the widgets only when save() runs, so changes the user makes after the
		// panel is built are what get stored.
		handlers.add(new ConfigurationHandler() {
			@Override
			public void update(Properties props) {
				// The selected index is written as the code, which is why complement_algos must
				// follow the code order.
				props.setProperty(Configuration.ComplementAlgorithmKey,
						String.valueOf(complementBox.getSelectedIndex()));
				props.setProperty(Configuration.SimplifyKey, (String) simplifyBox.getSelectedItem());
				props.setProperty(Configuration.AlternatingAutomatonStyleKey,
						(String) alternatingBox.getSelectedItem());
				props.setProperty(Configuration.UnificationKey,
						String.valueOf(unificationBox.isSelected()));
				props.setProperty(Configuration.SimplifyGBAKey,
						String.valueOf(simplifyGBABox.isSelected()));
				// A blank or all-space prefix such as "  " trims to "" and is stored as
				// DefaultStatePrefix; otherwise the trimmed text is stored.
				String prefix = prefixField.getText().trim();
				props.setProperty(Configuration.StatePrefixKey,
						prefix.equals("") ? Configuration.DefaultStatePrefix : prefix);
				// The spinner's current value is stored as text, for example "30".
				props.setProperty(Configuration.StateRadiusKey, String.valueOf(radiusSpinner.getValue()));
				props.setProperty(Configuration.AcceptingStateStyleKey,
						String.valueOf(acceptingBox.getSelectedIndex()));
			}
		});
		return panel;
	}

	private JPanel createFontPanel() {
		systemFontLabel.setText(Configuration.fromFont(systemFont));
		drawingFontLabel.setText(Configuration.fromFont(drawingFont));
		systemFontButton.addActionListener(this);
		drawingFontButton.addActionListener(this);

		JPanel panel = new JPanel(new GridBagLayout());
		JPanel system = new JPanel();
		system.add(systemFontLabel);
		system.add(systemFontButton);
		JPanel drawing = new JPanel();
		drawing.add(drawingFontLabel);
		drawing.add(drawingFontButton);
		addRow(panel, 0, "Font of Menus and Dialogs:", system);
		addRow(panel, 1, "Font of Automata:", drawing);

		// Reads systemFont and drawingFont at save time, so a font picked through the Change
		// buttons is included.
		handlers.add(new ConfigurationHandler() {
			@Override
			public void update(Properties props) {
				putFont(props, Configuration.SystemFontNameKey, Configuration.SystemFontStyleKey,
						Configuration.SystemFontSizeKey, systemFont);
				putFont(props, Configuration.DrawingFontNameKey, Configuration.DrawingFontStyleKey,
						Configuration.DrawingFontSizeKey, drawingFont);
			}
		});
		return panel;
	}

	/**
	 * Stores a font the way {@link Configuration#toFont(String, String, String)} reads it back:
	 * style "0", "1" or "2" for plain, bold and italic.
	 */
	private static void putFont(Properties props, String nameKey, String styleKey, String sizeKey,
			Font font) {
		// Only a style exactly equal to BOLD or ITALIC gets "1" or "2". A bold italic font (style
		// 3) matches neither, so it is stored as "0".
		String style = font.getStyle() == Font.BOLD ? "1" : font.getStyle() == Font.ITALIC ? "2" : "0";
		props.setProperty(nameKey, font.getName());
		props.setProperty(styleKey, style);
		props.setProperty(sizeKey, String.valueOf(font.getSize()));
	}

	/**
	 * Every matching entry sets the index. With no match, the current selection stays, and a
	 * stored value that differs only in case still selects its entry.
	 */
	private static void selectIgnoringCase(JComboBox box, String[] choices, String value) {
		for (int i = 0; i < choices.length; i++)
			if (choices[i].equalsIgnoreCase(value))
				box.setSelectedIndex(i);
	}

	/**
	 * Puts the label in column 0 and the component in column 1 of the given row, both
	 * left-aligned. The border is set again on each call to the same value.
	 */
	private static void addRow(JPanel panel, int row, String label, Component c) {
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = row;
		gc.insets = new Insets(5, 10, 5, 10);
		gc.anchor = GridBagConstraints.WEST;
		gc.gridx = 0;
		panel.add(new JLabel(label), gc);
		gc.gridx = 1;
		panel.add(c, gc);
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	/**
	 * Writes the values shown in every tab to the preference file.
	 * 
	 * @throws IOException if the file cannot be written; the values are in effect anyway
	 */
	private void save() throws IOException {
		// A fresh Properties object, so only the keys the handlers write are passed to
		// Configuration.save.
		Properties props = new Properties();
		for (ConfigurationHandler h : handlers)
			h.update(props);
		Configuration.save(props);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == systemFontButton) {
			Font f = new FontDialog(this, FontDialog.Target.System).getSelectedFont();
			// A null result leaves the font, its label and the saved value unchanged.
			if (f != null) {
				systemFont = f;
				systemFontLabel.setText(Configuration.fromFont(f));
			}
		} else if (e.getSource() == drawingFontButton) {
			Font f = new FontDialog(this, FontDialog.Target.Drawing).getSelectedFont();
			if (f != null) {
				drawingFont = f;
				drawingFontLabel.setText(Configuration.fromFont(f));
			}
		} else if (e.getSource() == ok) {
			// A failed write is reported and the dialog still closes, so the user is not left in
			// the dialog after an error.
			try {
				save();
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, "Failed to save the configuration.", "Error",
						JOptionPane.ERROR_MESSAGE);
				e1.printStackTrace();
			}
			dispose();
		} else if (e.getSource() == cancel) {
			// Cancel only disposes, which discards every edit, because handlers write nothing
			// until save().
			dispose();
		}
	}
}
