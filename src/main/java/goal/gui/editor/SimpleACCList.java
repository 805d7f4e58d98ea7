/*
 * Shows an automaton's acceptance set as one list row, with Update and OK buttons. resolveACC
 * joins the set's state or transition names into that row, and selecting the row toggles the set's
 * display through accTool. getHandler creates a state or transition selection dialog matching the
 * ACC's set type, then reuses and retitles it. The edited set returns through receiveTempStateSet,
 * which stores it with updateStateSet and puts accTool back to no action.
 */
package goal.gui.editor;

import goal.automata.ACC;
import goal.automata.Automaton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * JList to show and edit ACC's information
 */
public class SimpleACCList extends ACCList {

	private static final long serialVersionUID = 6150812083929791239L;

	private JButton updButton = new JButton("Update"); // update button

	private JButton OKButton; // OK button

	public SimpleACCList(EnvironmentFrame envframe, Automaton fa, ACCTool accTool) {
		super(envframe, fa, accTool);
		updButton.addActionListener(this);
		updButton.setEnabled(true);
		OKButton = new JButton("OK");
		OKButton.addActionListener(this);
		OKButton.setEnabled(true);

		JPanel infoPane = new JPanel();
		JPanel buttonPane = new JPanel();
		JPanel FullPane = new JPanel();

		// Button Panel
		buttonPane.add(updButton);
		buttonPane.add(OKButton);

		// info panel
		infoPane.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;

		// The label says "states" only when an ACC exists and its element type is STATE. A null
		// ACC or a transition element type yields "transitions".
		String target = ((fa.getACC() != null) && fa.getACC().getElementType() == ACC.ACCElementType.STATE) ? "states"
				: "transitions";
		infoLabel = new JLabel(new StringBuilder("To add or remove ").append(target)
				.append(", click the Update button.").toString());
		infoPane.add(infoLabel, c);

		setTitle();
		FullPane.setLayout(new BoxLayout(FullPane, BoxLayout.PAGE_AXIS));
		FullPane.add(listScrollPane);
		FullPane.add(infoPane);
		FullPane.add(buttonPane);
		add(FullPane);

		extracted();

		fillInList();
	}

	public HandleAccDialog getHandler() {
		final ACC acc = getAutomaton().getACC();
		// The handler is created once, on the first call. If the ACC is null or has another set
		// type, it stays null and null is returned.
		if (Handler == null) {
			// Buchi: states, transitions
			if (acc != null
					&& (acc.getSetType() == ACC.ACCSetType.CLASSIC || acc.getSetType() == ACC.ACCSetType.BUCHI || acc
							.getSetType() == ACC.ACCSetType.COBUCHI)) {
				Handler = newHandler("Select states for F");
			} else if (acc != null && acc.getSetType() == ACC.ACCSetType.REACHABILITY) {
				Handler = newHandler("Select states for Win");
			} else if (acc != null && (acc.getSetType() == ACC.ACCSetType.TBUCHI || acc.getSetType() == ACC.ACCSetType.TCOBUCHI)) {
				Handler = newHandler("Select transitions for F");
			}
		} else {

			// Buchi: states, transitions
			if (acc != null
					&& (acc.getSetType() == ACC.ACCSetType.CLASSIC || acc.getSetType() == ACC.ACCSetType.BUCHI || acc
							.getSetType() == ACC.ACCSetType.COBUCHI)) {
				Handler.setTitle("Select States for F");
			} else if (acc != null && acc.getSetType() == ACC.ACCSetType.REACHABILITY) {
				Handler.setTitle("Select States for Win");
			} else if (acc != null && (acc.getSetType() == ACC.ACCSetType.TBUCHI || acc.getSetType() == ACC.ACCSetType.TCOBUCHI)) {
				Handler.setTitle("Select transitions for F");
			}
		}
		return Handler;
	}

	private HandleAccDialog newHandler(String title) {
		// This dereferences the ACC without a check; getHandler calls it only after confirming the
		// ACC is non-null.
		if (omega.getACC().getElementType() == ACC.ACCElementType.TRANSITION) {
			Handler = new HandleTransitionDialog(getEnvFrame(), title, this, accTool);
		} else {
			Handler = new HandleStatesDialog(getEnvFrame(), title, this, accTool);
		}
		return Handler;
	}

	public void setEnable(boolean enable) {
		// While false, valueChanged ignores selection events.
		enabled = enable;
		if (enable && omega.getACC() != null) {
			omega.getACC().getACC().size();
		}
	}

	/**
	 * Extract vectors from an Omega Automaton and then resolve them in
	 * DefaultListModel
	 */
	@SuppressWarnings("unchecked")
	protected DefaultListModel resolveACC() {
		DefaultListModel lm = new DefaultListModel();
		// With no ACC, the model stays empty and no row is shown.
		if (getAutomaton().getACC() == null) {
			return lm;
		}
		Vector F = null;
		String item = null;
		Automaton fa = getAutomaton();
		// Set types without a case here fall to default, which produces no row.
		switch (fa.getACC().getSetType()) {
		case CLASSIC:
		case BUCHI:
		case COBUCHI:
		case REACHABILITY:
			// Names are joined with ", " and the last two characters are cut. States q0 and q1
			// give "q0, q1", and an empty set gives "empty".
			F = fa.getACC().getACC();
			item = "";
			if (F.size() != 0) {
				for (int i = 0; i < F.size(); i++) {
					State sti = (State) F.get(i);
					item += sti.getName() + ", ";
				}
				item = item.substring(0, item.length() - 2);
			} else {
				item += "empty";
			}
			lm.addElement(item);
			// The highlight is refreshed each time the row is rebuilt.
			accTool.highlight();
			break;
		case TBUCHI:
		case TCOBUCHI:
			// The same joining is done for transition names, so every element is cast to
			// Transition.
			F = fa.getACC().getACC();
			item = "";
			if (F.size() != 0) {
				for (int i = 0; i < F.size(); i++) {
					Transition trani = (Transition) F.get(i);
					item += trani.getName() + ", ";
				}
				item = item.substring(0, item.length() - 2);
			} else {
				item += "empty";
			}
			lm.addElement(item);
			accTool.highlight();
			break;
		default:
			break;
		}

		return lm;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Without accTool, nothing is drawn and the event is only logged.
		if (accTool == null) {
			debug.println("ACCList", "acctool null exception");
			return;
		}
		ACC acc = this.getAutomaton().getACC();
		int index = list.getSelectedIndex();
		if (!enabled)
			return;

		// no need to draw or update button
		if (acc == null) {
			updButton.setEnabled(false);
			return;
		}

		if (enabled)
			updButton.setEnabled(true);

		// draw current selected
		// selection
		if (!selected) {
			// Selection toggles. The first event shows the set and records its index. A later
			// event with the same index clears the display, and a different index switches to the
			// new set.
			accTool.setSelected(getAcceptingSet(index));
			selected = true;
			preSelected = index;
			debug.println("ACCList", "valueChanged(), selected");
		} else
		/* de-selection */{
			// remove current selection is the same as previous selection
			accTool.clearSelected();
			if (index == preSelected) {
				selected = false;
				debug.println("ACCList", "valueChanged(), remove selected");
			}
			// add a new selection if the selected is different the previous
			// selection
			else {
				accTool.setSelected(getAcceptingSet(index));
				preSelected = index;
				debug.println("ACCList", "valueChanged(), change selected");
			}
		}
	}

	public void actionPerformed(ActionEvent ae) {
		// The list is made visible for any action before the source is checked, and OK then hides
		// it.
		setVisible(true);
		if (ae.getSource() == updButton) {
			// Row 0 is selected and recorded as preSelected before update, so the toggle in
			// valueChanged treats that row as current.
			list.setSelectedIndex(0);
			preSelected = list.getSelectedIndex();

			update();
		}
		else if (ae.getSource() == OKButton) {
			setVisible(false);
		}
	}

	/**
	 * The index is ignored, and the whole ACC set is returned because the list has only one row.
	 * The ACC must be non-null.
	 */
	protected Vector getAcceptingSet(int index) {
		Vector F = null;

		Automaton omega = getAutomaton();
		F = omega.getACC().getACC();
		return F;
	}

	/**
	 * receive the edited ACC set and store it in the automaton
	 * 
	 * please call it only after creating the automaton (not null)
	 * 
	 * @param tempSet
	 */
	public void receiveTempStateSet(Vector tempSet) {
		// save the temporary editing ACC set
		updateStateSet(tempSet);
		// go back to ACC circle select tool
		accTool.setActionType(ACCTool.NOACTION);
		// The list is shown again after the edited set is stored.
		this.setVisible(true);
	}
}
