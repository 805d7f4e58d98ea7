/*
 * Builds a panel for typing a QPTL formula into a supplied text field. A combo box offers labelled
 * sample formulas, and choosing one copies its formula text into the field. A label states whether
 * the repository will be used, read from the configuration once at construction. A read-only text
 * area lists numbered example formulas. initialize must run before the combo box is built, because
 * the box takes the sample labels when it is created.
 */
package goal.gui.editor;

import goal.config.Configuration;
import goal.gui.menu.EditPopupMenu;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import welvomex.gui.editor.Editable;
import welvomex.gui.editor.PopupTextField;

public class QPTLEditorPanel extends JPanel implements Editable, ActionListener {

	static final long serialVersionUID = 3917577518611507798L;

	/**
	 * Keys are the labels shown in the combo box, and values are the texts put into the field.
	 * Insertion order is kept, so the box lists samples in the order initialize adds them.
	 */
	private LinkedHashMap<String, String> samples = new LinkedHashMap<String, String>();

	/**
	 * Each entry becomes one numbered line of the examples text area.
	 */
	private ArrayList<String> illustrates = new ArrayList<String>();

	/**
	 * Refers to the same QPTLFormula object that the constructor receives.
	 */
	PopupTextField formula = null;

	public QPTLEditorPanel(QPTLFormula formula) {

		// This must come first, since the combo box below copies the keys at creation; if it ran
		// later, the box and the examples area would be empty.
		initialize();

		this.formula = formula;

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;

		c.anchor = GridBagConstraints.CENTER;
		// REMAINDER puts each added pane on its own row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		JPanel hintPane = new JPanel();
		hintPane.setLayout(new BoxLayout(hintPane, BoxLayout.LINE_AXIS));
		hintPane.add(new JLabel("Enter a QPTL (Quantified Propositional Temporal Logic) formula below:"));
		hintPane.add(add(Box.createHorizontalGlue()));
		add(hintPane, c);

		// Items are the map keys, and selecting one triggers actionPerformed.
		JComboBox sampleBox = new JComboBox(samples.keySet().toArray());
		sampleBox.addActionListener(this);

		formula.setPopupMenu(new EditPopupMenu(formula));
		formula.setPreferredSize(new Dimension(350, 30));

		JPanel formulaPane = new JPanel();
		formulaPane.setLayout(new BoxLayout(formulaPane, BoxLayout.LINE_AXIS));
		formulaPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		formulaPane.add(Box.createHorizontalGlue());
		formulaPane.add(formula);
		formulaPane.add(sampleBox);
		// Rows after the hint align to the leading edge.
		c.anchor = GridBagConstraints.LINE_START;
		add(formulaPane, c);

		JPanel repoHintPane1 = new JPanel();
		JPanel repoHintPane2 = new JPanel();
		repoHintPane1.setLayout(new BoxLayout(repoHintPane1, BoxLayout.LINE_AXIS));
		repoHintPane2.setLayout(new BoxLayout(repoHintPane2, BoxLayout.LINE_AXIS));
		String outputtemp = "";
		// The configuration is read once, so changing the preference afterwards leaves this text
		// unchanged.
		if (Configuration.getUseRepo()) {
			outputtemp = "be applied";
		} else {
			outputtemp = "NOT be applied even";
		}
		repoHintPane1.add(new JLabel("The Repository will " + outputtemp
				+ " if the input formula is identical to some formula in the Repository."));
		repoHintPane2.add(new JLabel("The relevant option may be changed in Preference."));
		add(repoHintPane1, c);
		add(repoHintPane2, c);

		JPanel illustratePane = new JPanel();
		JTextArea area = new JTextArea();
		area.append("Some examples of QPTL formulae (you may copy and paste):\n");
		for (int i = 0; i < illustrates.size(); i++) {
			Object illustrate = illustrates.get(i);
			// Numbering starts at 1, so the first entry reads "  1. <> p // or F p".
			area.append("  " + (i + 1) + ". " + illustrate.toString() + "\n");
		}
		area.setEditable(false);
		illustratePane.add(area);
		// With NONE, the examples pane keeps its preferred size instead of stretching across the
		// width.
		c.fill = GridBagConstraints.NONE;
		add(illustratePane, c);
	}

	private void initialize() {
		// Most labels equal their formula text, but some differ, such as the label "[] <>p" with
		// the value "[] <> p".
		samples.put("() p", "() p");
		samples.put("[] p", "[] p");
		samples.put("<> p", "<> p");
		samples.put("p U q", "p U q");
		samples.put("p W q", "p W q");
		samples.put("<> [] p", "<> [] p");
		samples.put("[] <>p", "[] <> p");
		samples.put("[] (p --> <> q)", "[] (p --> <> q)");
		samples.put("[] (p --> p W q)", "[] (p --> p W q)");

		samples.put("(-) p", "(-) p");
		samples.put("(~) p", "(~) p");
		samples.put("[-] p", "[-] p");
		samples.put("<-> p", "<-> p");
		samples.put("p S q", "p S q");
		samples.put("p B q", "p B q");
		samples.put("[] ([-] p \\/ [-] q)", "[] ([-] p \\/ [-] q)");
		samples.put("[] (p --> <-> q)", "[] (p --> <-> q)");
		samples.put("[] (p --> p B q)", "[] (p --> p B q)");

		// Here the label adds a name and wraps the formula in parentheses, while the value holds
		// only the formula.
		samples.put("\"Even p\" (E t : t /\\ [] (t <--> () (~ t)) /\\ [] (t --> p))",
				"E t : t /\\ [] (t <--> () (~ t)) /\\ [] (t --> p)");
		samples.put("p Until q (E t : t /\\ [] (t --> q \\/ (p /\\ () t)) /\\ ~ ([] t))",
				"E t : t /\\ [] (t --> q \\/ (p /\\ () t)) /\\ ~ ([] t)");
		samples.put("p Since q (E t : t /\\ [-] (t --> q \\/ (p /\\ (-) t)))",
				"E t : t /\\ [-] (t --> q \\/ (p /\\ (-) t))");

		illustrates.add("<> p // or F p");
		illustrates.add("[] <> p // or G F p or G (F p)");
		illustrates.add("[] (p --> <-> q) // or G (p --> O q) or G (p --> (O q))");
		illustrates.add("[] (~ p \\/ () q) // or G (~ p \\/ X q)) or G (~ p \\/ (X q))");
		illustrates.add("E t : t /\\ [] (t <--> () (~ t)) /\\ [] (t --> p)");
		illustrates.add("A t : [] (t \\/ p)");
	}

	public void actionPerformed(ActionEvent ae) {
		// The cast assumes the source is a combo box; only sampleBox registers this listener here.
		JComboBox cb = (JComboBox) ae.getSource();
		String formulaName = (String) cb.getSelectedItem();
		// The selected label is looked up in samples to get the text to insert.
		formula.setText(samples.get(formulaName).toString());
	}

	public String getDescription() {
		// An empty string is returned as the description.
		return "";
	}

	/**
	 * The returned object is the formula text field itself.
	 */
	public Object getEditObject() {
		return formula;
	}

}
