/*
 * Handles acceptance sets made of states, using a temporary set ordered by state ID whose names
 * the list mirrors in that order. showSet loads the set and opens the dialog, and updateAccSet
 * toggles a clicked state. The buttons add all states, delete the selected one, or on OK hand the
 * set back to the ACCList. The dialog follows the environment frame as it moves or resizes.
 */
package goal.gui.editor;

import goal.util.TreeSet;

import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;

import welvomex.automata.State;
import welvomex.gui.environment.EnvironmentFrame;

public class HandleStatesDialog extends HandleAccDialog {


	private static final long serialVersionUID = -8215986724455679311L;

	/**
	 * Orders states by ascending ID; two states with equal IDs count as one element of the set.
	 */
	private class StateComparator implements Comparator<State> {

		@Override
		public int compare(State t, State s) {
			if (t.getID() < s.getID())
				return -1;
			else if (t.getID() == s.getID())
				return 0;
			return 1;
		}

	}

	private TreeSet<State> tempStateSet = null;

	public HandleStatesDialog(EnvironmentFrame envframe, String title, ACCList accList, ACCTool accTool) {
		super(envframe, title, accList, accTool);
		list.setPrototypeCellValue("q100");

		if(this.envframe != null) {
			this.envframe.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentMoved(ComponentEvent ce) {
					if (ce.getComponent() == HandleStatesDialog.this.envframe)
						updatePosition();
				}

				@Override
				public void componentResized(ComponentEvent ce) {
					if (ce.getComponent() == HandleStatesDialog.this.envframe)
						updatePosition();
				}
			});

			this.envframe.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent event) {
					frame.dispose();
				}

				@Override
				public void windowIconified(WindowEvent e) {
					frame.setVisible(false);
				}
			});
		}
	}

	
	public void actionPerformed(ActionEvent ae) {

		int select = list.getSelectedIndex();
		if (select == -1)
			deleteBut.setEnabled(false);
		else
			deleteBut.setEnabled(true);

		if (ae.getSource() == addAllBut) {
			State[] sts = accList.getAutomaton().getStates();
			for (int i = 0; i < sts.length; i++) {
				if (!tempStateSet.contains(sts[i])) {
					// States with a negative ID are left out of Add All.
					if(sts[i].getID() >= 0) {
						tempStateSet.add(sts[i]);
						accTool.addSelected(sts[i]);
					}
				}
			}
			// The list is rebuilt so it keeps matching the set's order.
			listModel.clear();
			Iterator<State> all = tempStateSet.iterator();
			while (all.hasNext()) {
				listModel.addElement(all.next().getName());
			}
			return;
		}

		if (ae.getSource() == setBut) {
			// OK passes a copy of the set, in ID order, to the ACCList, then falls through to hide
			// the dialog.
			Vector ver = new Vector<State>(tempStateSet);
			accList.receiveTempStateSet(ver);
		} else if (ae.getSource() == deleteBut) {
			Iterator<State> itr = tempStateSet.iterator();
			State st = null;
			// Maps the selected row to a state by stepping the ID-ordered iterator select + 1
			// times, relying on the list matching the set's order; select 2 takes the third state.
			for (int i = 0; i <= select; i++) {
				st = itr.next();
			}
			listModel.remove(select);
			tempStateSet.remove(st);
			accTool.removeSelected(st);
			return;
		} else {
			cancel();
		}
		frame.setVisible(false);
	}

	
	/**
	 * The set is refilled from Fi rather than wrapping it, so later toggles do not change Fi.
	 */
	public void showSet(Vector Fi) {
		if (Fi == null || Fi.isEmpty()) {
			tempStateSet = new TreeSet<State>(new StateComparator());
		} else {
			if (tempStateSet == null)
				tempStateSet = new TreeSet<State>(new StateComparator());
			tempStateSet.clear();
			tempStateSet.addAll(Fi);
		}
		listModel = new DefaultListModel();
		Iterator<State> itr = tempStateSet.iterator();
		while (itr.hasNext()) {
			listModel.addElement(itr.next().getName());
		}
		list.setModel(listModel);
		showGUI();
	}

	
	/**
	 * A state already in the set is removed; any other is added and the list rebuilt in ID order.
	 */
	public void updateAccSet(State st) {
		if (!tempStateSet.contains(st)) {
			tempStateSet.add(st);
			Iterator<State> itr = tempStateSet.iterator();
			listModel.clear();
			while (itr.hasNext()) {
				listModel.addElement(itr.next().getName());
			}
		} else {
			listModel.removeElement(st.getName());
			tempStateSet.remove(st);
		}
	}
}
