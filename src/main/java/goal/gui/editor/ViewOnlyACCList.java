package goal.gui.editor;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.util.Pair;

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
import welvomex.automata.event.AutomatonRefreshEvent;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * A view of an automaton's acceptance condition that cannot be edited. It lists one row per set
 * and hides itself when OK is pressed.
 */
public class ViewOnlyACCList extends ACCList{
	
	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -8734424468109099446L;
	
	/**  The button that closes this view.
	 */
	private JButton OKButton = new JButton("OK");
	
	/** The constructor for ViewOnlyACCList, is constructed with an EnvironmentFrame,
	 *  an Automaton and a tool for highlighting states
	 * 
	 * @param envframe: an environment frame
	 * @param fa: an Automaton
	 * @param accTool: an ACCTool
	 */
	public ViewOnlyACCList(EnvironmentFrame envframe, Automaton fa, ACCTool accTool)  {
		
		super(envframe,fa,accTool);
			
			
		// This sets up the OK button and the panes
		OKButton.addActionListener(this);
		OKButton.setEnabled(true);
		JPanel infoPane = new JPanel();
		JPanel buttonPane = new JPanel();
		JPanel FullPane = new JPanel();
		buttonPane.add(OKButton);
		infoLabel = new JLabel();
		setTitle();
		FullPane.setLayout(new BoxLayout(FullPane, BoxLayout.PAGE_AXIS));		
		FullPane.add(listScrollPane);
		FullPane.add(infoPane);
		FullPane.add(buttonPane);
		
		add(FullPane);
		extracted();	
		fillInList();			
	}

	
	/**
	 * This method decides what to do based on which button was pushed.
	 */
	public void actionPerformed(ActionEvent ae){
		if(ae.getSource()== OKButton)
			setVisible(false);
	}	
	
	
	/**
	 * A refresh event only shows the window again. The list is not rebuilt here.
	 */
	public void refresh(AutomatonRefreshEvent ae){
		setVisible(true);
	}
	
	public Automaton getAutomaton(){
		return omega;
	}
	

	
	/**
	 * When this is false, valueChanged returns before acting on the selection.
	 */
	public void setEnable(boolean enable){
		enabled = enable;
	}
	
	/**
	 * Builds the list model and, as a side effect, sets title for the condition kind. Only the
	 * single-set kinds call accTool.highlight().
	 */
	protected DefaultListModel resolveACC(){
		DefaultListModel lm = new DefaultListModel();
		// With no condition the model stays empty and title is left as it was.
		if(getAutomaton().getACC()==null) return lm;
		Vector F = null;
		String item = null;
		Automaton aut = getAutomaton();
		ACC.ACCSetType automType = aut.getACC().getSetType();
		switch (automType){
	
			
			/** Scroll through classic acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case CLASSIC:
				title = "Classic";
				F = aut.getACC().getACC();
				item = "";
					// The size check keeps substring from running on an empty string, where
					// length()-2 would be negative and throw. For example, states q0 and q1 build
					// "q0, q1, ", which is trimmed to "q0, q1".
					if(F.size() != 0){
					for (int i=0; i< F.size(); i++){
						State sti = (State)F.get(i);
						item += sti.getName() + ", ";					
						}
					 item = item.substring(0, item.length()-2); // This drops the trailing separator.
					}
					else item += "empty";
						lm.addElement(item);
						// Called once, after the row is added, for the single-set kinds only.
						accTool.highlight();
			break;
			/** Scroll through buchi acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case BUCHI:
				title = "Buchi";
				F = aut.getACC().getACC();
				item = "";
				if(F.size() != 0){
					for (int i=0; i< F.size(); i++){
						State sti = (State)F.get(i);
						item += sti.getName() + ", ";					
					}
					item = item.substring(0, item.length()-2);
				}
				else item += "empty";
				lm.addElement(item);
				accTool.highlight();
			break;
			/** Scroll through co-buchi acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case COBUCHI:
				title = "Co-Buchi";
				F = aut.getACC().getACC();
				item = "";
				if(F.size() != 0){
					for (int i=0; i< F.size(); i++){
						State sti = (State)F.get(i);
						item += sti.getName() + ", ";					
					}
					item = item.substring(0, item.length()-2);
				}
				else item += "empty";
				lm.addElement(item);
				accTool.highlight();
			break;
			/** Scroll through generalized buchi acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case GBUCHI:
				title = "Generalized Buchi";
				F = aut.getACC().getACC();
				// An empty condition still adds one "empty" row. A selected index of 0 then has no
				// set behind it.
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					// One row per set, so a row's index equals its set's index in F. getStateSet
					// uses that index to look the set up directly.
					for (int i=0; i< F.size(); i++){
						Vector Fi = (Vector)F.get(i);							
						item = setListItem("F", i, Fi);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through muller acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case MULLER:
				title = "Muller";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Vector Fi = (Vector)F.get(i);
						item = setListItem("F", i, Fi);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through Rabin acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case RABIN:
				title = "Rabin";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					// Each pair adds two rows, E_i at row 2i and F_i at row 2i+1. getStateSet
					// relies on this order to divide the index by 2.
					for (int i=0; i< F.size(); i++){ 
						Pair pi = (Pair)F.get(i);
						item = setListItem("E", i, pi.E);
						lm.addElement(item);
						item = setListItem("F", i, pi.F);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through Streett acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case STREETT:
				title = "Streett";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Pair pi = (Pair)F.get(i); 
						item = setListItem("E", i, pi.E);
						lm.addElement(item);
						item = setListItem("F", i, pi.F);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through Parity acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case PARITY:
				title = "Parity";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Vector Fi = (Vector)F.get(i);
						item = setListItem("F", i, Fi);
						lm.addElement(item);
					}
				}
				
			break;
			/** Scroll through transitional buchi acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TBUCHI:
				title = "Transition Buchi";
				F = aut.getACC().getACC();
				item = "";
				if(F.size() != 0){
					for (int i=0; i< F.size(); i++){
						Transition sti = (Transition)F.get(i);
						item += sti.getName() + ", ";					
					}
					item = item.substring(0, item.length()-2);
				}
				else item += "empty";
				lm.addElement(item);
				accTool.highlight();
			break;
			/** Scroll through transitional co-buchi acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TCOBUCHI:
				title = "Transition Co-Buchi";
				F = aut.getACC().getACC();
				item = "";
				if(F.size() != 0){
					for (int i=0; i< F.size(); i++){
						Transition sti = (Transition)F.get(i);
						item += sti.getName() + ", ";					
					}
					item = item.substring(0, item.length()-2);
				}
				else item += "empty";
				lm.addElement(item);
				accTool.highlight();
			break;
			/** Scroll through transitional generalized buchi acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TGBUCHI:
				title = "Transition GBA";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Vector Fi = (Vector)F.get(i);							
						item = setListItem("F", i, Fi);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through transitional muller acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TMULLER:
				title = "Transition Muller";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Vector Fi = (Vector)F.get(i);
						item = setListItem("F", i, Fi);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through transitional rabin acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TRABIN:
				title = "Transition Rabin";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){ 
						Pair pi = (Pair)F.get(i);
						item = setListItem("E", i, pi.E);
						lm.addElement(item);
						item = setListItem("F", i, pi.F);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through transitional streett acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TSTREETT:
				title = "Transition Streett";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Pair pi = (Pair)F.get(i); 
						item = setListItem("E", i, pi.E);
						lm.addElement(item);
						item = setListItem("F", i, pi.F);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through transitional parity acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case TPARITY:
				title = "Transition Parity";
				F = aut.getACC().getACC();
				if(F.size() == 0){
					item = "";
					item += "empty";
					lm.addElement(item);
				}
				else{
					for (int i=0; i< F.size(); i++){
						Vector Fi = (Vector)F.get(i);
						item = setListItem("F", i, Fi);
						lm.addElement(item);
					}
				}
			break;
			/** Scroll through reachability acceptance condition set and formulate a list
			 * of accepting states.
			 */
			case REACHABILITY:
				title = "Reachability";
				F = aut.getACC().getACC();
				item = "";
				if(F.size() != 0){
					for (int i=0; i< F.size(); i++){
						State sti = (State)F.get(i);
						item += sti.getName() + ", ";					
					}
					item = item.substring(0, item.length()-2);
				}
				else item += "empty";
				lm.addElement(item);
				accTool.highlight();
			break;			
			// Unlisted kinds give an empty model and leave title unchanged.
			default:
			break;
		}
		return lm;
    }

		
	/**
	 * Called whenever the list view changes selection. The selection should
	 * affect the display on the automaton of the acceptance states.
	 * 
	 * @param e the ListSelectionEvent
	 */
	public void valueChanged(ListSelectionEvent e) {
			// Without a tool it logs and returns before reading the condition or the selection.
			if (accTool == null)
			{
				debug.println("ACCList", 
					"acctool null exception");
				return;  // early exit
			}
			
			ACC acc = getAutomaton().getACC();
			int x = list.getSelectedIndex();
			
			// Selection changes are ignored while disabled.
			if ( ! enabled ) return; // early exit
		
			return;
	}
		
	/**
	 * If user selects a single item in a list, then this method will
	 * return the corresponding state set.
	 * 
	 * @param index 
	 */
	protected Vector getStateSet(int index){
		Vector F = null;
		Automaton omega = getAutomaton();
		ACC.ACCSetType automType = omega.getACC().getSetType();
		switch (automType)
		{	
			// These kinds show a single row, so the whole set is returned and index is ignored.
			case CLASSIC :
			case BUCHI :
			case COBUCHI :
			case REACHABILITY :
				F = omega.getACC().getACC();
				break; 
			case GBUCHI :
			case MULLER :
			case PARITY :
			case TGBUCHI :
			case TMULLER :
			case TPARITY :
				F = (Vector) omega.getACC().getACC().get(index);
				break;
			case RABIN :
			case STREETT :
			case TRABIN :
			case TSTREETT :
				// Each pair takes two list rows: E at even, F at odd indices.
				Pair c = (Pair) omega.getACC().getACC().get(index / 2);
				// For Rabin and Streett rows this turns a list row back into its set. For example,
				// row 5 gives pair 5 / 2 = 2 and component 5 % 2 = 1, its F set, which matches the
				// E-then-F order used when the rows are added.
				F = (Vector) c.get(index % 2);
				break;
			// Any kind not named above, including the transition Buchi and co-Buchi kinds, returns
			// null.
			default:
				break;
		}
		return F;
	} 
}
