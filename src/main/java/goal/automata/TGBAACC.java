/*
 * Transition generalized Büchi acceptance, held as a Vector of transition Vectors. isAccept
 * compares a list with each set, remove deletes every equal transition from every set, and
 * completeACC and simplifyACC each work on one set at a time.
 */
package goal.automata;

import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class TGBAACC extends ACC {

	public TGBAACC(Automaton automata) {
		super(automata);
		setType = ACCSetType.TGBUCHI;
		elementType = ACCElementType.TRANSITION;
	}

	@Override
	public String getName() {
		return "transition generalized Büchi";
	}

	@Override
	public boolean isAccept(List<?> transitionSet) {
		if (transitionSet == null) {
			return false;
		} else {
			// Only a list whose first element is an FSATransition is compared. A match needs
			// List.equals, meaning the same elements in the same order, so a set [t1, t2] accepts
			// [t1, t2] but not [t2, t1].
			if (transitionSet.get(0) instanceof FSATransition) {
				for (int i = 0; i < getACC().size(); i++) {
					if (((List) getACC().get(i)).equals(transitionSet)) {
						return true;
					}
				}
				return false;

			} else {
				return false;
			}
		}
	}

	@Override
	public boolean remove(Object ob) {
		if (!(ob instanceof Transition))
			return false;
		Transition tran = (Transition) ob;
		for (int i = 0; i < getACC().size(); i++) {
			List<FSATransition> list = (List) getACC().get(i);
			for (int j = 0; j < list.size(); j++) {
				// All equal entries are removed; j-- re-checks the slot that the following element
				// shifted into. The result is true for any Transition argument.
				if (list.get(j).equals(tran)) {
					list.remove(j);
					j--;
				}
			}
		}

		return true;
	}

	@Override
	public void completeACC() {
		Vector<Vector<Transition>> accSet = this.getACC();
		Vector<Transition> includeSet = new Vector<Transition>();
		Vector<Transition> replaceSet = new Vector<Transition>();
		// includeSet and replaceSet are shared across sets but cleared after each one, so
		// replacements found for one set are never applied to another.
		for (Vector<Transition> tranSet : accSet) {

			for (Transition tran : tranSet) {
				for (Transition originTran : getAutomaton()
						.getTransitionsFromStateToState(tran.getFromState(),
								tran.getToState())) {
					// If two transitions are not the same and one of the
					// transitions contains all the edges the other has, they
					// are at
					// least intersected
					if ((originTran != tran)
							&& ((((FSATransition) originTran).getSymbol()
									.containsAll(((FSATransition) tran)
											.getSymbol())) || "True".equals(((FSATransition) tran).getLabel()))) {
						// Example: an accepting transition reading {a} and a sibling between the
						// same states reading {a,b}. In that set, the sibling is added and the
						// original is removed.
						includeSet.add(originTran);
						replaceSet.add(tran);
					}
				}
			}
			if (!replaceSet.isEmpty() || !includeSet.isEmpty()) {
				tranSet.removeAll(replaceSet);// if not empty
				tranSet.addAll(includeSet);// if not empty
				includeSet.clear();
				replaceSet.clear();
			}
		}
	}

	@Override
	public void simplifyACC() {
		Vector<Vector<Transition>> accSet = this.getACC();
		for (Vector<Transition> tranSet : accSet) {
			// Each set gets its own removal set, and its accepting transitions are kept only while
			// the automaton still returns the same object for their endpoints.
			HashSet<Transition> ToRemoveSet = new HashSet<Transition>();
			for (Transition trans : tranSet) {
				boolean ToRemove = true;
				for (Transition origin : getAutomaton()
						.getTransitionsFromStateToState(trans.getFromState(),
								trans.getToState())) {
					if (origin == trans) {
						ToRemove = false;
					}
				}
				if (ToRemove) {
					ToRemoveSet.add(trans);
				}
			}
			tranSet.removeAll(ToRemoveSet);// if not empty
		}
	}
}
