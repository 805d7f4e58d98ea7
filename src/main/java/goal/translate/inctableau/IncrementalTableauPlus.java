/*
 * Builds a tableau graph for an LTL formula step by step and turns it into a generalized Büchi
 * automaton whose labels sit on states. The constructor normalizes the formula, seeds initial
 * atoms from the cover of the formula, and links each one to an empty sink atom. correctGraph then
 * replaces unsatisfactory edges with edges through freshly covered atoms until none remain. Edges
 * live in three sets: E is the current graph, EBar holds removed edges, and EPlus holds every edge
 * ever added. getGBA maps atoms to states and edges to transitions, and adds acceptance sets built
 * from fairness subformulae.
 */
package goal.translate.inctableau;

import goal.automata.Automaton;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUntil;
import goal.logic.qptl.util.QPTLUtil;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlus;
import goal.util.Debug;
import goal.util.HashSet;

import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

/**
 * This class generates the Graph and then the Automaton from an LTL formula
 * incrementally
 * 
 */
public class IncrementalTableauPlus {
	/**
	 * Debug manager for translation
	 */
	private final static Debug debug = Debug.TRANSLATION;
	
	/**
	 * Atoms in this graph;
	 */
	private Set<Atom> atomSetV = new HashSet<Atom>();

	/**
	 * Initial Atoms in this graph;
	 */
	private Set<Atom> atomSetI = new HashSet<Atom>();
	
	/**
	 * Edges in this graph;
	 */
	private Set<EdgePlus> edgeSetE = new HashSet<EdgePlus>();
	
	/**
	 * Removed Edges in this graph;
	 */
	private Set<EdgePlus> edgeSetEBar = new HashSet<EdgePlus>();
	
	/**
	 * Ever Edges in this graph;
	 */
	private Set<EdgePlus> edgeSetEPlus = new HashSet<EdgePlus>();
	
	/**
	 * QPTL formula that is used to generate this graph;
	 */
	private LTL qptl;
	
	/**
	 * Automaton
	 */
	private FiniteAutomaton omega = new FiniteAutomaton();

	/**
	 * Marker formula added to each atom of the initial cover; correctGraph treats any covered atom
	 * containing it as initial, and getGBA keeps only initial atoms with no previous-time
	 * formulae.
	 */
	private LTL first = new LTLBefore(LTL.FALSE);

	/**
	 * Constructor: to generate the tableau for the given formula;
	 * 
	 * @param phi
	 */
	public IncrementalTableauPlus(LTL phi) {
		// Remove the implications and equivalences and move in the negations to
		// push our formula into negation normal form.
		phi = phi.getNegationNormalForm();

		// Rewrite remaining equivalences and implications into conjunctions
		// and disjunctions.
		qptl = Util.preprocessFormula(phi);

		// Sink atom with no formulae and a self-loop; each initial atom starts with an edge into
		// it, which correctGraph may later replace.
		Atom atomF = new Atom();
		atomSetV.add(atomF);
		edgeSetE.add(new EdgePlus(atomF, atomF));

		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(qptl);

		// The base atom is empty, so this covers the formula alone, and each set of the cover
		// becomes a candidate initial atom.
		Set<Atom> atomSetA = incrementalCover(new Atom(), phiSet);
		debug.println("IncrementalTableau", "Add to initial: " + atomSetA.toString());
		Iterator<Atom> itrA = atomSetA.iterator();
		while (itrA.hasNext()) {
			Atom a = itrA.next();
			a.getFormulae().add(first);
			atomSetI.add(a);
			atomSetV.add(a);
			edgeSetE.add(new EdgePlus(a, atomF));
		}
		// Seeding EPlus with the starting edges makes addEdge ignore them if they are proposed
		// again after removal.
		edgeSetEPlus.addAll(edgeSetE);
		correctGraph();
		omega.setLabelType(Automaton.LabelType.ONSTATE);
	}
	
	/**
	 * @return the Generalized BA
	 */
	public FiniteAutomaton getGBA(){
		
		// TRUE is dropped from a label unless nothing else is left, so {TRUE, p} is labelled p,
		// and {} or {TRUE} is labelled TRUE.
		Map<Atom,State> atom2StateMap = new HashMap<Atom,State>();
		Iterator<Atom> itrV = atomSetV.iterator();
		while(itrV.hasNext()){
			Atom atom = itrV.next();
			Atom a = atom.clone();
			a.getFormulae().remove(LTL.TRUE);
			if(a.getFormulae().isEmpty()){
				a.getFormulae().add(LTL.TRUE);
			}
			State state = omega.createState(new Point());
			// The first and last characters of the set's string form are cut off, so "[p, q]"
			// becomes "p, q".
			state.setLabel(a.getFormulae().toString().substring(1,a.getFormulae().toString().length()-1));
			atom2StateMap.put(atom, state);
		}
		
		Iterator<EdgePlus> itrE = edgeSetE.iterator();
		while(itrE.hasNext()){
			EdgePlus edge = itrE.next();
			// Transitions carry an empty label because the automaton uses labels on states, set in
			// the constructor.
			omega.addTransition(new FSATransition(atom2StateMap.get(edge.getFrom()), atom2StateMap.get(edge.getTo()), ""));
		}
		Iterator<Atom> iItr = atomSetI.iterator();
		while(iItr.hasNext()){
			Atom initAtom = iItr.next();
			// An initial atom that still holds a previous-time formula does not become an initial
			// state and is also removed from atomSetI, so getInitAtom reflects this after the
			// call.
			if(QPTLUtil.getPreviousLTL(initAtom.getFormulae()).isEmpty()){
				omega.setInitialState(atom2StateMap.get(initAtom));
			} else {
				iItr.remove();
			}
		}
		
		//Generate Acceptance condition
		setACC(omega,atom2StateMap);
		
		//Expand alphabet Set
		Iterator<Proposition> props = qptl.getFreeVariables().iterator();
		while(props.hasNext()){
			Proposition prop = props.next();
			omega.expandAlphabetSet(prop.toString());
		}
		omega.simplifyTransitions();
		return omega;
	}
	
	/**
	 * Builds one acceptance set per fairness formula f: a state is in it unless its atom holds f
	 * without f's goal, which is the right side of an until or the argument of a sometime. For p U
	 * q, the atom {p U q, p, X(p U q)} is left out, while {p U q, q} and {r} are kept. Empty sets
	 * are dropped, and if none remain, one set of all states is used.
	 */
	private void setACC(FiniteAutomaton omega, Map<Atom,State> atom2StateMap){
		Vector outer = new Vector();
		Set<Atom> keySet = atom2StateMap.keySet();
		Set<LTL> fairLTLSet = QPTLUtil.getFairnessLTL(qptl);
		Iterator<LTL> fairItr = fairLTLSet.iterator();
		while(fairItr.hasNext()){
			LTL f = fairItr.next();
			Vector inner = new Vector();
			Iterator<Atom> keySetItr = keySet.iterator();
			while(keySetItr.hasNext()){
				Atom atom =	keySetItr.next();
				if(f instanceof LTLUntil){
					if(atom.getFormulae().contains(f) && !atom.getFormulae().contains(((LTLUntil)f).getRightSubFormula())){
						continue;
					} else {
						inner.add(atom2StateMap.get(atom));
					}
				} else if(f instanceof LTLSometime){
					if(atom.getFormulae().contains(f) && !atom.getFormulae().contains(((LTLSometime)f).getSubFormula())){
						continue;
					} else {
						inner.add(atom2StateMap.get(atom));
					}
				} else {
					// A fairness formula that is neither until nor sometime adds no state to its
					// set.
					debug.println("IncrementalTableau", "Something wrong in OnTheFlyGBABuilder.generateAcceptACC()");
				}
			}
			if(!inner.isEmpty()){
				outer.add(inner);
			}
		}
		if(outer.isEmpty()){
			Vector inner =new Vector();
			State[] states = omega.getStates();
			for(int i = 0; i < states.length; i++){
				inner.add(states[i]);
			}
			outer.add(inner);
		}
		GBAACC gba = new GBAACC(omega);
		gba.setACC(outer);
		omega.setACC(gba);

	}
	
	/**
	 * Only edges in E are checked; removed edges in EBar are not.
	 */
	private Set<EdgePlus> findUnSatisfactoryEdges() {
		Set<EdgePlus> result = new HashSet<EdgePlus>();
		Iterator<EdgePlus> itrE = edgeSetE.iterator();
		while (itrE.hasNext()) {
			EdgePlus e = itrE.next();
			if (!e.isSatisfactory()) {
				result.add(e);
			}
		}
		return result;
	}
	
	/**
	 * Each pass works on a snapshot of the unsatisfactory edges, so edges added or revived during
	 * a pass are checked in the next pass; the loop ends once E has no unsatisfactory edge.
	 */
	private void correctGraph() {
		while(true){
			Set<EdgePlus> unSatEdges = findUnSatisfactoryEdges();
			debug.println("IncrementalTableau", "unSatEdges:" + unSatEdges.toString());
			debug.println("IncrementalTableau", "unSatEdges.size():" + unSatEdges.size());
			Iterator<EdgePlus> itrUnSat = unSatEdges.iterator();
			while(itrUnSat.hasNext()){
				EdgePlus unSatEdge = itrUnSat.next();
				debug.println("IncrementalTableau", "Processing UnSatisfactory Edge:" + unSatEdge.toString());
				// Direction 1 covers the target's formulae together with the source's getNext()
				// set. Each resulting atom stands in for the target and inherits every successor
				// the old target ever had in EPlus.
				if(unSatEdge.getDirection() == 1){
					Set<Atom> atomSetA = incrementalCover(unSatEdge.getTo(),unSatEdge.getFrom().getNext());
					Iterator<Atom> itrA = atomSetA.iterator();
					while(itrA.hasNext()){
						Atom bPrime = itrA.next();
						// A false return means an equal atom is already a state; the edges below
						// still use bPrime.
						if(atomSetV.add(bPrime)){
							debug.println("IncrementalTableau", "Create state:" + bPrime.toString());
						}
						if(bPrime.getFormulae().contains(first)){
							debug.println("IncrementalTableau", "Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}
						addEdge(new EdgePlus(unSatEdge.getFrom(),bPrime));
						Set<EdgePlus> edgeSetBy = getEdgesFromAtomFromEPlus(unSatEdge.getTo());
						Iterator<EdgePlus> itrBy = edgeSetBy.iterator();
						while(itrBy.hasNext()){
							addEdge(new EdgePlus(bPrime,itrBy.next().getTo()));
						}
					}
					// The old edge is parked in EBar so that addEdge can revive it when a new edge
					// later ends at its source or starts at its target.
					edgeSetE.remove(unSatEdge);
					debug.println("IncrementalTableau", "Removed Edge" + unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else if(unSatEdge.getDirection() == 2){
					Set<Atom> atomSetA = incrementalCover(unSatEdge.getFrom(),unSatEdge.getTo().getPreviousBefore());
					Iterator<Atom> itrA = atomSetA.iterator();
					while(itrA.hasNext()){
						Atom bPrime = itrA.next();
						if(atomSetV.add(bPrime)){
							debug.println("IncrementalTableau", "Create state:" + bPrime.toString());
						}
						if(bPrime.getFormulae().contains(first)){
							debug.println("IncrementalTableau", "Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}
						addEdge(new EdgePlus(bPrime,unSatEdge.getTo()));
						Set<EdgePlus> edgeSetBy = getEdgesToAtomFromEPlus(unSatEdge.getFrom());
						Iterator<EdgePlus> itrBy = edgeSetBy.iterator();
						while(itrBy.hasNext()){
							addEdge(new EdgePlus(itrBy.next().getFrom(),bPrime));
						}
					}
					edgeSetE.remove(unSatEdge);
					debug.println("IncrementalTableau", "Removed Edge" + unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else {
					debug.println("IncrementalTableau", "Something wrong in Edge.isSatisfactory()");
				}				
			}
			if(findUnSatisfactoryEdges().isEmpty()){
				break;
			}
		}
	}
	
	/**
	 * Adds e only once, since an edge already in EPlus is ignored even if it was later removed. A
	 * new edge also moves back into E every removed edge that leaves e's target or enters e's
	 * source.
	 */
	private void addEdge(EdgePlus e) {
		if (edgeSetEPlus.contains(e)) {
			return;
		} else {
			edgeSetE.add(e);
			edgeSetEPlus.add(e);
			debug.println("IncrementalTableau", "Added edge:" + e.toString());
			Iterator<EdgePlus> itrYz = getEdgesFromAtomFromEBar(e.getTo()).iterator();
			while(itrYz.hasNext()){
				EdgePlus edgeYz = itrYz.next();
				edgeSetEBar.remove(edgeYz);
				edgeSetE.add(edgeYz);
				debug.println("IncrementalTableau", "Added edge:" + edgeYz.toString());
			}
			Iterator<EdgePlus> itrWx = getEdgesToAtomFromEBar(e.getFrom()).iterator();
			while(itrWx.hasNext()){
				EdgePlus edgeWx = itrWx.next();
				edgeSetEBar.remove(edgeWx);
				edgeSetE.add(edgeWx);
				debug.println("IncrementalTableau", "Added edge:" + edgeWx.toString());
			}
		}
	}
	/**
	 * Scans every edge ever added, removed ones included, to copy predecessors onto a new atom.
	 */
	private Set<EdgePlus> getEdgesToAtomFromEPlus(Atom to){
		Set<EdgePlus> edges = new HashSet<EdgePlus>();
		Iterator<EdgePlus> itr = edgeSetEPlus.iterator();
		while(itr.hasNext()){
			EdgePlus e = itr.next();
			if(e.getTo().equals(to)){
				edges.add(e);
			} 
		}
		return edges;
	}
	
	/**
	 * Same scan for successors, used in direction 1.
	 */
	private Set<EdgePlus> getEdgesFromAtomFromEPlus(Atom from){
		Set<EdgePlus> edges = new HashSet<EdgePlus>();
		Iterator<EdgePlus> itr = edgeSetEPlus.iterator();
		while(itr.hasNext()){
			EdgePlus e = itr.next();
			if(e.getFrom().equals(from)){
				edges.add(e);
			} 
		}
		return edges;
	}
	
	/**
	 * Removed edges ending at the atom, which addEdge revives.
	 */
	private Set<EdgePlus> getEdgesToAtomFromEBar(Atom to){
		Set<EdgePlus> edges = new HashSet<EdgePlus>();
		Iterator<EdgePlus> itr = edgeSetEBar.iterator();
		while(itr.hasNext()){
			EdgePlus e = itr.next();
			if(e.getTo().equals(to)){
				edges.add(e);
			} 
		}
		return edges;
	}
	
	private Set<EdgePlus> getEdgesFromAtomFromEBar(Atom from){
		Set<EdgePlus> edges = new HashSet<EdgePlus>();
		Iterator<EdgePlus> itr = edgeSetEBar.iterator();
		while(itr.hasNext()){
			EdgePlus e = itr.next();
			if(e.getFrom().equals(from)){
				edges.add(e);
			} 
		}
		return edges;
	}
	
	/**
	 * Returns a fresh atom for each set in the cover of base's formulae plus increment; base is
	 * only read.
	 */
	private Set<Atom> incrementalCover(Atom base, Set<LTL> increment) {
		// Expand the combined formulae into their cover.
		ExtendedLTL2AUTPlus tran = new ExtendedLTL2AUTPlus(null);
		HashSet<LTL> set = new HashSet<LTL>();
		set.addAll(base.getFormulae());
		set.addAll(increment);
		Set<Set<LTL>> cover = tran.getCover(set);

		Set<Atom> atoms = new HashSet<Atom>();
		Iterator<Set<LTL>> itr = cover.iterator();
		while (itr.hasNext()) {
			Set<LTL> fs = itr.next();
			Atom a = new Atom();
			a.getFormulae().addAll(fs);
			atoms.add(a);
		}

		return atoms;
	}

	/**
	 * @return the edgeSetEPlus
	 */
	public Set<EdgePlus> getEdgeSetEPlus() {
		// Getters return the live sets rather than copies.
		return edgeSetEPlus;
	}

	/**
	 * @return the edgeSetEBar
	 */
	public Set<EdgePlus> getEdgeSetEBar() {
		return edgeSetEBar;
	}

	/**
	 * @return the edgeSetE
	 */
	public Set<EdgePlus> getEdgeSetE() {
		return edgeSetE;
	}
	
	/**
	 * @return the atomSetI
	 */
	public Set<Atom> getInitAtom() {
		return atomSetI;
	}
	
	/**
	 * @return the atomSetV
	 */
	public Set<Atom> getAtomSetV() {
		return atomSetV;
	}
	
	@Override
	public String toString() {
		String s = new String();
		s += "Atoms: " + atomSetV.toString() + "\n";
		s += "Edges: " + edgeSetE.toString() + "\n";
		s += "Initial Atoms: " + atomSetI.toString() + "\n";
		return s;
	}
}
