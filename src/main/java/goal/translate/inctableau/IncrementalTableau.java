/*
 * Builds a generalized Büchi automaton for an LTL formula by growing a tableau graph whose nodes
 * are atoms (sets of formulas) and whose links are edges. The constructor normalizes the formula
 * and covers it into initial atoms, each pointing to a sink atom that has a self-loop. It then
 * repairs edges that fail Edge.isSatisfactory until none remain. Edges live in three sets: E holds
 * the current edges, EPlus every edge ever added, and EBar edges taken out of E, which addEdge can
 * move back. getGBA turns the final atoms and E edges into states and transitions, sets the
 * initial states and builds one acceptance set per fairness formula.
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
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.TreeSet;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

public class IncrementalTableau {

	private static final Debug debug = Debug.TRANSLATION;

	private Set<Atom> atomSetV;
	private Set<Atom> atomSetI;
	private Set<Edge> edgeSetE;
	private Set<Edge> edgeSetEBar;
	private Set<Edge> edgeSetEPlus;
	private LTL qptl;
	/**
	 * Automaton filled by getGBA; its label type is set at the end of construction.
	 */
	private FiniteAutomaton omega = new FiniteAutomaton();
	/**
	 * Marker formula added to each initial atom; correctGraph uses it to spot new atoms that
	 * belong in the initial set.
	 */
	private LTL first = new LTLBefore(LTL.FALSE);

	public IncrementalTableau(LTL phi) {
		atomSetV = new HashSet<Atom>();
		atomSetI = new HashSet<Atom>();
		edgeSetE = new HashSet<Edge>();
		edgeSetEBar = new HashSet<Edge>();
		edgeSetEPlus = new HashSet<Edge>();

		phi = phi.getNegationNormalForm();

		qptl = Util.preprocessFormula(phi);

		// Empty atom used as the sink; its self-loop gives every initial atom an infinite path
		// from the start.
		Atom atomF = new Atom();
		atomSetV.add(atomF);
		edgeSetE.add(new Edge(atomF, atomF));

		Set<LTL> phiSet = new HashSet<LTL>();
		phiSet.add(qptl);

		// Build initial graph
		Set<Atom> atomSetA = incrementalCover(new Atom(), phiSet);
		debug.println("IncrementalTableau", "Add to initial: "
				+ atomSetA.toString());
		Iterator<Atom> itrA = atomSetA.iterator();
		while (itrA.hasNext()) {
			Atom a = itrA.next();
			a.getFormulae().add(first);
			atomSetI.add(a);
			atomSetV.add(a);
			edgeSetE.add(new Edge(a, atomF));
		}
		// EPlus must start equal to E so that addEdge treats these edges as already seen and the
		// EPlus neighbour lookups in correctGraph find them.
		edgeSetEPlus.addAll(edgeSetE);

		// Correct Graph
		correctGraph();
		omega.setLabelType(Automaton.LabelType.ONSTATE);
	}

	public FiniteAutomaton getGBA() {
		Map<Atom, State> atom2StateMap = new HashMap<Atom, State>();
		Iterator<Atom> itrV = atomSetV.iterator();
		while (itrV.hasNext()) {
			Atom atom = itrV.next();
			// The atom is cloned so that removing TRUE for the label leaves the graph atom, which
			// is the map key, unchanged.
			Atom a = atom.clone();
			a.getFormulae().remove(LTL.TRUE);
			if (a.getFormulae().isEmpty())
				a.getFormulae().add(LTL.TRUE);
			State state = omega.createState(new Point());
			// The label drops the first and last characters of the set's string form, its
			// enclosing brackets; an atom holding only TRUE gets TRUE as its label rather than an
			// empty one.
			state.setLabel(a.getFormulae().toString()
					.substring(1, a.getFormulae().toString().length() - 1));
			atom2StateMap.put(atom, state);
		}

		Iterator<Edge> itrE = edgeSetE.iterator();
		while (itrE.hasNext()) {
			Edge edge = itrE.next();
			// Transitions carry an empty label because the automaton is labelled on states, so the
			// atom formulas on states carry the letters.
			omega.addTransition(new FSATransition(atom2StateMap.get(edge
					.getFrom()), atom2StateMap.get(edge.getTo()), ""));
		}

		Iterator<Atom> iItr = atomSetI.iterator();
		while (iItr.hasNext()) {
			Atom initAtom = iItr.next();
			// Atoms still holding formulas from QPTLUtil.getPreviousLTL are removed from atomSetI
			// itself, not just skipped, so getInitAtom afterwards returns the pruned set.
			if (QPTLUtil.getPreviousLTL(initAtom.getFormulae()).isEmpty())
				omega.setInitialState(atom2StateMap.get(initAtom));
			else
				iItr.remove();
		}

		setACC(omega, atom2StateMap);

		// Every free proposition of the preprocessed formula enters the alphabet, even one that no
		// atom mentions.
		Iterator props = qptl.getFreeVariables().iterator();
		while (props.hasNext()) {
			Proposition prop = (Proposition) props.next();
			omega.expandAlphabetSet(prop.toString());
		}

		omega.simplifyTransitions();
		return omega;
	}

	/**
	 * For each fairness formula f, the acceptance set holds the states whose atom either lacks f
	 * or contains the subformula that fulfils it. Example: for f = a U b, the atom {a U b, a} is
	 * left out, while {a U b, b} and {c} are included. A set that comes out empty is not added, so
	 * the automaton gets at most one set per fairness formula.
	 */
	private void setACC(FiniteAutomaton omega, Map<Atom, State> atom2StateMap) {
		Vector outer = new Vector();
		Set<Atom> keySet = atom2StateMap.keySet();
		Set<LTL> fairLTLSet = QPTLUtil.getFairnessLTL(qptl);
		Iterator<LTL> fairItr = fairLTLSet.iterator();
		while (fairItr.hasNext()) {
			LTL f = fairItr.next();
			Vector inner = new Vector();
			Iterator<Atom> keySetItr = keySet.iterator();
			while (keySetItr.hasNext()) {
				Atom atom = keySetItr.next();
				if (f instanceof LTLUntil) {
					if (!atom.getFormulae().contains(f)
							|| atom.getFormulae().contains(
									((LTLUntil) f).getRightSubFormula())) {
						inner.add(atom2StateMap.get(atom));
					}
				} else if (f instanceof LTLSometime) {
					if (!atom.getFormulae().contains(f)
							|| atom.getFormulae().contains(
									((LTLSometime) f).getSubFormula())) {
						inner.add(atom2StateMap.get(atom));
					}
				} else {
					debug.println("IncrementalTableau",
							"Something wrong in OnTheFlyGBABuilder.generateAcceptACC()");
				}
			}
			if (!inner.isEmpty()) {
				outer.add(inner);
			}
		}
		GBAACC gba = new GBAACC(omega);
		gba.setACC(outer);
		omega.setACC(gba);
	}

	/**
	 * Scans only E, so edges parked in EBar are never reported.
	 */
	private Set<Edge> findUnSatisfactoryEdges() {
		Set<Edge> result = new HashSet<Edge>();
		Iterator<Edge> itrE = edgeSetE.iterator();
		while (itrE.hasNext()) {
			Edge e = itrE.next();
			if (!e.isSatisfactory()) {
				result.add(e);
			}
		}
		return result;
	}

	private void correctGraph() {
		do {
			// The loop runs over this fresh set, so removing from and adding to edgeSetE inside it
			// does not disturb the iteration.
			Set<Edge> unSatEdges = findUnSatisfactoryEdges();
			debug.println("IncrementalTableau", "unSatEdges:"
					+ unSatEdges.toString());
			debug.println("IncrementalTableau",
					"unSatEdges.size():" + unSatEdges.size());

			Iterator<Edge> itrUnSat = unSatEdges.iterator();
			while (itrUnSat.hasNext()) {
				Edge unSatEdge = itrUnSat.next();
				debug.println("IncrementalTableau",
						"Processing UnSatisfactory Edge:"
								+ unSatEdge.toString());
				Set<Atom> atomSetA = null;
				// Direction 1 repairs the edge at its target: the target is covered with the
				// source's next-formulas, and each resulting atom gets the source as predecessor
				// and inherits every EPlus successor of the old target.
				if (unSatEdge.getDirection() == 1) {
					atomSetA = incrementalCover(unSatEdge.getTo(),
							unSatEdge.getFrom().getNext());
					Iterator<Atom> itrA = atomSetA.iterator();
					while (itrA.hasNext()) {
						Atom bPrime = itrA.next();
						if (atomSetV.add(bPrime)) {
							debug.println("IncrementalTableau",
									"Create state:" + bPrime.toString());
						}
						if (bPrime.getFormulae().contains(first)) {
							debug.println("IncrementalTableau",
									"Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}

						addEdge(new Edge(unSatEdge.getFrom(), bPrime));

						Set<Edge> edgeSetBy = getEdgesFromAtomFromEPlus(unSatEdge
								.getTo());
						Iterator<Edge> itrBy = edgeSetBy.iterator();
						while (itrBy.hasNext()) {
							addEdge(new Edge(bPrime, itrBy.next().getTo()));
						}
					}
					// The faulty edge moves to EBar instead of being dropped, so a later addEdge
					// can bring it back into E.
					edgeSetE.remove(unSatEdge);
					debug.println("IncrementalTableau", "Removed Edge"
							+ unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else if (unSatEdge.getDirection() == 2) {
					atomSetA = incrementalCover(unSatEdge.getFrom(),
							unSatEdge.getTo().getPreviousBefore());
					Iterator<Atom> itrA = atomSetA.iterator();
					while (itrA.hasNext()) {
						Atom bPrime = itrA.next();
						if (atomSetV.add(bPrime)) {
							debug.println("IncrementalTableau",
									"Create state:" + bPrime.toString());
						}
						if (bPrime.getFormulae().contains(first)) {
							debug.println("IncrementalTableau",
									"Add to initial: " + bPrime.toString());
							atomSetI.add(bPrime);
						}

						addEdge(new Edge(bPrime, unSatEdge.getTo()));

						Set<Edge> edgeSetBy = getEdgesToAtomFromEPlus(unSatEdge
								.getFrom());
						Iterator<Edge> itrBy = edgeSetBy.iterator();
						while (itrBy.hasNext()) {
							addEdge(new Edge(itrBy.next().getFrom(), bPrime));
						}
					}
					edgeSetE.remove(unSatEdge);
					debug.println("IncrementalTableau", "Removed Edge"
							+ unSatEdge.toString());
					edgeSetEBar.add(unSatEdge);
				} else {
					debug.println("IncrementalTableau",
							"Something wrong in Edge.isSatisfactory()");
				}
			}
		} while (!findUnSatisfactoryEdges().isEmpty());
	}

	/**
	 * Edges already in EPlus are ignored, so each edge enters E through here at most once over the
	 * run. A new edge x->y moves back to E every EBar edge that leaves y or enters x.
	 */
	private void addEdge(Edge e) {
		if (!edgeSetEPlus.contains(e)) {
			edgeSetE.add(e);
			edgeSetEPlus.add(e);
			debug.println("IncrementalTableau", "Added edge:" + e.toString());
			Set<Edge> edgeSetYz = getEdgesFromAtomFromEBar(e.getTo());
			Iterator<Edge> itrYz = edgeSetYz.iterator();
			while (itrYz.hasNext()) {
				Edge edgeYz = itrYz.next();
				edgeSetEBar.remove(edgeYz);
				edgeSetE.add(edgeYz);
				debug.println("IncrementalTableau", "Added edge:"
						+ edgeYz.toString());
			}

			Set<Edge> edgeSetWx = getEdgesToAtomFromEBar(e.getFrom());
			Iterator<Edge> itrWx = edgeSetWx.iterator();
			while (itrWx.hasNext()) {
				Edge edgeWx = itrWx.next();
				edgeSetEBar.remove(edgeWx);
				edgeSetE.add(edgeWx);
				debug.println("IncrementalTableau", "Added edge:"
						+ edgeWx.toString());
			}
		}
	}

	/**
	 * Linear scan over EPlus; the four lookups below differ only in the set searched and the
	 * endpoint matched.
	 */
	private Set<Edge> getEdgesToAtomFromEPlus(Atom to) {
		Set<Edge> edges = new HashSet<Edge>();
		Iterator<Edge> itr = edgeSetEPlus.iterator();
		while (itr.hasNext()) {
			Edge e = itr.next();
			if (e.getTo().equals(to))
				edges.add(e);
		}
		return edges;
	}

	private Set<Edge> getEdgesFromAtomFromEPlus(Atom from) {
		Set<Edge> edges = new HashSet<Edge>();
		Iterator<Edge> itr = edgeSetEPlus.iterator();
		while (itr.hasNext()) {
			Edge e = itr.next();
			if (e.getFrom().equals(from))
				edges.add(e);
		}
		return edges;
	}

	private Set<Edge> getEdgesToAtomFromEBar(Atom to) {
		Set<Edge> edges = new HashSet<Edge>();
		Iterator<Edge> itr = edgeSetEBar.iterator();
		while (itr.hasNext()) {
			Edge e = itr.next();
			if (e.getTo().equals(to))
				edges.add(e);
		}
		return edges;
	}

	private Set<Edge> getEdgesFromAtomFromEBar(Atom from) {
		Set<Edge> edges = new HashSet<Edge>();
		Iterator<Edge> itr = edgeSetEBar.iterator();
		while (itr.hasNext()) {
			Edge e = itr.next();
			if (e.getFrom().equals(from))
				edges.add(e);
		}
		return edges;
	}

	/**
	 * Incremental Cover Algorithm
	 */
	private Set<Atom> incrementalCover(Atom base, Set<LTL> increment) {
		// Covers base with the formulas in increment and returns the locally consistent atoms that
		// extend base by them; an empty result means no consistent extension exists.
		Set<Atom> atomSetA = new HashSet<Atom>();

		// Works on a copy so the caller's set is untouched; the cast requires increment to be a
		// goal.util.HashSet.
		Set<LTL> incrementClone = (Set<LTL>) ((HashSet<LTL>) increment).clone();
		incrementClone.removeAll(base.getFormulae());
		Set<LTL> _new = (Set<LTL>) ((HashSet<LTL>) incrementClone).clone();

		// Nothing is left to add, so base alone is the cover.
		if (_new.isEmpty()) {
			Set<Atom> d = new HashSet<Atom>();
			d.add(base);
			return d;
		}

		// The formula that LTLComparator orders first is handled at each step.
		TreeSet<LTL> _newSorted = new TreeSet<LTL>(new LTLComparator());
		_newSorted.addAll(_new);
		LTL p = _newSorted.first();
		// No atom can hold FALSE, so this branch yields no atoms.
		if (p.equals(LTL.FALSE)) {
			return new HashSet<Atom>();
		} else {
			if (!Util.isBasic(p)) {
				// A non-basic formula is expanded once per precondition set. If p has sets S1 and
				// S2, the result is the union of the covers of the remaining formulas plus S1 and
				// of the remaining formulas plus S2, with p removed each time.
				ArrayList<Set<LTL>> preCondition = Util.getPreConditions(p);
				for (int i = 0; i < preCondition.size(); i++) {
					_new = (Set<LTL>) ((HashSet<LTL>) incrementClone).clone();
					_new.addAll(preCondition.get(i));
					_new.remove(p);
					atomSetA.addAll(incrementalCover(base, _new));
				}
			} else {
				_new.remove(p);
				atomSetA = incrementalCover(base, _new);
			}
		}

		// p is added back to a clone of each atom from the recursion, and atoms that become
		// locally inconsistent are dropped.
		Set<Atom> atomSetD = new HashSet<Atom>();
		Iterator<Atom> itrA = atomSetA.iterator();
		while (itrA.hasNext()) {
			Atom a = itrA.next().clone();
			a.getFormulae().add(p);
			if (Util.isLocallyConsistent(a))
				atomSetD.add(a);
		}
		return atomSetD;
	}

	/**
	 * The getters return the live sets, so a caller's changes alter the tableau.
	 */
	public Set<Edge> getEdgeSetEPlus() {
		return edgeSetEPlus;
	}

	public Set<Edge> getEdgeSetEBar() {
		return edgeSetEBar;
	}

	public Set<Edge> getEdgeSetE() {
		return edgeSetE;
	}

	public Set<Atom> getInitAtom() {
		return atomSetI;
	}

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
