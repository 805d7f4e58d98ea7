/*
 * Generalized Büchi acceptance over states, kept as a list of state sets. isAccept rejects when
 * there are no sets, and otherwise requires isIntersected to hold between the given states and
 * every set. isEmpty answers NONGLBUCHI for automata that fail OmegaUtil.isGBA; otherwise it
 * converts with OMAConverter.GBA2BA, runs BuchiACC.isEmpty and maps any returned path back to the
 * original states. With no acceptance sets, isEmpty temporarily installs a single set of all
 * states and replaces the condition afterwards.
 */
package goal.automata;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.StateGLB2B;
import goal.automata.fsa.omega.util.OmegaUtil;

import java.util.ArrayList;
import java.util.List;

import welvomex.automata.State;

public class GBAACC extends ACC {

	/**
	 * isEmpty returns one of these two objects or a path list, so a result is told apart by
	 * identity.
	 */
	public static Object EMPTY = new Object();
	public static Object NONGLBUCHI = new Object();
	
	public GBAACC(Automaton a) {
		super(a);
		setType = ACCSetType.GBUCHI;
		elementType = ACCElementType.STATE;
	}

	@SuppressWarnings("unchecked")
	public boolean isAccept(@SuppressWarnings("rawtypes") List stateSet) {
		List F = getACC();
		if (F.size() == 0)
			return false;
		for (int i = 0; i < F.size(); i++) {
			if (!isIntersected((java.util.List) F.get(i), stateSet)) {
				return false;
			}
		}
		return true;
	}
	
	public void addState(State st, Object index1, Object index2) {
		return;
	}

	/**
	 * Removes ob from every acceptance set, where Vector.remove drops only the first occurrence in
	 * each set, and reports whether any set held it.
	 */
	public boolean remove(Object ob) {
		boolean succ = false;
		java.util.Vector F = getACC();
		for (int i = 0; i < F.size(); i++) {
			java.util.Vector Fi = (java.util.Vector) F.get(i);
			if (Fi.remove(ob)) {
				succ = true;
			}
		}
		return succ;

	}

	public String getName() {
		return "generalized Büchi";
	}

	public static Object isEmpty(FiniteAutomaton omega) {
		Object result;
		if (!OmegaUtil.isGBA(omega))
			return NONGLBUCHI;
		result = EMPTY;
		if (omega.getACC().getACC().size() == 0) {
			// No acceptance sets: check with all states as a single set, then reset
			java.util.Vector<java.util.Vector<State>> tmpACC = new java.util.Vector<java.util.Vector<State>>();
			java.util.Vector<State> set = new java.util.Vector<State>();
			State[] alphabet = omega.getStates();
			for (int i = 0; i < omega.getStates().length; i++) {
				set.add(alphabet[i]);
			}		
			tmpACC.add(set);
			GBAACC tmpGB = new GBAACC(omega);
			tmpGB.setACC(tmpACC);
			omega.setACC( tmpGB);
			result = isEmptiness(omega);
			// Afterwards the condition is replaced by a fresh GBAACC given setACC(null), so the
			// all-states set does not remain on the automaton.
			GBAACC emptyGB = new GBAACC(omega);
			emptyGB.setACC(null);
			omega.setACC(emptyGB);
			return result;
			
		} else {
			result = isEmptiness(omega);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object isEmptiness(FiniteAutomaton omega) {
		Object result = EMPTY;
		FiniteAutomaton net_BA = OMAConverter.GBA2BA(omega);
		Object check = BuchiACC.isEmpty(net_BA);
		if (check != BuchiACC.EMPTY) {
			// A non-empty answer is a witness made of StateGLB2B product states; getGLBState maps
			// each one back to its generalized Büchi state in the same order, so a path of three
			// product states yields three original states.
			java.util.ArrayList path = (java.util.ArrayList) check;
			ArrayList tmpPath = new ArrayList();
			for (int i = 0; i < path.size(); i++) {
				StateGLB2B bst = (StateGLB2B) path.get(i);
				tmpPath.add(bst.getGLBState());
			}
			result = tmpPath;
		}
		return result;
	}
}
