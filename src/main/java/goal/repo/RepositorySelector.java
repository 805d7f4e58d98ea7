/*
 * Shows a modal dialog listing the system-defined and user-defined repository entries. The user
 * can sort them by length or lexical order, add or delete user entries, and pick one with Open.
 * The Repository object is both the JList's model and the store that the actions change, and the
 * dialog listens to it so that added entries are re-sorted into the current order. Callers show
 * the dialog, which blocks until it is disposed, then read getSelectedEntry, which stays null
 * unless Open was pressed with a row selected.
 */
package goal.repo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Small dialog for selecting an automaton from a set of repository entries.
 */
public class RepositorySelector extends JDialog implements ActionListener, ListDataListener {

	private static final long serialVersionUID = -8696147120814573324L;

	private ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds the entries shown in the list; it is the JList model, so sorting or removing here
	 * changes what is displayed.
	 */
	private Repository repoEntries = new Repository();

	private JList list = new JList(repoEntries);
	private JLabel label = new JLabel("");

	private JButton addButton = new JButton("       Add       ");
	private JButton delButton = new JButton("       Del       ");
	private JButton openButton = new JButton("       Open       ");
	private JToggleButton lexicalToggleButton = new JToggleButton("Lexico. Order");
	private JToggleButton lengthToggleButton = new JToggleButton("   Length   ");

	/**
	 * Current sort order, reused whenever entries are added; it starts as length order to match
	 * the length toggle selected at construction.
	 */
	private Comparator<Entry> comparator = new EntryLengthComparator();
	/**
	 * Set only by the Open button; null until then.
	 */
	private Entry selected = null;

	public RepositorySelector(JFrame parent) {
		// The true flag makes the dialog modal, so setVisible blocks the caller until dispose is
		// called.
		super(parent, "Repository", true);
		this.setResizable(false);

		// init list
		list.setCellRenderer(new EntryCellRender());
		// System entries are loaded before user entries, but the sort below replaces that order.
		for (Entry e : Repository.getSystemDefinedRepository())
			repoEntries.addEntry(e);
		for (Entry e : Repository.getUserDefinedRepository())
			repoEntries.addEntry(e);

		// Selection can change by keyboard or by mouse, so both refresh the type label.
		list.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateSelectionText();
			}
		});

		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				updateSelectionText();
			}
		});

		// Listening to the model lets intervalAdded re-sort after an entry is added, for example
		// through RepositoryInput.
		repoEntries.addListDataListener(this);
		repoEntries.sort(comparator);

		// GUI
		this.getContentPane().setLayout(new BorderLayout(20, 20));

		JPanel upPanel = new JPanel();
		upPanel.setLayout(new GridLayout(1, 3, 10, 0));
		upPanel.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED),
				new EmptyBorder(new Insets(5, 5, 5, 5))));

		JLabel sortLabel = new JLabel("Sort by");
		lengthToggleButton.addActionListener(this);
		lexicalToggleButton.addActionListener(this);
		lengthToggleButton.setSelected(true);
		// Grouping the toggles keeps a single sort order selected at a time.
		buttonGroup.add(lengthToggleButton);
		buttonGroup.add(lexicalToggleButton);

		upPanel.add(sortLabel);
		upPanel.add(lengthToggleButton);
		upPanel.add(lexicalToggleButton);

		JPanel downPanel = new JPanel();
		downPanel.setLayout(new BorderLayout(10, 10));

		JScrollPane jsp = new JScrollPane(list);
		jsp.setPreferredSize(new Dimension(180, 350));
		downPanel.add(jsp, BorderLayout.CENTER);

		JPanel butPanel = new JPanel();
		butPanel.setLayout(new GridLayout(3, 1, 10, 10));
		addButton.addActionListener(this);
		delButton.addActionListener(this);
		openButton.addActionListener(this);
		butPanel.add(addButton);
		butPanel.add(delButton);
		butPanel.add(openButton);

		JPanel labelPanel = new JPanel();
		label.setForeground(new Color(30, 30, 200));
		labelPanel.add(label);

		JPanel rightPanel = new JPanel();
		rightPanel.setLayout(new GridLayout(2, 1, 0, 50));
		rightPanel.add(butPanel);
		rightPanel.add(labelPanel);

		downPanel.add(rightPanel, BorderLayout.EAST);

		JPanel upWrapper = new JPanel();
		upWrapper.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
		upWrapper.add(upPanel);

		downPanel.setBorder(new EmptyBorder(new Insets(0, 10, 10, 10)));

		getContentPane().add(upWrapper, BorderLayout.NORTH);
		getContentPane().add(downPanel, BorderLayout.CENTER);

		this.pack();
		this.setLocationRelativeTo(parent);
	}

	/**
	 * Shows which repository the selected entry comes from as a two-line HTML label, or clears the
	 * label when no row is selected (index -1).
	 */
	private void updateSelectionText() {
		String desc = "";
		if (list.getSelectedIndex() < 0) {
			label.setText(desc);
			return;
		}
		Entry e = repoEntries.getEntry(list.getSelectedIndex());
		switch (e.getType()) {
		case UserDefined:
			desc = "<html>The selected is<br/>" + "User-Defined</html>";
			break;
		case SystemDefined:
			desc = "<html>The selected is<br/>" + "System-Defined</html>";
			break;
		}
		label.setText(desc);
	}

	/**
	 * Returns the selected entry.
	 * 
	 * @return the selected entry, null will be returned if no entry is
	 *         selected.
	 */
	public Entry getSelectedEntry() {
		return selected;
	}

	/**
	 * Dispatches on the event source; the sort toggles replace the comparator and re-sort in
	 * place, so later additions keep the chosen order.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == lexicalToggleButton) {
			comparator = new EntryLexiOrderComparator();
			repoEntries.sort(comparator);
		} else if (e.getSource() == lengthToggleButton) {
			comparator = new EntryLengthComparator();
			repoEntries.sort(comparator);
		} else if (e.getSource() == addButton) {
			// Show add dialog
			RepositoryInput dialog = new RepositoryInput(this, repoEntries);
			dialog.setVisible(true);
		} else if (e.getSource() == openButton) {
			// Remember the selected entry and close the dialog
			selected = (Entry) list.getSelectedValue();
			// With nothing selected the dialog stays open and selected remains null.
			if (selected != null)
				this.dispose();
		} else if (e.getSource() == delButton) {
			Entry entry = (Entry) list.getSelectedValue();
			if (entry != null) {
				switch (entry.getType()) {
				case UserDefined:
					// User entries are removed both from the displayed model and from the stored
					// user repository; system entries are refused with a message instead.
					repoEntries.remove(entry);
					Repository.removeEntry(entry);
					break;
				case SystemDefined:
					JOptionPane.showMessageDialog(this,
							"You cannot delete an automaton in the system repository");
					break;
				}
			}
		}
	}

	/**
	 * Each change handler reattaches the same model to the list.
	 */
	public void contentsChanged(ListDataEvent e) {
		list.setModel(repoEntries);
	}

	/**
	 * Re-sorts with the current comparator so an added entry lands in its ordered place rather
	 * than at its insertion point.
	 */
	public void intervalAdded(ListDataEvent e) {
		repoEntries.sort(comparator);
		list.setModel(repoEntries);
	}

	public void intervalRemoved(ListDataEvent e) {
		list.setModel(repoEntries);
	}

}
