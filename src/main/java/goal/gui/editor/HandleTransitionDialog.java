/*
 * Edits a set of automaton transitions for an acceptance condition in a dialog that follows the
 * environment frame. The working set tempTransitionSet is built with an ID comparator, and
 * listModel shows its transition names in the set's iteration order. Each add or remove is also
 * reported to accTool, and the set button passes a copy of the set to accList. showSet must run
 * before any other method here, because the set stays null until then.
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
import javax.swing.event.ListSelectionEvent;

import welvomex.automata.Transition;
import welvomex.gui.environment.EnvironmentFrame;

public class HandleTransitionDialog extends HandleAccDialog {
	
	private static final long serialVersionUID = -3612930624638912219L;
	
	/**
	 * comparator for ACC set
	 */
	private class TransitionComparator implements Comparator<Transition>  {
		
		/**
		 * compare IDs of two transitions
		 */
		public int compare(Transition o1, Transition o2) {
			// Orders by ascending ID. For example, IDs 3 and 7 give -1. Equal IDs give 0, so two
			// transitions sharing an ID compare as the same element.
			if (o1.getID() < o2.getID()) {
				return -1;
			} else if (o1.getID() == o2.getID()){
				return 0;
			} else {
				return 1;
			}
		}
		
	}
	
	/**
	 * Stays null until showSet creates it; actionPerformed and updateAccSet dereference it without
	 * a check.
	 */
	private TreeSet<Transition> tempTransitionSet = null;
	
	
	public HandleTransitionDialog(EnvironmentFrame envframe, String title, ACCList accList, ACCTool accTool) {
		super(envframe,title,accList, accTool);
		
		 // to keep the list size fixed	
		 list.setPrototypeCellValue("(q100, s, q101)");
		
		// These listeners move the dialog when the frame moves or resizes, dispose it when the
		// frame closes and hide it when the frame is iconified.
		if (this.envframe != null) {

			this.envframe.addComponentListener(new ComponentAdapter() {

				public void componentMoved(ComponentEvent ce) {
					if (ce.getComponent() == HandleTransitionDialog.this.envframe)
						updatePosition();
				}

				public void componentResized(ComponentEvent ce) {
					if (ce.getComponent() == HandleTransitionDialog.this.envframe)
						updatePosition();
				}
			});

			this.envframe.addWindowListener(new WindowAdapter() {

				public void windowClosed(WindowEvent event) {
					frame.dispose();
				}

				public void windowIconified(WindowEvent e) {
					frame.setVisible(false);
				}

			});
		}

	}


	public void actionPerformed(ActionEvent ae) {
		// The delete button's enabled state is refreshed from the current selection on every
		// action, before the source is examined.
		int select = list.getSelectedIndex();
		if (select == -1)
			deleteBut.setEnabled(false);
		else
			deleteBut.setEnabled(true);
		if(ae.getSource() == addAllBut)
		{
			Transition[] trans = accList.getAutomaton().getTransitions();
			for(int i=0; i < trans.length; i++){
				if(!tempTransitionSet.contains(trans[i]))
				  if (trans[i].getID() >= 0) {
					tempTransitionSet.add(trans[i]);
					
					accTool.addSelected(trans[i]);
				  }
			}
			// Rebuild the rows from the sorted set so they keep its ID order.
			Iterator<Transition> sorted = tempTransitionSet.iterator();
			listModel.clear();
			while (sorted.hasNext()) {
				listModel.addElement(sorted.next().getName());
			}
			return;
		}
		else
		if(ae.getSource() == setBut)
		{
			// The set is copied in iteration order, and control then falls through to hide the
			// dialog.
			Vector<Transition> ver = new Vector<Transition>(tempTransitionSet);
			accList.receiveTempStateSet(ver);		
		}
		else
		if(ae.getSource() == deleteBut)
		{	
			Iterator<Transition> itr = tempTransitionSet.iterator();
			Transition st = null;
			// The loop advances the iterator select + 1 times, so st ends on the set element at
			// the selected row; selecting row 2 yields the third element. This relies on the rows
			// matching the set's iteration order.
			for(int i=0; i<=select; i++)
				st = itr.next();
			listModel.remove(select);
			tempTransitionSet.remove(st);
			accTool.removeSelected(st);
			return;
		}
		else
		{
			// Any other source cancels, and the dialog is then hidden below.
			cancel();
		} 
		frame.setVisible(false);
	}


	public void valueChanged(ListSelectionEvent arg0) {
		Object select = list.getSelectedValue();
		if (select == null)
			deleteBut.setEnabled(false);
		else
			deleteBut.setEnabled(true);
	}


	@SuppressWarnings("unchecked")
	public void showSet(Vector set) {
		// A null or empty vector discards any previous contents by starting a fresh empty set.
		if (set == null || set.isEmpty()) {			
			tempTransitionSet = new TreeSet<Transition>(new TransitionComparator());
		} else {
			if (tempTransitionSet == null) {
				tempTransitionSet = new TreeSet<Transition>(new TransitionComparator());
			}
			tempTransitionSet.clear();
			tempTransitionSet.addAll(set);
		}

		// A new model replaces the old one, so rows left from an earlier showSet are dropped.
		listModel = new DefaultListModel<String>();
		Iterator<Transition> itr = tempTransitionSet.iterator();
		while (itr.hasNext()) {
			listModel.addElement(itr.next().getName());
		}
		list.setModel(listModel);		
		showGUI();
	}


	public void updateAccSet(Transition tran) {
		// Toggles membership. A present transition loses its row and its set entry. An absent one
		// is added and all rows are rebuilt, so the new name lands at its sorted position.
		if (tempTransitionSet.contains(tran)) {						
			listModel.removeElement(tran.getName());
			tempTransitionSet.remove(tran);
		} else {
			tempTransitionSet.add(tran);
			Iterator<Transition> itr = tempTransitionSet.iterator();			
			listModel.clear();
			while (itr.hasNext()) {
				listModel.addElement(itr.next().getName());
			}
		}		
	}

}
