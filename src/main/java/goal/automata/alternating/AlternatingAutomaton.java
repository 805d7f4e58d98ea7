/*
 * Models an alternating automaton on the ordinary automaton graph. Real states carry non-negative
 * IDs; Virtual states carry negative IDs and stand for the conjunction of their successors.
 * addAlternatingTransition encodes a move to several states as a labelled edge into a Virtual
 * state plus unlabelled edges out of it, reusing a Virtual state that already has the same
 * successors. addTransition keeps Virtual states from linking to each other, getAltSuccessors
 * decodes the encoding back into sets of states, and copy rebuilds states, edges and acceptance
 * sets through the same methods.
 */
package goal.automata.alternating;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.CoBuchiACC;
import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.ReachabilityACC;
import goal.automata.StateSet;
import goal.automata.StreettACC;
import goal.util.Pair;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class AlternatingAutomaton extends Automaton {
	private static final long serialVersionUID = 7758128037814457163L;
	public enum GraphicStyle{DNF, CNF};
	private GraphicStyle style;
	/**
	 * Each Virtual state made by the createState methods is recorded here, so
	 * addAlternatingTransition can look for one whose successors already match. Nothing in this
	 * class removes entries.
	 */
	private Set<State> VirtualStateSet = new HashSet<State>();

	public AlternatingAutomaton(){
		super();
		style = GraphicStyle.DNF;
	}
	
	public AlternatingAutomaton(GraphicStyle style){
		super();
		this.style = style;
	}
	
	/**
	 * The sign of id decides the kind: a negative id gives a Virtual state, also recorded in
	 * VirtualStateSet, and zero or above gives a Real state. The id is used as given, with no
	 * check that it is free.
	 */
	@Override
	public AAState createState(Point point, int id){
		AAState state = null;
		if (id < 0){
			state = new AAState(id, point, this, AAState.StateType.Virtual);
			VirtualStateSet.add(state);
		}else{
			state = new AAState(id, point, this, AAState.StateType.Real);
		}
		addState(state);
		return state;
	}

	/**
	 * Takes the smallest unused non-negative ID; with states 0, 1 and 3 present, the loop stops at
	 * 2.
	 */
	@Override
	public AAState createState(Point point) {
		int i = 0;
		while (this.getStateWithID(i)!=null)
			i++;
		return createState(point, i);
	}
	
	/**
	 * Real states use the non-negative search. Any other type scans down from -1 for the first
	 * free ID, so with -1 and -2 taken the new state gets -3.
	 */
	public AAState createState(Point point, AAState.StateType type) {
		AAState state;
		if (type == AAState.StateType.Real){
			state = createState(point);
		}else{
			int i = -1;
			while (this.getStateWithID(i)!=null)
				i--;
			state = new AAState(i, point, this, type);
			VirtualStateSet.add(state);
			addState(state);
		}
		return state;
	}
	
	public GraphicStyle getStyle(){
		return style;
	}

	public void setStyle(GraphicStyle style){
		this.style = style;
	}

	@Override
	public AlternatingAutomaton clone() {return (AlternatingAutomaton) copy(null);}
	
	/**
	 * Copies tar, or this automaton when tar is null, into a new instance. A map from each old
	 * state to its new counterpart is filled first, then used to rebuild the initial state, edges
	 * and acceptance sets. This requires every state to be an AAState and every transition an
	 * FSATransition.
	 */
	@Override
	public AlternatingAutomaton copy(WELVOMEXAutomaton tar) {
		AlternatingAutomaton aa = new AlternatingAutomaton(style);
		if (tar == null){
			tar = this;
		}
		Hashtable<State, AAState> hs = new Hashtable<State, AAState>();
		for(State st : tar.getStates()){
			AAState tar_s = (AAState) st;
			Point point = new Point();
			point.setLocation(tar_s.getPoint().getX(), tar_s.getPoint().getY());
			// New IDs come from createState in getStates order, so IDs are chosen again rather
			// than copied. The type is kept, so Virtual states get negative IDs again.
			AAState new_s = aa.createState(point, tar_s.getStateType());
			new_s.setLabel(tar_s.getLabel());
			hs.put(st, new_s);
		}

		if (tar.getInitialState() != null){
			aa.addInitialState(hs.get(tar.getInitialState()));
		}
		
		for(Transition tran : tar.getTransitions()){
			FSATransition tar_t = (FSATransition)tran;
			// Edges go through the overridden addTransition, so edges out of Virtual states are
			// flagged unlabelled again.
			FSATransition new_t = new FSATransition(hs.get(tar_t.getFromState()), hs.get(tar_t.getToState()), tar_t.getLabel());
			aa.addTransition(new_t);
		}
		
		AlternatingAutomaton target = (AlternatingAutomaton) tar;
		
		aa.setLabelType(((AlternatingAutomaton) tar).getLabelType());
		aa.APSet =(goal.util.HashSet)((AlternatingAutomaton) tar).APSet.clone();
		aa.alphabetType = ((AlternatingAutomaton) tar).getAlphabetType();
		if (target.isFullTransitionDisplay()){
			aa.completeTransitions();
		}else{
			aa.simplifyTransitions();
		}
		
		aa.setStyle(target.getStyle());
		
		// Each acceptance kind is rebuilt on the copy, and its state references are translated
		// through the map. Kinds that store the same data shape share code by falling through.
		if (target.getACC() != null){
			ACC.ACCSetType type = target.getACC().getSetType();
			Vector F = target.getACC().getACC();
			ACC newACC = null;
			switch (type) {
			case REACHABILITY:
				newACC = new ReachabilityACC(aa);
				Vector newF = newACC.getACC();
				java.util.Iterator itr = F.iterator();
				while (itr.hasNext())
					newF.add(hs.get(itr.next()));
				break;
			// Falls into the COBUCHI case, and the guard there keeps this BuchiACC; both kinds
			// hold one flat vector of states.
			case BUCHI:
				newACC = new BuchiACC(aa);
			case COBUCHI:
				if (type == ACC.ACCSetType.COBUCHI)
					newACC = new CoBuchiACC(aa);
				newF = newACC.getACC();
				itr = F.iterator();
				while (itr.hasNext())
					newF.add(hs.get(itr.next()));
				break;
			// Falls into RABIN; both hold pairs whose E and F vectors are remapped element by
			// element.
			case STREETT:
				newACC = new StreettACC(aa);
			case RABIN:
				if (type == ACC.ACCSetType.RABIN)
					newACC = new RabinACC(aa);
				newF = newACC.getACC();
				for (int j = 0; j < F.size(); j++){
					Vector PE = (Vector) ((Pair) F.get(j)).E;
					Vector newPE = new Vector();
					itr = PE.iterator();
					while (itr.hasNext())
						newPE.add(hs.get(itr.next()));
					Vector PF = (Vector) ((Pair) F.get(j)).F;
					Vector newPF = new Vector();
					itr = PF.iterator();
					while (itr.hasNext())
						newPF.add(hs.get(itr.next()));
					newF.add(new Pair(newPE,newPF));
				}
				break;
			// GBUCHI and MULLER fall through to the PARITY code, which remaps a vector of state
			// vectors. Each guard replaces newACC only for its own type.
			case GBUCHI:
				newACC = new GBAACC(aa);
			case MULLER:
				if (type == ACC.ACCSetType.MULLER)
					newACC = new MullerACC(aa);
			case PARITY:
				if (type == ACC.ACCSetType.PARITY)
					newACC = new ParityACC(aa);
				newF = newACC.getACC();
				for (int j = 0; j < F.size(); j++){
					Vector Fi = new Vector();
					itr = ((Vector) F.get(j)).iterator();
					while (itr.hasNext())
						Fi.add(hs.get(itr.next()));
					newF.add(Fi);
				}
				break;
			// An unlisted kind returns the copy with no acceptance condition and without its
			// description.
			default:
				return aa;
			}
			aa.setACC(newACC);
		}
		aa.setDescription(((AlternatingAutomaton) tar).getDescription());
		return aa;
	}
	
	/**
	 * An edge leaving a Virtual state is dropped if it also ends in one, so conjunctions never
	 * nest. Otherwise it goes through addAutomatonTransition rather than the superclass
	 * addTransition and is flagged unlabelled. Every other edge takes the ordinary path.
	 */
	@Override
	public void addTransition(Transition tran){
		if ((tran.getFromState() instanceof AAState) && (tran.getToState() instanceof AAState) && ((AAState)tran.getFromState()).getStateType() == AAState.StateType.Virtual){
			if (((AAState)tran.getToState()).getStateType() == AAState.StateType.Virtual){
				return;
			}
			super.addAutomatonTransition(tran);
			 ((FSATransition)tran).no_Label = true;
		}else{
			super.addTransition(tran);
		}
	}
	
	
	//Add alternating transition: [from] --[label]--> (to1) and (to2) and...
	
	public void addAlternatingTransition(State from, Set<? extends State> to, String label){
		// An empty target set adds nothing, and a single target needs no Virtual state, so it
		// becomes a plain labelled edge.
		if (to.size() == 0){
			return;
		}else if (to.size() == 1){
			addTransition(new FSATransition(from, to.iterator().next(), label));
		}
		else{
			// Reuses a Virtual state whose successor set equals the targets. For example, the
			// conjunction {q1, q2} added from two states shares one Virtual state.
			StateSet newSet = new StateSet();
			newSet.addAll(to);
			for (State st: VirtualStateSet){
				StateSet oldSet = new StateSet();
				for (Transition tran: getTransitionsFromState(st)){
					oldSet.add(tran.getToState());
				}
				if (newSet.equals(oldSet)){
					FSATransition tran = new FSATransition(from, st, label);
					addTransition(tran);
					return;
				}
			}
			// Otherwise a new Virtual state is placed at a fixed point and reached by the labelled
			// edge, with an empty-labelled edge to each target. A target that is itself Virtual
			// gets no edge, because addTransition drops it.
			AAState tmp = createState(new Point(50, 0), AAState.StateType.Virtual);
			FSATransition tran = new FSATransition(from, tmp, label);
			addTransition(tran);
			Iterator<? extends State> toIter = to.iterator();
			while(toIter.hasNext()){
				addTransition(new FSATransition(tmp, toIter.next(), ""));
			}
		}
	}
	
	/**
	 * Keeps only Real states, in the order getStates returns them.
	 */
	public AAState[] getRealStates(){
		State[] sts = getStates();
		ArrayList<AAState> realStates = new ArrayList<AAState>();
		for (State st: sts){
			if (((AAState)st).getStateType() == AAState.StateType.Real){
				realStates.add((AAState)st);
			}
		}
		return realStates.toArray(new AAState[0]);
	}

	
	//Similar to getSuccessors(State, String)
	//The successor is the set of states. Only the transitions that are in conjunction are grouped in a StateSet.
	public Set<StateSet> getAltSuccessors(State state, String symbol){
		Set<StateSet> result = new HashSet<StateSet>();
		
		List<State> set = null;
		// A Virtual state's outgoing edges carry no symbol, so all of its successors are taken
		// whatever the symbol.
		if (state.getID()<0){
			set = getSuccessors(state);
		}else{
			set = getSuccessors(state, symbol);
		}
		
		for (State st: set){
			StateSet subset = new StateSet();
			// Kinds are told apart by ID sign here. This matches StateType as long as the
			// createState methods keep Virtual states negative.
			if (st.getID()<0){
				for (Transition tran: getTransitionsFromState(st)){
					subset.add(tran.getToState());
				}
			}else{
				subset.add(st);
			}
			result.add(subset);
		}
		return result;
	}
}
