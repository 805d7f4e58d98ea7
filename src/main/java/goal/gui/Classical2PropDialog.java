/*
 * Offers a two-column table of an automaton's distinct non-empty transition labels, where the user
 * types a replacement for each, then passes the resulting old-to-new map to the automaton's
 * classical2Prop conversion. The constructor collects the labels, builds the table and shows the
 * dialog pinned to the owner frame's bottom-right corner. Pressing OK runs doConvert, which checks
 * every row against the alphabet type opposite to the automaton's current one. Nothing changes
 * unless every row holds a valid entry; then the dialog closes and the frame showing the automaton
 * gets a fresh menu bar and title.
 */
package goal.gui;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.gui.menu.MenuBarCreator;
import goal.util.HashSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

public class Classical2PropDialog extends JDialog {
	private static final long serialVersionUID = -7365029060876178092L;

	private String columnNames[] = { "Old Label", "New Label" };

	private JTable table;

	private Automaton automaton;

	/**
	 * the set to store the labels on the transitions
	 */
	private Set<String> transitionLabelSet = new HashSet<String>();

	private JScrollPane spanel;

	private JLabel infoLabel = new JLabel();

	private JPanel bottomPanel = new JPanel();

	private JButton okButton = new JButton("OK");

	/**
	 * Table model whose column 0 holds the old labels and column 1 the user's entries; doConvert
	 * reads it row by row.
	 */
	private DefaultTableModel ctm = null;

	public Classical2PropDialog(Automaton automaton, JFrame frame) {
		super(frame);

		this.automaton = automaton;

		Transition[] transitions = automaton.getTransitions();

		for (int i = 0; i < transitions.length; i++) {

			// skip the empty labeled transition
			if (((FSATransition) transitions[i]).getLabel().equals(""))
				continue;

			// Each label is added only once, so a label used on several transitions still yields a
			// single table row.
			if (!transitionLabelSet.contains(((FSATransition) transitions[i])
					.getLabel()))
				transitionLabelSet.add(((FSATransition) transitions[i])
						.getLabel());
		}

		// Column 1 is left null, and a row still null when OK is pressed counts as unfilled.
		Object[][] data = new Object[transitionLabelSet.size()][2];
		Iterator<String> i = transitionLabelSet.iterator();
		int j = 0;
		while (i.hasNext()) {
			data[j][0] = i.next();
			j++;
		}
		ctm = new DefaultTableModel(data, columnNames);
		table = new JTable(ctm);
		spanel = new JScrollPane(table);
		spanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		spanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doConvert();
			}
		});

		getContentPane().add(spanel);

		JPanel FullPane = new JPanel();

		JPanel labelPanel = new JPanel();

		labelPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// A JTable keeps an entry in its editor until editing stops, so a cell still being typed
		// in when OK is pressed is read as empty by doConvert.
		infoLabel.setText("<html><center>Press \u201cEnter/Return\u201d </center><center>after typing in an entry.</center></html>");
		labelPanel.add(infoLabel, c);

		bottomPanel.setLayout(new FlowLayout());
		bottomPanel.add(okButton);

		FullPane.setLayout(new BoxLayout(FullPane, BoxLayout.PAGE_AXIS));
		FullPane.add(labelPanel);
		FullPane.add(bottomPanel);

		getContentPane().add(FullPane, BorderLayout.SOUTH);

		pack();

		// The fixed 200 by 300 size replaces the size that pack computed.
		setSize(200, 300);

		double x = 0;
		double y = 0;

		x = frame.getBounds().getMaxX();
		y = frame.getBounds().getMaxY();

		// Example: if the owner's bounds end at x 800 and y 600, the 200 by 300 dialog is placed
		// at 600, 300, flush with the owner's bottom-right corner.
		x -= getBounds().width;
		y -= getBounds().height;

		setLocation((int) x, (int) y);
		setVisible(true);
	}

	public void doConvert() {

		Map<Object,Object> labelMap = new HashMap<Object, Object>();

		EnvironmentFrame ef = null;

		for (EnvironmentFrame frame : Universe.frames()) {
			// Frames are matched by identity; if several frames hold this automaton, the last one
			// in iteration wins.
			if (frame.getEnvironment().getObject() == automaton) {
				ef = frame;
			}
		}

		// The target alphabet is the other one: a propositional automaton's new labels must be
		// valid classical atomics, and any other automaton's must be valid propositional ones.
		AlphabetType type = (automaton.getAlphabetType() == AlphabetType.PROPOSITIONAL) ? AlphabetType.CLASSICAL : AlphabetType.PROPOSITIONAL;

		// check whether the text in the table text fields are correct atomic
		// type
		for (int i = 0; i < ctm.getRowCount(); i++) {

			Object value = ctm.getValueAt(i, 1);
			// an empty cell is reported below as an incomplete table
			if (value == null) {
				labelMap.put(ctm.getValueAt(i, 0), null);
				continue;
			}

			// Entries are trimmed, so surrounding spaces never reach validation or the map.
			String atomic = value.toString().trim();

			if (!type.isValidAtomic(atomic)) {
				JOptionPane.showMessageDialog(this, "\"" + atomic + "\""
						+ " is not a valid " + type.getSymbolName() + ".");
				// The first invalid entry aborts the whole conversion before the automaton is
				// changed.
				return;
			}
			labelMap.put(ctm.getValueAt(i, 0), atomic);
		}

		// The null placeholders stored for empty cells are what this check detects.
		if (!labelMap.containsValue(null)) {
			this.automaton.classical2Prop(labelMap);
		} else {
			JOptionPane.showMessageDialog(this, "The table is not full.",
					"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

		dispose();
		// After conversion the frame's menu bar is rebuilt through MenuBarCreator and its title
		// refreshed, so both are produced from the converted automaton.
		JMenuBar jb = MenuBarCreator.getMenuBar(ef);
		ef.setJMenuBar(jb);
		ef.refreshTitle();
		ef.setVisible(true);

	}

}
