/*
 * Lays out a dialog, owned by an ACCList, that lists the members of an acceptance set being
 * edited. It offers Add All, Delete, Cancel and OK buttons and a hint that says whether states or
 * transitions are picked in the diagram. Subclasses such as HandleStatesDialog override
 * actionPerformed, showSet and updateAccSet to do the set handling. Closing the window cancels the
 * ACCList's temporary set, and showGUI moves the dialog onto the ACCList's position before showing
 * it.
 */
package goal.gui.editor;

import goal.automata.ACC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.gui.environment.EnvironmentFrame;

public class HandleAccDialog extends JPanel implements ActionListener,
ListSelectionListener {

	private static final long serialVersionUID = -8215986724455679311L;
	/**
	 * These fields are package-visible, so HandleStatesDialog uses the list, buttons and frame
	 * directly.
	 */
	ACCList accList = null;
	ACCTool accTool = null;
	JList list = null;
	/**
	 * listModel is not set here; subclasses assign it when they fill the list.
	 */
	DefaultListModel listModel;
	JButton setBut = null;
	JButton cancelBut = null;
	JButton addAllBut = null;
	JButton deleteBut = null;
	JDialog frame = null;
	EnvironmentFrame envframe = null;

	public HandleAccDialog(EnvironmentFrame envframe, String title, ACCList accList, ACCTool accTool) {
		this.envframe = envframe;
		frame = new JDialog(accList);
		frame.setTitle(title);
		this.accList = accList;
		this.accTool = accTool;

		list = new JList();
		// Only one contiguous range can be selected, and with a visible row count of -1 the
		// horizontally wrapping list fits as many items per line as its width allows.
		list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);
		list.addListSelectionListener(this);

		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(list);
		scroll.setSize(200, 100);

		JPanel butPane = new JPanel();
		setBut = new JButton("OK");
		cancelBut = new JButton("Cancel");
		addAllBut = new JButton("Add All");
		deleteBut = new JButton("Delete");
		setBut.addActionListener(this);
		cancelBut.addActionListener(this);
		addAllBut.addActionListener(this);
		deleteBut.addActionListener(this);
		deleteBut.setEnabled(false);

		butPane.setLayout(new BoxLayout(butPane, BoxLayout.PAGE_AXIS));
		JPanel b1 = new JPanel();
		b1.add(addAllBut);
		b1.add(deleteBut);
		b1.add(cancelBut);
		b1.add(setBut);

		JPanel infoPane = new JPanel();
		infoPane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		// The hint depends on whether the automaton's acceptance condition is made of transitions
		// or of states.
		if (accList.getAutomaton().getACC().getElementType() ==
				ACC.ACCElementType.TRANSITION)
			infoPane.add(new JLabel("Left-click a transition in the transition diagram"),c);
		else
			infoPane.add(new JLabel("Left-click a state in the transition diagram"),c);
		infoPane.add(new JLabel("to toggle the selection."), c);

		butPane.add(infoPane);
		butPane.add(b1);

		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		add(butPane, BorderLayout.PAGE_END);

		setOpaque(true);
		frame.setContentPane(this);
		// Closing the window counts as Cancel: the ACCList drops its temporary set before the
		// dialog hides.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancel();
				frame.setVisible(false);
			}
		});
		frame.pack();
		// After pack the dialog is widened and heightened to at least the ACCList's size; for
		// example, a packed 180x120 dialog with a 300x100 list becomes 300x120.
		frame.setSize(Math.max(accList.getWidth(), frame.getWidth()),
				Math.max(accList.getHeight(), frame.getHeight()));
		frame.setLocation(accList.getLocation());
	}

	public void actionPerformed(ActionEvent event) {

	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		Object select = list.getSelectedValue();
		if (select == null)
			deleteBut.setEnabled(false);
		else
			deleteBut.setEnabled(true);

	}

	public void setTitle(String title) {
		frame.setTitle(title);
	}

	protected void cancel() {
		accList.cancelTempSet();
	}

	public void showGUI() {
		updatePosition();
		frame.setVisible(true);
	}

	/**
	 * Adds st to the caller's vector F itself when absent, then shows every element of F in a
	 * fresh model.
	 */
	public void fillIn(Vector F, State st) {
		DefaultListModel lm = new DefaultListModel();
		if (!F.contains(st))
			F.add(st);
		for (int i = 0; i < F.size(); i++) {
			lm.addElement(F.get(i));
		}
		list.setModel(lm);
	}

	public void showSet(Vector Fi) {
	}

	public void updateAccSet(State st) {
	}

	public void updateAccSet(Transition trans) {
	}

	protected void updatePosition() {
		if (accList != null) 
			frame.setLocation(accList.getLocation());
	}

}
