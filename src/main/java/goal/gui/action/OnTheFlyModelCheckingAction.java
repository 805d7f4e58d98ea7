/*
 * Checks a system automaton against a Büchi specification on the fly. process builds the product
 * of the two, intersection starts a depth-first search from each pair of initial states, and
 * ontheflyModelChecking grows the product one state at a time while findCycle looks for an
 * accepting lasso. Product states carry a track 1 or 2, which nextIndex switches when the tracked
 * component is accepting. Subclasses must set system and specification before process runs. A
 * non-empty product is reported as a counterexample and highlighted in a separate frame, which
 * postProcess closes.
 */
package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.IntersectedState;
import goal.gui.OptionPaneFactory;
import goal.gui.editor.ControlEditorPane;
import goal.util.AutomatonController;
import goal.util.Controller;
import goal.util.HashSet;

import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;
import welvomex.gui.environment.AutomatonEnvironment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;
import welvomex.gui.viewer.SelectionDrawer;

public abstract class OnTheFlyModelCheckingAction extends FiniteAutomatonOperationAction {
	private static final long serialVersionUID = -5727750611342933431L;

	protected AutomatonEnvironment environment;
	
	/**
	 * control of the construction
	 */
	protected AutomatonController control = null;
	
	/**
	 * store whether the construction is controllable.
	 */
	protected boolean controllable = false;

	/**
	 * Frame showing the product as it is built; it is created in process and disposed in
	 * postProcess, and intersection reads its first environment component as a ControlEditorPane
	 * to highlight the counterexample.
	 */
	protected EnvironmentFrame newframe = null;
	
	/**
	 * Left operand of the product; its initial states, transitions and acceptance set F[0] drive
	 * track 1.
	 */
	protected FiniteAutomaton system= null; 
	
	/**
	 * Right operand; while it is null, process returns null without building anything.
	 */
	protected FiniteAutomaton specification =null;
	
	
	public OnTheFlyModelCheckingAction(String title,EnvironmentFrame frame) {
		super(frame,title,null);
		controllable = true;
		environment = (AutomatonEnvironment)frame.getEnvironment();
		
	}
	
	@Override
	public FiniteAutomaton process() {
		if (specification==null)
			return null;
		// Each run gets a fresh controller; intersection draws into the controller's automaton, so
		// newframe shows every state and transition as the Controller calls report it.
		control = new AutomatonController();
		newframe = FrameFactory.createFrame(control);
		newframe.setTitle("On-the-Fly Model Checking");
		return intersection(system,specification);
		
	}

	@Override
	public void postProcess() {
		FiniteAutomaton intersected=(FiniteAutomaton)this.getOutput();
		if(intersected==null)
			return;
		boolean isAutomaticLayout=false;
		boolean isOutput=false;
		isOutput=OptionPaneFactory.showBooleanDialog(newframe, "On-the-Fly model checking procedure finished.\n"+
				"Do you want to export it?","Done",JOptionPane.QUESTION_MESSAGE);
		if(isOutput){
			isAutomaticLayout=OptionPaneFactory.showBooleanDialog(newframe, "On-the-Fly model checking procedure finished. " +
				"Do you want to layout the automaton again automatically?","Done",JOptionPane.QUESTION_MESSAGE);
		}
		Universe.unregisterFrame(this.getEnvironmentFrame());
		// Alphabets and transition labels are recomputed here only when no controller exists.
		if (control==null) {
			intersected.getAlphabets();
			intersected.updateTransDisplay();
		}
		Universe.unregisterFrame(newframe);
		newframe.dispose();
		// The product is handed to the base class, with the chosen layout flag, only if the user
		// asked to export it.
		if(isOutput){
			super.setLayout(isAutomaticLayout);
			super.postProcess();
		}
	}

	/**
	 * The on-the-fly algorithm for DFS
	 * Create the Intersected automaton
	 * 
	 * @param one first operand with Büchi acceptance condition
	 * @param other second operand in the operations
	 * @return	resulted automaton of the operation
	 */
	public FiniteAutomaton intersection(FiniteAutomaton one,FiniteAutomaton other){
		// F[0] and F[1] are the accepting-state lists of the two operands; if either is missing,
		// no product is built and null is returned.
		List[] F = new List[2];
		F[0] = one.getACC().getACC();
		F[1] = other.getACC().getACC();
		if (F[0]==null || F[1]==null )
			return null;
		FiniteAutomaton intersected=null;
		if (control!=null)
			intersected=(FiniteAutomaton)control.getAutomaton();
		else
			intersected= new FiniteAutomaton();

		intersected.setAlphabetType(one.getAlphabetType());
		intersected.setLabelType(Automaton.LabelType.ONTRANSITION);
		
		Vector<State> newACC = new Vector<State>();
		List<State>stack=new ArrayList<State>();
		// There is one lookup per track, keyed by component IDs, e.g. "3,5" for states 3 and 5, so
		// the same pair on track 1 and on track 2 gives two distinct product states.
		ArrayList<HashMap<String,State>> prod2st=new ArrayList<HashMap<String,State>>();
		prod2st.add(new HashMap());
		prod2st.add(new HashMap());
		ACC acc=new BuchiACC(intersected);
		acc.setACC(newACC);
		intersected.setACC(acc);
		Controller.appendMessage(control,"Starting creating initial state(s)");
		Iterator<State> init1=one.getInitialStates().iterator();
		Iterator<State> init2=other.getInitialStates().iterator();
		State st[]= new State[2];
		// Initial product states always start on track 1.
		short track=1;
		while(init1.hasNext()){
			st[0]=init1.next();
			init2=other.getInitialStates().iterator();
			while(init2.hasNext()){
				st[1]=init2.next();
				State newState = createIntersectedState(st[0],st[1],track,intersected);
				prod2st.get(track-1).put(st[0].getID()+","+st[1].getID(),newState);
				stack.add(newState);
				intersected.addInitialState(newState);
				Controller.pause(control,"Create initial state "+newState.getName()+": "+newState.getLabel());
				// Only track-1 states whose first component is in F[0] are accepting in the
				// product.
				if(F[0].contains(st[0])){
					newACC.add(newState);
				}
			}
		}
		Controller.stagePause(control,"Finishing creating initial state(s)");
		Controller.appendMessage(control,"Starting On-the-Fly model checking procedure");
		ArrayList<State> path=new ArrayList<State>();
		HashSet<State> flagSet=new HashSet<State>();
		boolean isNotEmpty=false;
		// Initial states are tried in order, and the search stops at the first accepting lasso
		// found.
		while(!isNotEmpty && !stack.isEmpty())
			isNotEmpty=this.ontheflyModelChecking((State)stack.remove(0),one,other,prod2st,intersected,newACC,F,path,flagSet);
		if(isNotEmpty){
			// path now runs from an initial state through the loop, so each consecutive pair gives
			// a transition to highlight; only the first transition between a pair is selected.
			Object counterExample=FiniteAutomaton.getInputFromPath(path,intersected);
			Component[] coms=newframe.getEnvironment().getComponents();
			SelectionDrawer sd=(SelectionDrawer)((ControlEditorPane)coms[0]).getDrawer();
			for(int i=0;i<path.size()-1;i++){
				Transition[] trans=intersected.getTransitionsFromStateToState(path.get(i),path.get(i+1));
				sd.addSelected(trans[0]);
			}
			newframe.repaint();
			OptionPaneFactory.showMessageDialog(newframe,"The system doesn't satisfy the property.\n"+" Counter example: "+counterExample.toString(),"Information",JOptionPane.INFORMATION_MESSAGE);
		}
		else
			OptionPaneFactory.showMessageDialog(newframe,"The system satisfies the property.","Information",JOptionPane.INFORMATION_MESSAGE);
		Controller.appendMessage(control,"Finishing On-the-Fly model checking procedure");
		return intersected;
	}
	
	/**
	 * Recursive depth-first step: path holds the route from an initial state, and each pair of
	 * component transitions on a shared letter yields a product successor. A new successor is
	 * created, linked and explored at once, while an existing one is only linked. After each
	 * successor, if nowState is accepting, findCycle searches for a route back onto path and
	 * appends it on success. nowState is popped before returning false.
	 */
	private boolean ontheflyModelChecking(State nowState,FiniteAutomaton one,FiniteAutomaton other,ArrayList<HashMap<String,State>> prod2st,FiniteAutomaton intersected, Vector<State> newACC,List[] F,ArrayList<State> path,HashSet<State> flagSet){
		path.add(nowState);
		State st[]=new State[2];
		IntersectedState bintst=(IntersectedState)nowState;
		short currentIndex=bintst.getIndex();
		st[0]=bintst.getState((short)1);
		Transition trans1[]=one.getTransitionsFromState(st[0]);
		st[1]=bintst.getState((short)2);
		Transition trans2[]=other.getTransitionsFromState(st[1]);
		for(int i=0;i<trans1.length;i++){
			FSATransition tr1=(FSATransition)trans1[i];
			for(int j=0;j<trans2.length;j++){
				FSATransition tr2=(FSATransition)trans2[j];
				// Both components must move on the same letter; the new transition keeps the first
				// component's description.
				if(tr1.getAlphabet().equals(tr2.getAlphabet())){
					//check to-state
					State st1=tr1.getToState();
					State st2=tr2.getToState();
					Controller.appendMessage(control,st1.getLabel()+tr1.getAlphabet()+st2.getLabel()+tr2.getAlphabet());
					// The target track is decided from the current component states, not from the
					// targets.
					short nextIndex=nextIndex(st, currentIndex,F);
					State tost=(State)prod2st.get(nextIndex-1).get(st1.getID()+","+st2.getID());
					if(tost==null){
						tost=intersected.createIntersectedState(st1,st2,nextIndex);
						// New states are scattered at random within about 70% of the frame, at
						// least 10 pixels from its edge.
						Point p=new Point(
								(int)(Math.random()*newframe.getSize().width*0.70+10),
								(int)(Math.random()*(newframe.getSize().height-150)*0.70+10));
						tost.setPoint(p);
						prod2st.get(nextIndex-1).put(st1.getID()+","+st2.getID(),tost);
						// New states become accepting by the same rule as initial states.
						if(nextIndex==1&&F[0].contains(st1)){
							newACC.add(tost);
							if (newframe.accList!=null)
								newframe.accList.setVisible(true);
						}
						FSATransition newTran=new FSATransition(bintst,tost,tr1.getDescription());
						intersected.addTransition(newTran);
						Controller.appendMessage(control,"Create transition "+bintst.getName()+" to "+tost.getName());
						Controller.pause(control,"Create state "+tost.getName()+": "+tost.getLabel());
						//depth first search 
						boolean isNotEmpty=ontheflyModelChecking(tost,one,other,prod2st,intersected,newACC,F,path,flagSet);
						if(isNotEmpty)
							return true;
					}else{
						FSATransition newTran=new FSATransition(bintst,tost,tr1.getDescription());
						intersected.addTransition(newTran);
						Controller.pause(control,"Create transition "+bintst.getName()+" to "+tost.getName());
					}
					//model check
					if(! tost.equals(null) && intersected.getACC().getACC().contains(nowState)){
						ArrayList<State> stack2=new ArrayList<State>();
						boolean hasCycle=findCycle(intersected, nowState, path, stack2,flagSet);
						if(hasCycle){
							// The first entry of stack2 is nowState, which is already the last
							// entry of path, so it is dropped to avoid repeating it.
							stack2.remove(0);
							path.addAll(stack2);
							return true;
						}
					}
				}
			}
		}
		path.remove(path.size()-1);
		return false;
	}
	
	/**
	 * find cycle in the graph containing the loopState
	 * 
	 * @param omega
	 * @param loopState
	 * @param stack1,path from start state to loopState
	 * @param stack2
	 * @return		true if there is a cycle, else false
	 */
	private boolean findCycle(FiniteAutomaton omega,State loopState,ArrayList<State> stack1,ArrayList<State> stack2,HashSet<State> flagSet){
		// flagSet is shared across every call in one run and never cleared, so a state explored by
		// an earlier failed search is not explored again; stack2 holds the current route and is
		// popped on backtrack.
		stack2.add(loopState);
		flagSet.add(loopState);
		Transition[] trans=omega.getTransitionsFromState(loopState);
		for(int i=0;i<trans.length;i++){
			State sti=trans[i].getToState();
			// Reaching any state on the current DFS path closes a cycle through loopState.
			if(stack1.contains(sti)){
				stack2.add(sti);
				return true;
			}else if(!flagSet.contains(sti)){
				boolean succ=findCycle(omega,sti,stack1,stack2,flagSet);
				if(succ)
					return true;
			}
		}
		stack2.remove(stack2.size()-1);
		return false;
	}
	
	/**
	 * calculate the next index
	 * @param st
	 * @param currentIndex
	 * @return
	 */
	private static short nextIndex(State[] st, short currentIndex,List[] F){
		if(F==null)
			return currentIndex;
		// The track switches when the component it watches is accepting: on track 1 with st[0] in
		// F[0] the result is 1%2+1 = 2, and on track 2 with st[1] in F[1] it is 2%2+1 = 1;
		// otherwise the track stays.
		if ( (F[currentIndex-1].contains(st[currentIndex-1]) )  )
			return (short)(currentIndex %2 +1);
		else
			return currentIndex;
	}
	
	/**
	 * an extension of createState method, which can generate a IntersectedState
	 * @return  an IntersectedState
	 */
	public static IntersectedState createIntersectedState(State q1,State q2,short index,FiniteAutomaton oa) {
		// placed halfway between the two component states
		int i=0;
		Point pt=new Point();
		// The state is placed at the midpoint of its components, e.g. (10,20) and (30,40) give
		// (20,30).
		pt.setLocation((q1.getPoint().x+q2.getPoint().x)/2,(q1.getPoint().y+q2.getPoint().y)/2);
		
		// The ID is the current state count, so IDs follow creation order.
		i = oa.getStates().length; // should get next available number..
		
		IntersectedState state = new IntersectedState(i,pt,oa);
		state.setState(q1,(short)1);
		state.setState(q2,(short)2);
		state.setIndex(index);
		oa.addState(state); 
		// For components 3 and 5 on track 1, the label is "q3,q5,1".
		state.setLabel("q"+q1.getID()+",q"+q2.getID()+","+index);
		return state;
	}

	/**
	 * Accepts finite automata with a Büchi condition and transition labels, the form intersection
	 * expects for both operands.
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton)object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI &&
			           o.getLabelType()==Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret; 
	}
	
	public enum TranslationAlgo {Tableau,IncTableau,TemporalTester,ExtendedGPVWPlus,ExtendedLTL2AUTPlus,PLTL2BA}	

}
