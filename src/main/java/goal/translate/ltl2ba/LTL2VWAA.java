package goal.translate.ltl2ba;

import goal.automata.CoBuchiACC;
import goal.automata.StateSet;
import goal.automata.alternating.AAState;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.logic.ltl.util.LTLUtil;
import goal.util.HashSet;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Create the very weak alternating automaton for a given LTL formula.
 * 
 */
public class LTL2VWAA {
	/**
	 * a HashMap to recored the relation between LTL formula and the corresponding state in AA
	 */
	private HashMap<LTL, AAState> ltl2aaStateMap = new HashMap<LTL, AAState>();

	/**
	 * a HashSet to recored which LTL formula has already been processed
	 */
	private HashSet<LTL> processedltlFormula = new HashSet<LTL>();


	/**
	 * translate the LTL formula into very weak alternating automaton <br>
	 * 1. transform it into negation normal form<br>
	 * 2. transform it into disjunctive normal form<br>
	 *  3. use this disjunctive normal form as initial state and get the aa <br>
	 *  4. merge the equivalent state <br>
	 *  5. remove the dead state and unreachable state
	 * @param formula LTL formula
	 * @return very weak alternating automaton
	 */
	public AlternatingAutomaton ltl2vwaa(LTL formula) {
		AlternatingAutomaton aa = new AlternatingAutomaton(AlternatingAutomaton.GraphicStyle.DNF);
		CoBuchiACC cobuchiACC = new CoBuchiACC(aa);
		aa.setACC(cobuchiACC);
		
		formula = formula.getNegationNormalForm();
		LTL dnfofF = LTLUtil.toDNFform(formula);


		AAState init = aa.createState(new Point(50, 50));
		init.setLabel(dnfofF.toString());
		aa.addInitialState(init);
		// The initial state is keyed by the DNF, so createStateAndTrans finds it instead of
		// creating a second state.
		ltl2aaStateMap.put(dnfofF, init);
		
		//progressing states in a co-Buchi automaton are in the Co-Buchi accept condition
		if (formula.isPromising())			
			cobuchiACC.addState(init);

		//recursively create the states and transitions
		createStateAndTrans(aa, cobuchiACC, dnfofF);

		//merge the equivalent states in the aa
		mergeState(aa);

		//simplify the transitions
		aa.simplifyTransitions();

		// Removing dead states can cut the only paths to other states, so the unreachable pass
		// runs afterwards.
		StateReducer.removeDead(aa);
		StateReducer.removeUnReachable(aa);

		return aa;
	}


	/**
	 * merge two states if they have the same state type, are both in or both out of the
	 * accept condition, and their outgoing transitions are equivalent (same property labels
	 * and same successor states)
	 * @param aa a very weak alternating automation
	 */
	private void mergeState(AlternatingAutomaton aa) {
		State[] stSet = aa.getStates();

		boolean changed = false;

		for (int i = 0; i < stSet.length && !changed; i++) {

			for (int j = i+1; j < stSet.length; j++) {
				State state1 = stSet[i];
				State state2 = stSet[j];

				//only states of the same type can be merged
				if (!((AAState)state1).getStateType().equals(((AAState)state2).getStateType()))
					continue;


				//check whether the outgoing transitions of state1 and state2 are the same for every symbol
				boolean diff = false;

				for (String symbol:aa.getAllTransitionSymbolsAL()) {
					Set<StateSet> succ1 = null;
					Set<StateSet> succ2 = null;
					succ1 = aa.getAltSuccessors(state1, symbol);
					succ2 = aa.getAltSuccessors(state2, symbol);
					// The successor sets must contain each other for every symbol, which makes
					// them equal as sets.
					if (!succ1.containsAll(succ2) || !succ2.containsAll(succ1)) {
						diff = true;							
						break;
					}				
				}
				
				//in the Co-Buchi condition, can only merge two states which are both accepting or both non-accepting
				if (!diff && (aa.getACC().getACC().contains(state1)?aa.getACC().getACC().contains(state2):!aa.getACC().getACC().contains(state2))) {				
					// add the transitions to state2 into state1
					for (Transition trans : aa.getTransitionsToState(state2)) {
						// Incoming edges are redirected to state1 before state2 is removed, so no
						// predecessor loses its successor.
						FSATransition newTran = new FSATransition(trans.getFromState(), state1, ((FSATransition)trans).getLabel());
						aa.addTransition(newTran);						
					}
					// remove state2 from the aa
					aa.removeState(state2);

					changed = true;
					// stSet is stale now, so the pass is restarted on the current states
					break;

				}
			}
		}

		// The state array is stale once any state is removed. After any merge the whole pass is
		// redone until no more states merge.
		if (changed)
			mergeState(aa);
	}


	/**
	 * construct the aa from the disjunctive normal form of LTL
	 * @param aa an alternating automaton
	 * @param cobuchiACC Co-Buchi accept condition
	 * @param dnf LTL formula in the disjunctive normal form
	 */
	private void createStateAndTrans(AlternatingAutomaton aa, CoBuchiACC cobuchiACC, LTL dnf) {
		// The formula is marked processed before recursing. Destinations such as G p lead back to
		// themselves, and recursion would otherwise not end.
		processedltlFormula.add(dnf);

		//compute the relation set of the dnf
		RelationSet relationSet = computeRelation(dnf);

		//if relationSet == null, the formula is false: for the top-level formula create a fresh state and make it the initial state
		if (relationSet == null) {
			if (processedltlFormula.size() == 1) {
				State st = aa.createState();
				aa.setInitialState(st);
			}
			return;
		}

		//for each relation in relation set, create the corresponding state in aa
		for (Relation relation : relationSet.getRelationSet()) {						

			// A relation whose props contain FALSE can never fire, so it gets no transition.
			boolean skip = false;
			//if this relation contains the goal 'false', then this relation can be skipped
			for (LTL ltl : relation.getPropSet()) {
				if (ltl.equals(LTL.FALSE)) {
					skip = true;
					break;
				}
			}
			if (skip)
				continue;

			//if it is a and-branch: if the number of sub-formula is not equal to 1
			if ((relation.getDestination() instanceof LTLAnd) 
					&& (((LTLAnd)relation.getDestination()).getSubformulae().size() != 1)) {
				AAState from = null;
				// The source state is created only if dnf has no state yet, so each formula maps
				// to one state.
				if (ltl2aaStateMap.containsKey(dnf))
					from = ltl2aaStateMap.get(dnf);
				else {
					from = aa.createState(new Point(50, 50));
					ltl2aaStateMap.put(dnf, from);
				}

				addAndBranch(aa, from, relation, cobuchiACC);

				// recursive create the states and transitions for the sub-formulas
				for (LTL processFormula : ((LTLAnd)relation.getDestination()).getAllSubformulae())							
					if (!processedltlFormula.contains(processFormula))
						createStateAndTrans(aa, cobuchiACC, processFormula);					

			}
			// otherwise, a single transition to the destination formula
			else {
				AAState from = null;
				if (ltl2aaStateMap.containsKey(dnf))
					from = ltl2aaStateMap.get(dnf);
				else {
					from = aa.createState(new Point(50, 50));
					ltl2aaStateMap.put(dnf, from);
				}

				addOrBranch(aa, from, relation, cobuchiACC);

				if (!processedltlFormula.contains(relation.getDestination()))
					createStateAndTrans(aa, cobuchiACC, relation.getDestination());
			}
		}

	}

	/**
	 * compute the relation of LTL formulas
	 * @param formula LTL formula in disjunctive normal form
	 * @return the relation set of formula
	 */
	private RelationSet computeRelation(LTL formula) {
		RelationSet relation = new RelationSet();	

		if (formula instanceof LTLAnd) {
			for (LTL temp :((LTLAnd) formula).getAllSubformulae()) {
				RelationSet reSet = computeRelation(temp);

				// formulas contain 'false'
				if (reSet == null)
					return null;

				relation = conjofAndBranch(relation, reSet);
			}
		}
		else if (formula instanceof LTLOr){
			for (Iterator<LTL> orBranchIter = ((LTLOr)formula).getAllSubformulae().iterator();
			orBranchIter.hasNext(); ) {
				LTL temp = orBranchIter.next();
				RelationSet reSet = computeRelation(temp);

				// skip the branches that are 'false'
				if (reSet != null)
					relation.addAll(reSet);
			}	
		}
		else if (formula==LTL.TRUE) {
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			relation.add(new Relation(propSet, LTL.TRUE));
		}
		else if (formula.equals(LTL.FALSE)) {
			return null;
		}
		else if (formula.isLiteral()) {
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(formula);
			// A literal must hold now, and nothing is required afterwards.
			relation.add(new Relation(propSet, LTL.TRUE));
		}

		//for Next operator
		else if (formula instanceof LTLNext) {
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			// For X p this gives <{TRUE}, p>, which means any letter leads to the state for p.
			LTL dnfForm = LTLUtil.toDNFform(((LTLNext)formula).getSubFormula());
			relation.add(new Relation(propSet, dnfForm));
		}

		//for Until operator		
		else if (formula instanceof LTLUntil) {
			LTL leftFormula = ((LTLUntil)formula).getLeftSubFormula();
			LTL rightFormula = ((LTLUntil)formula).getRightSubFormula();

			//(1 and X(1 until 2)) or 2;
			//2
			RelationSet reSet = computeRelation(rightFormula);
			// A false right operand only removes that disjunct. The branch through the left
			// operand can still hold.
			if (reSet != null)
				relation.addAll(reSet);

			//1 and X(1 until 2)
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			RelationSet untilSet = new RelationSet();
			// For p U q the result is <{q}, TRUE> and <{p}, p U q>. The until formula itself is
			// the destination, which gives the self-loop.
			untilSet.add(new Relation(propSet, formula));
			reSet = computeRelation(leftFormula);
			if (reSet != null)
				relation.addAll(conjofAndBranch(reSet, untilSet));
		}

		//for Future operator
		else if (formula instanceof LTLSometime){
			LTL subFormula = ((LTLSometime)formula).getSubFormula();
			RelationSet reSet = computeRelation(subFormula);
			if (reSet != null)
				relation.addAll(reSet);

			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			// The relation <{TRUE}, F x> is added even when x is false, so F never yields null.
			relation.add(new Relation(propSet, formula));			
		}

		//for Release Operator
		else if (formula instanceof LTLRelease){
			LTL leftFormula = ((LTLRelease)formula).getLeftSubFormula();
			LTL rightFormula = ((LTLRelease)formula).getRightSubFormula();

			RelationSet formerPart, laterPart;

			// 2
			formerPart = computeRelation(rightFormula);

			//1 or X(1 release 2)
			laterPart = computeRelation(leftFormula);
			RelationSet reSet;
			// 1 R 2 = 2 and (1 or X(1 R 2)). If 2 is false the whole release is false, whatever 1
			// is.
			if (formerPart == null)
				return null;
			if (laterPart != null)
				reSet = laterPart;
			else 
				reSet = new RelationSet();
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			// For p R q this yields <{q, p}, TRUE> and <{q}, p R q>.
			reSet.add(new Relation(propSet, formula));
			relation.addAll(conjofAndBranch(formerPart, reSet));
		}

		// for Alway operator
		else if (formula instanceof LTLAlways){
			LTL subFormula = ((LTLAlways)formula).getSubFormula();

			//1 and X G 1 
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			RelationSet laterPart = new RelationSet();
			// For G p the result is the single relation <{p}, G p>.
			laterPart.add(new Relation(propSet, formula));

			RelationSet reSet = computeRelation(subFormula);
			// G of a false formula is false, so null is returned for the whole set.
			if (reSet == null)
				return null;
			else
				relation.addAll(conjofAndBranch(computeRelation(subFormula), laterPart));

		}

		// for unless operator
		else if (formula instanceof LTLUnless) {
			LTL leftFormula = ((LTLUnless)formula).getLeftSubFormula();
			LTL rightFormula = ((LTLUnless)formula).getRightSubFormula();

			//1 W 2 = 2 or (1 and X(1 W 2))

			//either 2 holds or 1 and X(1 W 2)
			RelationSet reSet = computeRelation(rightFormula);
			if (reSet != null)
				relation.addAll(reSet);

			//1 and X(1 W 2)
			HashSet<LTL> propSet = new HashSet<LTL>();
			propSet.add(LTL.TRUE);
			RelationSet unlessSet = new RelationSet();
			// 1 W 2 unfolds like until, giving <{q}, TRUE> and <{p}, p W q> for p W q.
			unlessSet.add(new Relation(propSet, formula));
			reSet = computeRelation(leftFormula);
			if (reSet != null)
				relation.addAll(conjofAndBranch(reSet, unlessSet));

		}

		return relation;
	}

	/**
	 * compute the conjuctive part of the 2 relation sets of and branch
	 * @param first the first relation set of and branch
	 * @param second the second relation set of and branch
	 * @return conjuctive relation set of first and second relation set
	 */
	private RelationSet conjofAndBranch(RelationSet first , RelationSet second) {
		RelationSet result = new RelationSet();



		// if first relation set is empty, then return the second one
		if (first.getRelationSet().size() == 0) {
			result.addAll(second);
			return result;
		}

		//(<true, true>) and <true, F false> --> <true, F(true and false)> --> <true, F false>, whic should be equal to the input
		for (Relation elementFirst: first.getRelationSet()) {
			for (Relation elementSecond: second.getRelationSet()) {
				//compute the Ltl part
				HashSet<LTL> newLTLElement = new HashSet<LTL>();
				newLTLElement.add(elementFirst.getDestination());
				newLTLElement.add(elementSecond.getDestination());
				// A TRUE destination is dropped when joined with another one. For example, <{p},
				// TRUE> joined with <{TRUE}, G q> gives <{p}, G q>. If both destinations are TRUE,
				// TRUE is put back so the set is never empty.
				newLTLElement.remove(LTL.TRUE);
				if (newLTLElement.isEmpty())
					newLTLElement.add(LTL.TRUE);

				//compute the Prop part
				HashSet<LTL> newProp = new HashSet<LTL>();						
				newProp.addAll(elementFirst.getPropSet());
				newProp.addAll(elementSecond.getPropSet());
				newProp.remove(LTL.TRUE);
				if (newProp.isEmpty())
					newProp.add(LTL.TRUE);

				// A single remaining destination stays unwrapped, so an LTLAnd built here always
				// has at least two subformulae. createStateAndTrans uses this to tell an
				// and-branch apart.
				if (newLTLElement.size() == 1)
					result.add(new Relation(newProp, newLTLElement.iterator().next()));
				else			
					result.add(new Relation(newProp, new LTLAnd(newLTLElement)));
			}
		}

		return result;
	}

	/**
	 * create a and-branch transition
	 * @param aa alternating automaton
	 * @param from from state
	 * @param relation relation to the from state
	 * @param cobuchiACC co-buchi accept condition
	 */
	private void addAndBranch (AlternatingAutomaton aa, AAState from, Relation relation, CoBuchiACC cobuchiACC) {
		AAState toState;
		HashSet<AAState> stateSet = new HashSet<AAState>();

		for (LTL formulaElement : ((LTLAnd)relation.getDestination()).getAllSubformulae()) {
			if (!ltl2aaStateMap.containsKey(formulaElement)) {
				toState = aa.createState(new Point(50, 50));
				toState.setLabel(formulaElement.toString());

				ltl2aaStateMap.put(formulaElement, toState);

				if (formulaElement.isPromising())
					cobuchiACC.addState(toState);

			}
			else {
				toState = ltl2aaStateMap.get(formulaElement);
			}

			stateSet.add(toState);
		}

		// add a prop transition
		String propStr = "";
		HashSet<String> propSet = new HashSet<String>();

		for (LTL prop : relation.getPropSet()) {
			//if one of prop is false, then this this prop set can be simply omited
			if (prop == LTL.FALSE)
				return;

			//true is redundant next to other literals, so skip it
			if (prop == LTL.TRUE && relation.getPropSet().size() > 1)
				continue;

			propStr += " " + prop;
			propSet.add(prop.toString());
		}

		//check the redundance of the transition
		//check partial order and delete statement: if existing a transition which has the same or less prop symbol and have the same or less destination state of the current transition, then it is redundant.		
		for (Transition tran : aa.getTransitionsFromState(from)) {

			// Unlabelled transitions and self-loops are never used to judge whether the new
			// transition is redundant.
			if (((FSATransition)tran).no_Label || tran.getToState() == from)
				continue;

			// An existing transition that needs at least these props and reaches at least these
			// states is implied by the new, weaker one, so it is removed.
			if (((FSATransition)tran).getSymbol().containsAll(propSet) 
					&& ((FSATransition)tran).getToStates().containsAll(stateSet)) {
				aa.removeTransition(tran);
			}
			else if (propSet.containsAll(((FSATransition)tran).getSymbol())
					&& stateSet.containsAll(((FSATransition)tran).getToStates())) {
				return;
			}
		}
		aa.addAlternatingTransition(from, stateSet, propStr);		
	}

	/**
	 * create a or-branch transition
	 * @param aa alternating automaton
	 * @param from from state
	 * @param relation relation to the from state
	 * @param cobuchiACC co-buchi accept condition
	 */
	private void addOrBranch(AlternatingAutomaton aa, AAState from, Relation relation, CoBuchiACC cobuchiACC) {
		AAState toState = null;

		if (!ltl2aaStateMap.containsKey(relation.getDestination())) {
			toState = aa.createState(new Point(50, 50));
			toState.setLabel(relation.getDestination().toString());

			ltl2aaStateMap.put(relation.getDestination(), toState);

			if (relation.getDestination().isPromising())
				cobuchiACC.addState(toState);
		}
		else {
			toState = ltl2aaStateMap.get(relation.getDestination());
		}
		// add a prop transition
		String propStr = "";

		for (LTL prop : relation.getPropSet()) {
			//if one of prop is false, then this this prop set can be simply omited
			if (prop == LTL.FALSE) {
				propStr = "false";
				return;
			}
			//true is redundant next to other literals, so skip it
			if (prop == LTL.TRUE && relation.getPropSet().size() > 1)
				continue;

			propStr += " " + prop;
		}

		aa.addTransition(new FSATransition(from, toState, propStr));

	}

	/** 
	 * define the relation between one state to another state, start state is the same thus ignored 
	 * Relation class contains a pair <set of prop symbols, destination state>
	 * set of prop symbols is some property label, like <true, false, P, Q, P and Q>; destination state 
	 * indicates which state this property label can reach within a transition
	 * 
	 */	
	private class Relation {
		/*
		 * set of prop symbols, each element contains one proposition
		 */
		HashSet<LTL> propSet; 
		/*
		 * destination state
		 */
		LTL destination;

		/**
		 * constructor
		 * @param propSet set of prop symbols
		 * @param dest destination state
		 */
		public Relation(HashSet<LTL> propSet, LTL dest) {
			this.propSet = propSet;
			this.destination = dest;
		}

		/**
		 * get property set
		 * @return property set
		 */
		public HashSet<LTL> getPropSet() {
			return this.propSet;
		}

		/**
		 * get destination state
		 * @return destination state
		 */
		public LTL getDestination() {
			return this.destination;
		}

		/**
		 * check whether the input relation is equal to current one
		 * @param re a relation
		 * @return true if they are equal; otherwise false.
		 */
		public boolean equals(Relation re) {
			// Props are compared as sets in both directions, so insertion order and duplicates
			// inside a prop set do not matter. RelationSet.contains relies on this method to keep
			// equal relations out of the set.
			if (re.getPropSet().containsAll(this.propSet) && this.propSet.containsAll(re.getPropSet()) &&
					re.getDestination().equals(this.destination))
				return true;

			return false;
		}

		/**
		 * get string representation of the relation
		 * @return string representation of the relation
		 */
		public String toString() {
			return this.propSet.toString() + "  " + this.destination.toString();
		}
	}


	/**
	 * define the set of relation
	 * 
	 */
	private class RelationSet {
		HashSet<Relation> relationSet = new HashSet<Relation>();

		/**
		 * constructor
		 */
		public RelationSet() {}

		/**
		 * get relation set
		 * @return relation set
		 */
		public HashSet<Relation> getRelationSet() {
			return this.relationSet;			
		}

		/**
		 * check whether relation set contain the input relation
		 * @param re an relation
		 * @return true if this relation exists in the relation set; otherwise false 
		 */
		public boolean contains(Relation re) {
			for (Relation tmp : this.relationSet) {
				if (tmp.equals(re))
					return true;
			}
			return false;
		}

		/**
		 * add the relation into the relation set
		 * @param re relation which to be add into the relation set
		 */
		public void add(Relation re) {
			// Duplicates are found by a linear scan with Relation.equals, so every add costs one
			// comparison per stored relation.
			if (!this.contains(re))
				this.relationSet.add(re);
		}

		/**
		 * add all the relations of input relation set into the relation set
		 * @param reSet relation set which to be add into the relation set
		 */
		public void addAll(RelationSet reSet) {
			for (Relation re : reSet.getRelationSet())
				this.add(re);
		}

		/**
		 * get string rep of the relation set
		 * @return string rep of the relation set
		 */
		public String toString() {
			return this.getRelationSet().toString();
		}
	}	
}
