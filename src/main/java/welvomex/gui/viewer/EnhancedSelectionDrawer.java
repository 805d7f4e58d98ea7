package welvomex.gui.viewer;

import goal.util.HashSet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Set;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.Transition;

/**
 * This allows for selection of states and transitions. It keeps track of the Collection of selected
 * states/transitions and is then tobe drawn semitransparently on the graphics 
 *
 */
public class EnhancedSelectionDrawer extends SelectionDrawer{
	private Set<Transition> selected2Transitions;
    /**
     * Alpha 80 of 255 gives about 31% opacity, so the highlighted transition stays visible
     * underneath.
     */
    public static Color HIGHLIGHT_COLOR=new Color(0,150,0,80);

    /**
     * creates a selection drawer for the given automaton.
     * @param automaton the automaton.
     */
    public EnhancedSelectionDrawer(WELVOMEXAutomaton automaton) {
        super(automaton);
        selected2Transitions=new HashSet<Transition>();
    }

    /**
     * Adds a transition to be selected.
     * @param transition the transition.
     */
    public void addSelected(Transition transition,int index) {
        // Index 0 goes to the inherited selection; every other index, negative included, shares
        // the one second set.
        if(index==0){
        	super.addSelected(transition);
        }else{
        	// The automaton check runs only for the second set; index 0 leaves any checking to the
        	// superclass.
        	if(transition.getFromState().getAutomaton() != getAutomaton())
                throw new IllegalArgumentException("Transition to select not in correct automaton!");
        	// A change event fires only when the set actually changes, so adding a duplicate
        	// notifies nobody.
        	if(!selected2Transitions.contains(transition)){
        		selected2Transitions.add(transition);
        		distributeChangeEvent();
        	}
        }
       
    }
    
    protected void drawTransitions(Graphics g){
    	// The second set is drawn after the inherited drawing, so its highlight lies on top.
    	super.drawTransitions(g);
    	Graphics2D g2=(Graphics2D)g;
    	for(Iterator<Transition> it=selected2Transitions.iterator();it.hasNext();){
    		Transition t=it.next();
    		try{
    			arrowForTransition(t).drawHighlight(g2, HIGHLIGHT_COLOR); 
    		}catch (NullPointerException e){
    			// transitions without a drawable arrow are skipped
    		}

    	}
    }
    /**
     * removes that transition form the selected collection.
     * @param transition the transition
     */
    public void removeSelected(Transition transition,int index) {
    	if(index==0){
    		super.removeSelected(transition);
    	}else{
	        if(selected2Transitions.contains(transition)) {
	        	selected2Transitions.remove(transition);
	            distributeChangeEvent();
	        }
    	}
    }
    /**
     * clears the transition selections
     */
    public void clearSelected() {
    	selected2Transitions.clear();
        super.clearSelected();
    }
}
