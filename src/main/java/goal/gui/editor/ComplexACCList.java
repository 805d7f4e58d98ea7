/*
 * Shows an automaton's acceptance condition as a list of sets and lets the user create, remove or
 * update those sets through a panel with four buttons and a state- or transition-picking dialog.
 * resolveACC builds the rows: single-set types give one row Fi per set, and pair types give two
 * rows per pair, Ei then Fi. valueChanged records the clicked row in preSelected and highlights
 * that set through accTool. The buttons call create, delete or update, and the dialog hands its
 * chosen elements back through receiveTempStateSet. That method edits the ACC vector according to
 * accTool's action type, resets the action to NOACTION and shows the list again. Parity types keep
 * their sets disjoint by removing the chosen elements from every other set.
 */
package goal.gui.editor;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.util.Pair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

import welvomex.automata.State;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * List variant for acceptance conditions made of several sets or of (Ei, Fi) pairs, rather than a
 * single set.
 */
public class ComplexACCList extends ACCList {

	private static final long serialVersionUID = 3956833730218650732L;
	/**
	 * Remove and Update start disabled and are switched on by valueChanged once a row is selected;
	 * Create and OK start enabled.
	 */
	private JButton delButton, addButton = new JButton("Create"), updButton,
			OKButton;

	public ComplexACCList(EnvironmentFrame envframe, Automaton omega,
			ACCTool accTool) {
		// The superclass supplies listScrollPane, which is stacked above the info label and the
		// button row.
		super(envframe, omega, accTool);

		addButton.addActionListener(this);
		addButton.setEnabled(true);

		delButton = new JButton("Remove");
		delButton.addActionListener(this);
		delButton.setEnabled(false);

		updButton = new JButton("Update");
		updButton.addActionListener(this);
		updButton.setEnabled(false);

		OKButton = new JButton("OK");
		OKButton.addActionListener(this);
		OKButton.setEnabled(true);

		JPanel infoPane = new JPanel();
		JPanel buttonPane = new JPanel();
		JPanel FullPane = new JPanel();

		buttonPane.add(delButton);
		buttonPane.add(addButton);
		buttonPane.add(updButton);
		buttonPane.add(OKButton);

		infoPane.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		infoLabel = new JLabel("To select a set, left-click it.");
		infoPane.add(infoLabel, c);

		setTitle();

		FullPane.setLayout(new BoxLayout(FullPane, BoxLayout.PAGE_AXIS));
		FullPane.add(listScrollPane);
		FullPane.add(infoPane);
		FullPane.add(buttonPane);

		add(FullPane);

		// Runs after the panels are added, so the list is filled only once the layout exists.
		extracted();
		fillInList();
	}

	@Override
	public HandleAccDialog getHandler() {
		ACC acc = getAutomaton().getACC();

		if (Handler == null) {

			if (acc != null
					&& (acc.getSetType() == ACC.ACCSetType.PARITY
							|| acc.getSetType() == ACC.ACCSetType.GBUCHI
							|| acc.getSetType() == ACC.ACCSetType.MULLER
							|| acc.getSetType() == ACC.ACCSetType.TGBUCHI
							|| acc.getSetType() == ACC.ACCSetType.TMULLER || acc
								.getSetType() == ACC.ACCSetType.TPARITY)) {
				/*
				 * acc made of single sets F0, F1, ...
				 */
				switch (accTool.getActionType()) {
				case ACCTool.UPDATE:
					Handler = newHandler("F" + preSelected);
					break;
				case ACCTool.CREATE:
					Handler = newHandler("F" + acc.getACC().size());
					break;
				default:
					break;
				}
			} else {
				/*
				 * acc made of pairs (Ei, Fi): even list index is Ei, odd is Fi
				 */
				switch (accTool.getActionType()) {
				// Row index maps to pair index by halving: row 4 gives "E2" and row 5 gives "F2".
				case ACCTool.UPDATE:
					if (preSelected % 2 == 0)
						Handler = newHandler("E" + preSelected / 2);
					else
						Handler = newHandler("F" + preSelected / 2);
					break;
				default:
					break;
				}
			}

		} else {
			// The dialog already exists, so only its title is rebuilt, using the same index rules
			// as the first-call branch above.
			if (acc != null
					&& (acc.getSetType() == ACC.ACCSetType.PARITY
							|| acc.getSetType() == ACC.ACCSetType.GBUCHI
							|| acc.getSetType() == ACC.ACCSetType.MULLER
							|| acc.getSetType() == ACC.ACCSetType.TGBUCHI
							|| acc.getSetType() == ACC.ACCSetType.TMULLER || acc
								.getSetType() == ACC.ACCSetType.TPARITY)) {
				/*
				 * acc made of single sets F0, F1, ...
				 */
				switch (accTool.getActionType()) {
				case ACCTool.UPDATE:
					Handler.setTitle((acc.getElementType() == ACC.ACCElementType.TRANSITION ? "Select Transitions for F"
							: "Select States for F") + preSelected);
					break;
				case ACCTool.CREATE:
					Handler.setTitle((acc.getElementType() == ACC.ACCElementType.TRANSITION ? "Select Transitions for F"
							: "Select States for F") + acc.getACC().size());
					break;
				default:
					break;
				}
			} else {
				/*
				 * acc made of pairs (Ei, Fi): even list index is Ei, odd is Fi
				 */
				switch (accTool.getActionType()) {
				case ACCTool.UPDATE:
					if (preSelected % 2 == 0)
						Handler.setTitle((acc.getElementType() == ACC.ACCElementType.TRANSITION ? "Select Transitions for E"
								: "Select States for E") + preSelected / 2);
					else
						Handler.setTitle((acc.getElementType() == ACC.ACCElementType.TRANSITION ? "Select Transitions for F"
								: "Select States for F") + preSelected / 2);
					break;
				default:
					break;
				}
			}

		}

		return Handler;

	}

	/**
	 * Picks the transition dialog or the state dialog from the ACC's element type. The dialog is
	 * also stored in Handler, so later calls to getHandler reuse it.
	 */
	private HandleAccDialog newHandler(String title) {
		if (omega.getACC().getElementType() == ACC.ACCElementType.TRANSITION) {
			Handler = new HandleTransitionDialog(this.getEnvFrame(),
					"Select Transitions for " + title, this, accTool);
		} else {
			Handler = new HandleStatesDialog(this.getEnvFrame(),
					"Select States for " + title, this, accTool);
		}
		return Handler;
	}

	@Override
	public void setEnable(boolean enable) {

		enabled = enable;

		// Parity hints tell the user that adding an element to Fj moves it there, because the
		// receive methods strip chosen elements from the other sets.
		if (omega.getACC().getSetType() == ACC.ACCSetType.PARITY) {
			infoLabel
					.setText("<html>"
							+ "<center>To select a set, left-click it.</center>"
							+ "<center>To move a state from Fi to Fj,</center>"
							+ "<center>simply add the state to Fj</center>"
							+ "</html>");
		} else if (omega.getACC().getSetType() == ACC.ACCSetType.TPARITY) {
			infoLabel
					.setText("<html>"
							+ "<center>To select a set, left-click it.</center>"
							+ "<center>To move a transition from Fi to Fj,</center>"
							+ "<center>simply add the transition to Fj</center>"
							+ "</html>");
		}

		if (enable) {
			addButton.setEnabled(true);
			delButton.setEnabled(false);
		} else {
			// A disabled list hides the hint and the Create, Remove and Update buttons; OK stays
			// visible so the window can still be closed.
			infoLabel.setText("");
			infoLabel.setVisible(false);
			addButton.setVisible(false);
			delButton.setVisible(false);
			updButton.setVisible(false);
		}

	}

	@Override
	protected DefaultListModel resolveACC()
	{
		// A null ACC gives an empty model, and an ACC with no sets gives a single "empty" row.
		DefaultListModel lm = new DefaultListModel();
		if (this.getAutomaton().getACC() == null) {
			return lm;
		}

		Vector F = null;
		String item = null;

		Automaton aut = this.getAutomaton();
		switch (aut.getACC().getSetType()) {
		case GBUCHI:
		case MULLER:
		case PARITY:
		case TGBUCHI:
		case TMULLER:
		case TPARITY:
			F = (Vector) aut.getACC().getACC();
			if (F.size() == 0) {
				item = "";
				item += "empty";
				lm.addElement(item);
				break;
			}
			for (int i = 0; i < F.size(); i++) {
				Vector Fi = (Vector) F.get(i);
				item = setListItem("F", i, Fi);
				lm.addElement(item);
			}
			break;
		case RABIN:
		case STREETT:
		case TRABIN:
		case TSTREETT:
			F = (Vector) aut.getACC().getACC();
			if (F.size() == 0) {
				item = "";
				item += "empty";
				lm.addElement(item);
				break;
			}
			// Pair i yields rows 2i (E) and 2i+1 (F); getAcceptingSet and delete decode a row
			// index with /2 and %2 to match this layout.
			for (int i = 0; i < F.size(); i++) {
				Pair pi = (Pair) F.get(i);
				item = setListItem("E", i, pi.E);
				lm.addElement(item);
				item = setListItem("F", i, pi.F);
				lm.addElement(item);
			}
			break;
		}

		return lm;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {

		// With no accTool, selection events are logged and otherwise ignored.
		if (accTool == null) {
			debug.println("ACCList", "acctool null exception");
			return;
		}

		ACC acc = this.getAutomaton().getACC();
		int index = list.getSelectedIndex();

		if (enabled == false) {
			return;
		}
		// With no ACC, no sets or no selected row, both Remove and Update are switched off and
		// nothing is highlighted.
		if (acc == null || acc.getACC().isEmpty()) {
			delButton.setEnabled(false);
			updButton.setEnabled(false);
			return;
		} else if (index == -1) {
			delButton.setEnabled(false);
			updButton.setEnabled(false);
			return;
		} else if (enabled) {
			updButton.setEnabled(true);
			delButton.setEnabled(true);
			// Parity types switch Remove off here; the selection branch below turns it back on
			// only for the last set.
			if (acc != null)
				if (acc.getSetType() == ACC.ACCSetType.PARITY
						|| acc.getSetType() == ACC.ACCSetType.TPARITY)
					delButton.setEnabled(false);
				else
					;
			else {

				addButton.setEnabled(true);
			}
		}
		// Clicking a row while nothing is highlighted selects it. Clicking the highlighted row
		// again clears the highlight, and clicking another row moves it.
		if (selected == false) {
			accTool.setSelected(getAcceptingSet(index));
			selected = true;
			preSelected = index;
			// in parity acc only the last set (other than F0) may be removed
			if (acc != null)
				if ((acc.getSetType() == ACC.ACCSetType.PARITY || acc
						.getSetType() == ACC.ACCSetType.TPARITY)
						&& preSelected != 0
						&& acc.getACC().size() == (preSelected + 1))
					delButton.setEnabled(true);
			debug.println("ACCList", "valueChanged(), selected");
		} else {
			accTool.clearSelected();
			if (index == preSelected) {
				selected = false;
				debug.println("ACCList", "valueChanged(), remove selected");
			} else {
				accTool.setSelected(getAcceptingSet(index));
				preSelected = index;
				debug.println("ACCList", "valueChanged(), change selected");
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// OK only hides the list, and create, delete and update are dispatched by the source
		// button.
		if (ae.getSource() == addButton) {
			this.create();
		} else if (ae.getSource() == delButton) {
			this.delete();
		} else if (ae.getSource() == updButton) {
			this.update();
		} else if (ae.getSource() == OKButton) {
			this.setVisible(false);
		}
	}

	@Override
	protected Vector<Object> getAcceptingSet(int index) {

		Vector<Object> F = null;

		Automaton aut = this.getAutomaton();
		switch (aut.getACC().getSetType()) {
		case GBUCHI:
		case MULLER:
		case PARITY:
		case TGBUCHI:
		case TMULLER:
		case TPARITY:
			F = (Vector<Object>) aut.getACC().getACC().get(index);
			break;
		case RABIN:
		case STREETT:
		case TRABIN:
		case TSTREETT:
			Pair c = (Pair) aut.getACC().getACC().get(index / 2);
			F = (Vector<Object>) c.get(index % 2);
			break;
		}

		return F;
	}

	public void receiveTempSet(Vector tempSet) {

		Automaton aut = this.getAutomaton();

		switch (accTool.getActionType()) {
		// For PARITY, the chosen elements are stripped from every set here, and only then is
		// updateStateSet applied again, so the sets stay disjoint.
		case ACCTool.UPDATE:
			ACC acc = aut.getACC();
			if (acc.getSetType() == ACC.ACCSetType.PARITY) {
				State[] sts = aut.getStates();
				Iterator itr;
				Vector vst = new Vector();
				updateStateSet(tempSet);
				for (int i = 0; i < sts.length; i++) {
					vst.add(sts[i]);
				}

				for (itr = acc.getACC().iterator(); itr.hasNext();) {
					Vector c = (Vector) itr.next();
					vst.removeAll(c);
				}

				for (itr = acc.getACC().iterator(); itr.hasNext();) {
					Vector c = (Vector) itr.next();
					c.removeAll(tempSet);
				}
			}
			updateStateSet(tempSet);

			break;
		case ACCTool.CREATE:
			// Non-parity types append the chosen set as a new last set, with no check for overlap.
			switch (aut.getACC().getSetType()) {
			case GBUCHI:
			case MULLER:
			case RABIN:
			case STREETT:
			case TGBUCHI:
			case TMULLER:
			case TRABIN:
			case TSTREETT:
				Vector F = aut.getACC().getACC();
				F.add(tempSet);
				this.accTool.setActionType(ACCTool.NOACTION);
				this.setVisible(true);
				return;

			// Parity strips the chosen elements from the existing sets before appending, so the
			// new last set shares no element with them.
			case PARITY:
			case TPARITY:
				F = aut.getACC().getACC();

				for (Iterator itr = F.iterator(); itr.hasNext();) {
					Vector c = (Vector) itr.next();
					c.removeAll(tempSet);
				}
				F.add(tempSet);
				this.accTool.setActionType(ACCTool.NOACTION);
				this.setVisible(true);
				return;
			default:
				// An unexpected set type ends the whole program with exit status 1.
				debug.println("ACCList",
						"receiveTempStateSet(), wrong ACC type");
				System.exit(1);
				this.accTool.setActionType(ACCTool.NOACTION);
				this.setVisible(true);
				return;
			}

		default:
			debug.println("ACCList", "receiveTempStateSet(), wrong actionType");
			System.exit(1);
			break;
		}

		// Only the UPDATE path reaches here; the CREATE cases reset the action and show the list
		// themselves before returning.
		this.accTool.setActionType(ACCTool.NOACTION);
		this.setVisible(true);
	}

	// updates the selected set, or adds the new set on creation
	@Override
	public void receiveTempStateSet(Vector tempSet) {

		Automaton aut = this.getAutomaton();

		switch (accTool.getActionType()) {
		case ACCTool.UPDATE:
			ACC acc = aut.getACC();
			// Only PARITY and TPARITY move elements between sets here; other types keep any overlap.
			if (acc.getSetType() == ACC.ACCSetType.PARITY
					|| acc.getSetType() == ACC.ACCSetType.TPARITY) {
				State[] sts = aut.getStates();
				Iterator<Vector> itr;
				Vector<State> vst = new Vector<State>();
				updateStateSet(tempSet);
				for (int i = 0; i < sts.length; i++) {
					vst.add(sts[i]);
				}

				for (itr = acc.getACC().iterator(); itr.hasNext();) {
					Vector c = itr.next();
					vst.removeAll(c);
				}

				for (itr = acc.getACC().iterator(); itr.hasNext();) {
					Vector c = itr.next();
					c.removeAll(tempSet);
				}
			}
			updateStateSet(tempSet);

			break;
		case ACCTool.CREATE:
			switch (aut.getACC().getSetType()) {
			case GBUCHI:
			case MULLER:
			case RABIN:
			case STREETT:
			case TGBUCHI:
			case TMULLER:
			case TRABIN:
			case TSTREETT:
				Vector F = aut.getACC().getACC();
				F.add(tempSet);
				this.accTool.setActionType(ACCTool.NOACTION);
				this.setVisible(true);
				return;

			case PARITY:
			case TPARITY:
				F = aut.getACC().getACC();

				for (Iterator itr = F.iterator(); itr.hasNext();) {
					Vector c = (Vector) itr.next();
					c.removeAll(tempSet);
				}
				F.add(tempSet);
				this.accTool.setActionType(ACCTool.NOACTION);
				this.setVisible(true);
				return;

			default:
				debug.println("ACCList",
						"receiveTempStateSet(), wrong ACC type");
				System.exit(1);
				this.accTool.setActionType(ACCTool.NOACTION);
				this.setVisible(true);
				return;
			}

		default:
			debug.println("ACCList", "receiveTempStateSet(), wrong actionType");
			System.exit(1);
			break;
		}

		this.accTool.setActionType(ACCTool.NOACTION);
		this.setVisible(true);
	}

	public boolean create() {
		// The action is set to CREATE before getHandler is called, so the dialog gets the title
		// for the new set's index; the highlight is cleared first.
		accTool.setActionType(ACCTool.CREATE);
		accTool.clearSelected();

		Automaton aut = this.getAutomaton();
		ACC acc = aut.getACC();

		switch (acc.getSetType()) {

		case RABIN:
		case STREETT:
		case TRABIN:
		case TSTREETT:
			// Pair types get a new empty pair at once, with no dialog, so the action returns to
			// NOACTION straight away. Its E and F sets are filled later by updating their rows.
			acc.getACC().add(new Pair());
			this.setVisible(true);
			accTool.setActionType(ACCTool.NOACTION);
			break;

		default:
			// Other types hide the list and open the dialog with no starting set; the list comes
			// back when receiveTempStateSet appends the result.
			this.setVisible(false);
			HandleAccDialog handler = getHandler();
			handler.showSet(null);
			break;
		}

		return true;
	}

	public boolean delete() {

		// preSelected of -1 means no row was ever selected, so nothing is removed and false is
		// returned.
		if (preSelected == -1)
			return false;

		Vector F = getAcceptingSet(preSelected);

		switch (this.getAutomaton().getACC().getSetType()) {
		case GBUCHI:
		case MULLER:
		case TGBUCHI:
		case TMULLER:
			// Removes by object, so the first set equal to the selected one goes.
			getAutomaton().getACC().getACC().remove(F);
			break;
		case PARITY:
		case TPARITY:
			Vector vacc = getAutomaton().getACC().getACC();
			// Parity removes only the last set and never F0. For any other row nothing is removed,
			// though true is still returned.
			if (preSelected != 0 && vacc.size() == (preSelected + 1))
				vacc.remove(preSelected);
			break;
		case RABIN:
		case STREETT:
		case TRABIN:
		case TSTREETT:
			// Removes the whole pair, so row 3 drops pair 1 and both its E1 and F1 rows.
			getAutomaton().getACC().getACC().remove(preSelected / 2);
			break;
		}
		this.setVisible(true);

		return true;
	}

}
