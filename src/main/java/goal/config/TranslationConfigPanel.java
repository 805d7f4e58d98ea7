/*
 * Swing panel holding three formula-translation settings: whether to use the repository, whether
 * to apply divide and conquer, and the default translation algorithm. The constructor takes each
 * control's starting value from the Configuration getters and lays the controls out in two aligned
 * columns through addRow. update copies the current selections back into a Properties object as
 * strings under three keys.
 */
package goal.config;

import goal.gui.Dialog;

import java.awt.Component;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TranslationConfigPanel extends JPanel implements
		ConfigurationHandler {
	private static final long serialVersionUID = -1748239643083059343L;
	
	/**
	 * Entries are stored and restored by position, so the order here fixes what each saved index
	 * means, e.g. index 4 is "Extended LTL2AUT+"; reordering would change the meaning of saved
	 * values.
	 */
	String[] translation_algos = new String[] {"Tableau (MP)", "Incremental Tableau (KMMP)", 
			"Temporal Tester (KP)", "Extended On-The-Fly (GPVW+)", "Extended LTL2AUT+", "PLTL2BA"};
	
	JCheckBox checkRepoCheckBox = new JCheckBox();
	JComboBox translationComboBox = new JComboBox(translation_algos);
	JCheckBox dnc = new JCheckBox();
	int entryHeight = 35;
	
	/**
	 * hg1 collects the label column, hg2 the input column and vg the stacked rows; they are
	 * created in the constructor before any addRow call uses them.
	 */
	private GroupLayout layout = null;
	private GroupLayout.Group hg1 = null, hg2 = null, vg = null;
	
	public TranslationConfigPanel(Dialog owner) {
		layout = new GroupLayout(this);
		setLayout(layout);
		setFocusTraversalPolicyProvider(true);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		hg1 = layout.createParallelGroup();
		hg2 = layout.createParallelGroup();
		vg = layout.createSequentialGroup();
		// One sequential group placing the label column before the input column lines up every
		// label on the left and every input on the right.
		layout.setHorizontalGroup(layout.createParallelGroup()
				.addGroup(layout.createSequentialGroup().addGroup(hg1)
						.addGroup(hg2)));
		layout.setVerticalGroup(vg);
		
		Properties props = new Properties();
		try {
			FileInputStream fis = new FileInputStream("GOAL.ini");
			props.load(fis);
			fis.close();
		} catch (FileNotFoundException ex) {
			System.out
					.println("Configuration file \"GOAL.ini\" does not exist, using default configuration.");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		JLabel checkRepo_label = new JLabel("<html>Use the Repository for Formula Translation:</html>");
		checkRepoCheckBox.setSelected(Configuration.getUseRepo());
		
		JLabel dnc_label = new JLabel("<html>Apply divide and conquer to translation algorithms<br/>"
				+ "from QPTL to BA (NBW)</html>");
		dnc.setSelected(Configuration.getDivideAndConquer());
		dnc.setToolTipText("<html>Divide a QPTL formula into a set of temporal formulae<br/>"
				+ "connected by boolean operators from a top-down manner.<br/>"
				+ "Translate the temporal sub-formulae by the translation<br/>"
				+ "algorithm and then combine the results by automaton<br/>"
				+ "operations. Note that simplification will be applied<br/>"
				+ "after each translation step or automaton operation.</html>");
		
		JLabel onthefly_label = new JLabel("<html>Default Translation Algorithm:<br/>"
				+ "(for Containment and Equivalence Tests, default: Extended LTL2AUT+)</html>");
		// JComboBox rejects an index below -1 or past the last entry with
		// IllegalArgumentException, so the stored algorithm must lie in 0 to 5 (or be -1).
		translationComboBox.setSelectedIndex(Configuration.getTranslationAlgorithm());
		
		addRow(checkRepo_label, checkRepoCheckBox);
		addRow(dnc_label, dnc);
		addRow(onthefly_label, translationComboBox);
		
	}
	
	/**
	 * Puts the label in the left column and the input in the right, and adds a centered,
	 * non-resizable parallel row to the vertical sequence, so each row is as tall as its taller
	 * component.
	 */
	private void addRow(Component label, Component input) {
		hg1.addComponent(label);
		hg2.addComponent(input);
		vg.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER, false)
				.addComponent(label).addComponent(input));
	}

	@Override
	public void update(Properties props) {
		// Booleans are written as "true" or "false".
		props.setProperty(Configuration.UseRepoKey, ""+checkRepoCheckBox.isSelected());
		// The combo box index is saved as text, e.g. "4" when Extended LTL2AUT+ is chosen.
		props.setProperty("tranAlg", ""+translationComboBox.getSelectedIndex());
		props.setProperty("divide_and_conquer", String.valueOf(dnc.isSelected()));
		
	}
}
