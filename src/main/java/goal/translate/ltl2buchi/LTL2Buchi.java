/*
 * Translates an LTL formula into a transition-based generalized Büchi automaton (TGBA), and can
 * then turn it into an ordinary Büchi automaton. buildTGBA expands the formula's negation normal
 * form into NodeForFST nodes and merges nodes of the same equivalence class into one state. It
 * draws transitions from each node's incoming ids, labelled with the node's old formulas, and
 * collects one acceptance set of transitions per Until or Sometime subformula. tgba2ba then builds
 * a counting degeneralizer automaton and explores its synchronous product with the TGBA breadth
 * first. The maps in the fields are filled by buildTGBA and are not reset, so each instance should
 * build only once.
 */
package goal.translate.ltl2buchi;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.TGBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.IntersectedState;
import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUntil;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class LTL2Buchi {
	private LTL f;
	private ArrayList<NodeForFST> nodeSet;
	/**
	 * Maps the right operand of each Until (or the operand of each Sometime) to that formula; a
	 * later formula with the same operand replaces the earlier entry.
	 */
	private HashMap<LTL, LTL> rightLTL2LTLUntil = new HashMap<LTL, LTL>();
	/**
	 * Until and Sometime subformulas in discovery order; this order fixes the index of each
	 * acceptance set.
	 */
	private Vector<LTL> AccLTL = new Vector<LTL>();
	/**
	 * Holds only the node that created each state, so incoming ids of nodes merged into an
	 * existing class find no entry here.
	 */
	private HashMap<Integer, State> nodeId2State = new HashMap<Integer, State>();
	/**
	 * Its size gives the id for the next new state, so state ids run 0, 1, 2, ...
	 */
	private HashMap<Integer, State> equivalId2State = new HashMap<Integer, State>();
	/**
	 * Acceptance transitions per formula; the TRUE key collects every transition and serves as the
	 * single set when the formula has no Until or Sometime.
	 */
	private Map<LTL, Vector<FSATransition>> TransitionAcc = new HashMap<LTL, Vector<FSATransition>>();
	private ACC acc;

	public LTL2Buchi(LTL f) {
		this.f = f.getNegationNormalForm();
		nodeSet = new ArrayList<NodeForFST>();
		TransitionAcc.put(LTL.TRUE, new Vector<FSATransition>());
	}

	/**
	 * Leaves the formula and node list unset, so only tgba2ba and TGBA2BA, which work on a given
	 * automaton, can be used.
	 */
	public LTL2Buchi() {

	}

	public FiniteAutomaton ltl2ba() {
		return tgba2ba(buildTGBA());
	}

	public FiniteAutomaton buildTGBA() {
		FiniteAutomaton transA = new FiniteAutomaton();
		acc = new TGBAACC(transA);
		transA.setACC(acc);
		// Must run before the nodes are created, because it fills the maps and AccLTL that the
		// root node receives.
		computeAllUntilFormula(f);
		LinkedHashSet<LTL> initNext = new LinkedHashSet<LTL>();
		initNext.add(f);
		NodeForFST.init();
		NodeForFST init = new NodeForFST(new HashSet<Integer>(),
				new LinkedList<LTL>(), initNext, rightLTL2LTLUntil,
				AccLTL);
		nodeSet = init.expand(nodeSet);
		// nodes of the same equivalence class share one state
		for (NodeForFST node : nodeSet) {
			// Node id 0 is the root's expansion and becomes the single initial state.
			if (node.getId() == 0) {
				State initState = new State(equivalId2State.size(),
						new Point(50, 50), transA);
				initState.setLabel(node.getNext().toString() + ", "
						+ node.getId());
				transA.addState(initState);
				transA.addInitialState(initState);
				nodeId2State.put(node.getId(), initState);
				equivalId2State.put(node.getEquivClass(), initState);
			} else
			{
				if (equivalId2State.containsKey(node.getEquivClass())) {
					State newState = equivalId2State.get(node.getEquivClass());
					newState.setLabel(newState.getLabel() + ", " + node.getId());
				} else {
					State newState = new State(equivalId2State.size(),
							new Point(50, 50), transA);
					newState.setLabel(node.getNext().toString() + ", "
							+ node.getId());
					transA.addState(newState);
					nodeId2State.put(node.getId(), newState);
					equivalId2State.put(node.getEquivClass(), newState);
				}

			}
		}

		HashSet<FSATransition> tranSet = new HashSet<FSATransition>();
		for (NodeForFST node : nodeSet) {
			for (int key : node.getIncoming()) {
				// Incoming id 0 from the root has the initial state here.
				if (nodeId2State.containsKey(key)) {
					State fromState = nodeId2State.get(key);
					if (equivalId2State.containsKey(node.getEquivClass())) {
						State toState = equivalId2State.get(node
								.getEquivClass());
						// Label is the old list without brackets and commas, e.g. "[a, ~b]"
						// becomes "a ~b".
						FSATransition trans = new FSATransition(fromState,
								toState, node.getOld().toString()
										.replace("[", "").replace("]", "")
										.replace(",", ""));
						tranSet.add(trans);
						for (LTL tmp : node.getAccept())
						{
							if (AccLTL.contains(tmp))
							{
								if (!TransitionAcc.get(tmp).contains(trans))
									TransitionAcc.get(tmp).add(trans);
							}
						}
						if (!TransitionAcc.get(LTL.TRUE).contains(trans))
							TransitionAcc.get(LTL.TRUE).add(trans);
					}
				}

			}
		}

		// a "True" transition parallel to other transitions is expanded into explicit labels
		for (FSATransition tmpTran : tranSet) {
			// A transition labelled exactly "True" is replaced by the assignments that no parallel
			// transition already covers. For each parallel transition, all full assignments over
			// its propositions are made and its own label is dropped. If getAP gives {p} and the
			// label is {p}, then {{~p}} is left, so the True edge becomes "~p". Results from
			// several parallel transitions are merged pairwise by subset.
			if (tmpTran.getSymbol().contains("True")
					&& tmpTran.getSymbol().size() == 1) {
				HashSet<HashSet<String>> trueExpandTran = new HashSet<HashSet<String>>();
				for (FSATransition othertmpTran : tranSet) {
					if (othertmpTran.getFromState()
							.equals(tmpTran.getFromState())
							&& othertmpTran.getToState()
									.equals(tmpTran.getToState())
							&& !othertmpTran.equals(tmpTran)) {
						HashSet<String> props = othertmpTran.getAP();
						HashSet<HashSet<String>> tmpFullTran = new HashSet<HashSet<String>>();
						tmpFullTran = generatePossibleTrans(props);
						Iterator<HashSet<String>> FullTranSets = tmpFullTran
								.iterator();
						while (FullTranSets.hasNext()) {
							if (FullTranSets.next().equals(new HashSet<String>(othertmpTran.getSymbol()))) {
								FullTranSets.remove();
							}
						}
						if (trueExpandTran.isEmpty())
							trueExpandTran.addAll(tmpFullTran);
						else
						{
							boolean modified = false;
							HashSet<HashSet<String>> needToRemoved = new HashSet<HashSet<String>>();
							HashSet<HashSet<String>> needToAdded = new HashSet<HashSet<String>>();
							for (HashSet<String> tmpExpandSet : trueExpandTran) {
								for (HashSet<String> tmpFullSet : tmpFullTran) {
									// An assignment already in the result that includes a new one
									// is kept; a new one that includes an old one replaces it; old
									// ones with no related new assignment are dropped.
									if (tmpExpandSet.containsAll(tmpFullSet)) {
										modified = true;
									} else if (tmpFullSet
											.containsAll(tmpExpandSet)) {
										needToRemoved.add(tmpExpandSet);
										needToAdded.add(tmpFullSet);
										modified = true;
									}
								}
								if (!modified)
									needToRemoved.add(tmpExpandSet);
								else
									modified = false;
							}
							for (HashSet<String> element : needToRemoved)
								trueExpandTran.remove(element);
							for (HashSet<String> element : needToAdded)
								trueExpandTran.add(element);
						}
					}
				}
				// With no parallel transitions the True transition is added unchanged.
				if (trueExpandTran.isEmpty())
					transA.addTransition(tmpTran);
				else {
					for (HashSet<String> expandTran : trueExpandTran) {
						FSATransition newTran = new FSATransition(
								tmpTran.getFromState(), tmpTran.getToState(),
								expandTran.toString().replace("[", "")
										.replace("]", "").replace(",", ""));
						// Each expanded copy inherits the acceptance sets of the True transition,
						// which is then removed from every set.
						for (LTL ltl : AccLTL) {
							if (TransitionAcc.get(ltl).contains(tmpTran))
								TransitionAcc.get(ltl).add(newTran);
						}
						TransitionAcc.get(LTL.TRUE).add(newTran);
						transA.addTransition(newTran);
					}
					for (LTL ltl : AccLTL) {
						if (TransitionAcc.get(ltl).contains(tmpTran))
							TransitionAcc.get(ltl).remove(tmpTran);
					}
					TransitionAcc.get(LTL.TRUE).remove(tmpTran);
				}

			} else
				transA.addTransition(tmpTran);
		}

		Vector<Vector<FSATransition>> TranAcc = new Vector<Vector<FSATransition>>();
		for (LTL tmpF : AccLTL)
			TranAcc.add(TransitionAcc.get(tmpF));
		// With no eventualities there is one set that holds every transition, so any infinite run
		// is accepting.
		if (TranAcc.isEmpty())
			TranAcc.add(TransitionAcc.get(LTL.TRUE));
		// The automaton keeps one transition of the same states and label and drops the others
		// added, so the sets name the kept one instead. A run may take either of them, so the
		// language stays the same.
		for (Vector<FSATransition> set : TranAcc)
			for (int i = set.size() - 1; i >= 0; i--)
				for (Transition kept : transA.getTransitionsFromStateToState(set.get(i).getFromState(), set.get(i).getToState()))
					if (kept != set.get(i) && ((FSATransition) kept).getLabel().equals(set.get(i).getLabel())) {
						if (set.contains(kept))
							set.remove(i);
						else
							set.set(i, (FSATransition) kept);
						break;
					}
		acc.setACC(TranAcc);
		transA.setACC(acc);
		return transA;
	}

	public FiniteAutomaton TGBA2BA(FiniteAutomaton tranA) {
		return tgba2ba(tranA);
	}

	/**
	 * Degeneralizes only when there is at least one set and not just one empty set. Otherwise it
	 * returns a single initial state with no transitions and no accepting state.
	 */
	public FiniteAutomaton tgba2ba(FiniteAutomaton a) {
		FiniteAutomaton result;
		if ((a.getACC().getACC().size() != 0)
				&& !((a.getACC().getACC().size() == 1) && ((Vector) a.getACC().getACC()
						.firstElement()).isEmpty())) {

			FiniteAutomaton degeneralizer1 = generate(a.getACC().getACC()
					.size(), true);
			FiniteAutomaton result1 = synchronousProduct(degeneralizer1, a);
			result = result1;
		} else {
			result = new FiniteAutomaton();
			State one = new State(0, new Point(50, 50), result);
			result.addState(one);
			result.addInitialState(one);
			BuchiACC acc = new BuchiACC(result);
			result.setACC(acc);
		}
		return result;
	}

	// builds the degeneralizer automaton for accSize acceptance sets
	private FiniteAutomaton generate(int accSize, boolean initAt0) {
		FiniteAutomaton fa = new FiniteAutomaton();
		BuchiACC acc = new BuchiACC(fa);
		fa.setACC(acc);
		int nNodes = accSize + 1;
		int last = accSize;

		for (int i = 0; i < nNodes; i++) {
			State newState = new State(i, new Point(50, 50), fa);
			fa.addState(newState);
		}
		for (int i = 0; i < last; i++) {
			for (int j = last; j > i; j--) {
				FSATransition tran = new FSATransition(fa.getStateWithID(i),
						fa.getStateWithID(j), "");
				fa.addTransition(tran);
				// The product parses this label back as an integer index.
				tran.addLabel(Integer.toString(j - 1));
			}

			FSATransition tran = new FSATransition(fa.getStateWithID(i),
					fa.getStateWithID(i), "e");
			fa.addTransition(tran);
		}
		FSATransition trans = new FSATransition(fa.getStateWithID(last),
				fa.getStateWithID(last), "");
		fa.addTransition(trans);
		trans.addLabel(Integer.toString(last - 1));

		for (int i = last - 1; i >= 0; i--) {
			if (i == 0) {
				FSATransition tran = new FSATransition(fa.getStateWithID(last),
						fa.getStateWithID(i), "e");
				fa.addTransition(tran);
			} else {
				FSATransition tmptran = new FSATransition(fa.getStateWithID(last),
						fa.getStateWithID(i), "");
				fa.addTransition(tmptran);
				tmptran.addLabel(Integer.toString(i - 1));
			}
		}

		acc.addState(fa.getStateWithID(last));
		fa.setACC(acc);

		// tgba2ba always passes true, so counting starts at state 0.
		if (initAt0) {
			fa.addInitialState(fa.getStateWithID(0));
		} else {
			fa.addInitialState(fa.getStateWithID(last));
		}
		return fa;
	}


	/**
	 * Pairs a degeneralizer state with a TGBA state and explores from the initial pair, taking the
	 * queue front first. A pair is accepting when its degeneralizer part is the last state.
	 */
	@SuppressWarnings("deprecation")
	private FiniteAutomaton synchronousProduct(FiniteAutomaton finiteA,
			FiniteAutomaton tranA) {
		FiniteAutomaton resultA = new FiniteAutomaton();

		resultA.setAlphabetType(finiteA.getAlphabetType());
		BuchiACC acc = new BuchiACC(resultA);
		resultA.setACC(acc);


		Vector<State> finiteAcc = finiteA.getACC().getACC();
		List<State> queue = new ArrayList<State>();

		State finiteAInit = (State) finiteA.getInitialStates().iterator().next();
		State tranAInit = (State) tranA.getInitialStates().iterator().next();
		IntersectedState newState = new IntersectedState(0, new Point(100, 100),
				resultA);
		newState.setState(finiteAInit, (short) 1);
		newState.setState(tranAInit, (short) 2);
		resultA.addState(newState);
		queue.add(newState);
		resultA.addInitialState(newState);
		if (finiteAcc.contains(finiteAInit))
			acc.getACC().add(newState);
		State[] st = new State[2];
		HashMap<String, State> productState = new HashMap<String, State>();
		while (!queue.isEmpty()) {
			IntersectedState bintst = (IntersectedState) queue.remove(0);

			st[0] = bintst.getState(1);
			Transition[] finiteATrans = finiteA.getTransitionsFromState(st[0]);
			// index by acceptance set, the "e" transition goes last
			Transition[] orderedFiniteTrans = new Transition[tranA.getACC()
					.getACC().size() + 1];
			for (int i = 0; i < finiteATrans.length; i++) {
				if (finiteATrans[i].getDescription().equals("e"))
					orderedFiniteTrans[orderedFiniteTrans.length - 1] = finiteATrans[i];
				else
					orderedFiniteTrans[Integer.parseInt(finiteATrans[i]
							.getDescription())] = finiteATrans[i];
			}
			st[1] = bintst.getState(2);
			Transition[] tranATrans = tranA.getTransitionsFromState(st[1]);
			for (Transition tranTr : tranATrans) {
				String reach = "e";
				int start;
				// The accepting state counts from set 0 again.
				if (st[0].getID() == tranA.getACC().getACC().size())
				{
					start = 0;
				} else {
					start = st[0].getID();
				}
				// Advances while the TGBA transition lies in consecutive sets from start. With two
				// sets and start 0, membership in set 0 only gives reach "0" and the pair moves to
				// degeneralizer state 1; membership in both sets gives "1" and reaches accepting
				// state 2.
				for (int i = start; (i < tranA.getACC().getACC().size())
						&& ((Vector) tranA.getACC().getACC().get(i))
								.contains(tranTr); i++) {
					reach = Integer.toString(i);
				}
				State finiteSt = null;
				// reach is still the literal "e" exactly when the loop matched no set.
				if (reach == "e") {
					finiteSt = orderedFiniteTrans[orderedFiniteTrans.length - 1]
							.getToState();
				} else {
					finiteSt = orderedFiniteTrans[Integer.parseInt(reach)]
							.getToState();
				}
				State tranSt = (State) tranTr.getToState();
				State tost;
				// Product states are keyed by "degeneralizerId,tgbaId" so that each pair is
				// created and queued once.
				if (productState.containsKey(finiteSt.getID() + ","
						+ tranSt.getID())) {
					tost = productState.get(finiteSt.getID() + ","
							+ tranSt.getID());
				} else {
					tost = resultA.createIntersectedState(finiteSt, tranSt,
							(short) 1);
					productState.put(finiteSt.getID() + "," + tranSt.getID(),
							tost);
					queue.add(tost);

					if (finiteSt.getID() == tranA.getACC().getACC().size()) {
						acc.getACC().add(tost);
					}
				}

				// The product transition keeps the TGBA transition's label.
				FSATransition newTran = new FSATransition(bintst, tost,
						tranTr.getDescription());
				resultA.addTransition(newTran);
			}
		}

		return resultA;
	}

	/**
	 * Walks the whole formula tree and registers each Until and Sometime subformula with an empty
	 * acceptance set; nested ones are found through the unary, binary and polyadic cases.
	 */
	private void computeAllUntilFormula(LTL formula) {
		if (formula instanceof LTLUntil) {
			rightLTL2LTLUntil.put(((LTLUntil) formula).getRightSubFormula(),
					formula);
			TransitionAcc.put(formula, new Vector<FSATransition>());
			AccLTL.add(formula);
		}
		if (formula instanceof LTLSometime) {
			rightLTL2LTLUntil.put(((LTLSometime) formula).getSubFormula(),
					formula);
			TransitionAcc.put(formula, new Vector<FSATransition>());
			AccLTL.add(formula);
		}
		if (formula instanceof LTLUnary) {
			computeAllUntilFormula(((LTLUnary) formula).getSubFormula());
		} else if (formula instanceof LTLBinary) {
			computeAllUntilFormula(((LTLBinary) formula).getLeftSubFormula());
			computeAllUntilFormula(((LTLBinary) formula).getRightSubFormula());
		}
		if (formula instanceof LTLPolyadic) {
			ArrayList<LTL> formulaSet = (ArrayList<LTL>) ((LTLPolyadic) formula)
					.getSubformulae();
			for (LTL ltl : formulaSet) {
				computeAllUntilFormula(ltl);
			}
		}
		if (formula.isLiteral()) {
			return;
		}
	}

	// all full assignments of props, negated ones prefixed with "~"
	private HashSet<HashSet<String>> generatePossibleTrans(HashSet<String> props) {
		// Bit j of i chooses propsArray[j] or its negation. For {p, q} there are 4 sets, e.g. i=1
		// gives {p, ~q} when p is first in the array.
		int range = (int) Math.pow(2, props.size());

		String[] propsArray = props.toArray(new String[0]);
		HashSet<HashSet<String>> tmpTran = new HashSet<HashSet<String>>();
		for (int i = 0; i < range; i++) {
			HashSet<String> tmp = new HashSet<String>();

			for (int j = 0; j < props.size(); j++) {
				if (((i >> j) & 1) == 1) {
					tmp.add(propsArray[j]);
				} else {
					tmp.add("~" + propsArray[j]);

				}
			}
			tmpTran.add(tmp);
		}

		return tmpTran;
	}
}
