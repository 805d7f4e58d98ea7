package goal.gui.action;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.util.Debug;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * Check whether two Büchi automata are equivalent under simulation relation.
 * 
 * 
 */
public class SimulationEquivalenceCheckingAction extends FiniteAutomatonTestAction {
	private static final long serialVersionUID = 651714441929868101L;

	private static final Debug debug = Debug.AUTOMATA;

	private FiniteAutomaton other = null;

	private static String pairKey(String p, String q) {
		return p.length() + ":" + p + q;
	}

	/**
	 * Constructor, in which the super constructor is called with string label
	 * of image
	 * 
	 * @param frame
	 *            used to display
	 */
	public SimulationEquivalenceCheckingAction(EnvironmentFrame frame) {
		super(frame, "Simulation Equivalence", null);
	}

	/**
	 * Suppose F1 consists of the acc of omega, F2 consists of the acc of
	 * target. Given that p is a state in omega, q is a state in target. If p is
	 * final, q must be final in order for PR(p,q) to be true. If p is
	 * non-final, then q can either be final or not final. So, no need to check.
	 * 
	 * @param F1
	 * @param F2
	 * @param p
	 * @param q
	 * @return
	 */
	private static boolean FinalStateSimulated(Vector<State> F1,
			Vector<State> F2, State p, State q) {
		// Only a final p constrains q: q must then be final too. A non-final p passes with any q.
		boolean simulated = true;

		if (F1.contains(p) && (!F2.contains(q))) {
			simulated = false;
		}
		return simulated;
	}

	/**
	 * This function determines whether every transition from p is matched by
	 * a transition from q with a matching label whose target pair is in the
	 * relation SR.
	 * 
	 * @param SR
	 * @param omega
	 * @param target
	 * @param p
	 * @param q
	 * @return
	 */
	private static boolean NextStateSimulated(HashSet<String> SR,
			FiniteAutomaton omega, FiniteAutomaton target, State p, State q) {

		// Each transition of p needs one transition of q with a matching label whose target pair
		// is still in SR. One unmatched transition of p fails the pair. A p with no transitions
		// always passes.
		boolean simulatedOnce = false;
		boolean simulated = true;

		Transition[] trans_p = omega.getTransitionsFromState(p);
		Transition[] trans_q = target.getTransitionsFromState(q);

		for (int i = 0; i < trans_p.length; i++) {
			for (int j = 0; j < trans_q.length; j++) {
				if (trans_p[i].getDescription().equals(
						trans_q[j].getDescription())) {
					// A pair's key is built by pairKey from the two state names. SR is filled
					// and read with this same key form everywhere.
					if (SR.contains(pairKey(trans_p[i].getToState().getName(),
							trans_q[j].getToState().getName()))) {
						simulatedOnce = true;
						// trans_p[i] is matched, go on with trans_p[i+1]
						break;
					}
				}
			}
			if (!simulatedOnce) {
				simulated = false;
				return simulated;
			} else {
				// reset simulatedOnce for the next transition of p
				simulatedOnce = false;
			}
		}

		return simulated;
	}

	/**
	 * Check whether omega is simulated by target under the direct simulation
	 * relation.
	 * 
	 * @param omega
	 * @param target
	 * @return
	 */
	public static boolean simulationEquivalenceChecking(FiniteAutomaton omega,
			FiniteAutomaton target) {

		// Only target is checked for Büchi acceptance. If it fails, the result is false and no
		// relation is computed.
		if (!OmegaUtil.isBA(target)) {
			debug.println(
					"SimulationEquivalenceCheckingAction",
					"simulationEquivalenceChecking(), the input is not a B\u00fcchi automaton");
			return false;
		}

		Vector F1 = omega.getACC().getACC();
		Vector F2 = target.getACC().getACC();

		// DSRTable stores the Direct Simulation Relation between omega and
		// target under current iteration step.
		HashSet<String> DSRtable = new HashSet<>();
		HashSet<String> nextDSRtable = new HashSet<>();

		// initially put all state pairs into the current table.
		for (int i = 0; i < omega.getStates().length; i++) {
			for (int j = 0; j < target.getStates().length; j++) {
				DSRtable.add(pairKey(omega.getStates()[i].getName(),
						target.getStates()[j].getName()));
			}
		}

		boolean changed = true;
		// Each round keeps the pairs that pass both checks against the previous round's table. The
		// loop ends when a round changes no pair.
		while (changed) {
			changed = false;
			// update the Direct Simulation Relation table for the next
			// iteration
			for (int i = 0; i < omega.getStates().length; i++) {
				for (int j = 0; j < target.getStates().length; j++) {
					if (FinalStateSimulated(F1, F2, omega.getStates()[i],
							target.getStates()[j])
							&& NextStateSimulated(DSRtable, omega, target,
									omega.getStates()[i], target.getStates()[j])) {
						nextDSRtable.add(pairKey(omega.getStates()[i].getName(),
								target.getStates()[j].getName()));
					}
				}
			}

			// check whether the relation changed in this iteration
			for (int i = 0; i < omega.getStates().length && !changed; i++) {
				for (int j = 0; j < target.getStates().length; j++) {
					boolean dirCurrent = DSRtable.contains(pairKey(omega.getStates()[i]
							.getName(), target.getStates()[j].getName()));
					boolean dirNext = nextDSRtable.contains(pairKey(omega.getStates()[i]
							.getName(), target.getStates()[j].getName()));

					if (dirCurrent != dirNext) {
						changed = true;
						DSRtable = nextDSRtable;
						// create a new nextDSRtable for the nextNextTable
						nextDSRtable = new HashSet<>();

						break;
					}
				}
			}
		}

		// omega is simulated when every initial state of omega is related to some initial state of
		// target. If omega has no initial states, the result is true.
		boolean simulated = true;

		Iterator<State> itr1 = omega.getInitialStates().iterator();

		State p, q;
		while (itr1.hasNext()) {
			boolean contained = false;
			p = itr1.next();
			Iterator<State> itr2 = target.getInitialStates().iterator();
			while (itr2.hasNext()) {
				q = itr2.next();

				if (DSRtable.contains(pairKey(p.getName(), q.getName()))) {
					contained = true;
				}
			}
			if (!contained) {
				simulated = false;
				break;
			}
		}
		return simulated;
	}

	/**
	 * Check if the entity is applicable to this action
	 * 
	 * @param object
	 *            to be checked
	 * @return true if the entity is applicable to this action, otherwise false
	 */
	public static boolean isApplicable(Object object) {
		boolean ret = false;
		if (object instanceof FiniteAutomaton) {
			FiniteAutomaton o = (FiniteAutomaton) object;
			ACC acc = o.getACC();
			if (acc != null && acc.getSetType() == ACC.ACCSetType.BUCHI
					&& o.getLabelType() == Automaton.LabelType.ONTRANSITION) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * This method is only called when the float window pops up. It should be
	 * implemented by subclasses for necessary user input.
	 */
	public void preProcess() throws Exception {
		// The user picks the second automaton from the compatible open automata.
		EnvironmentFrame frame = this.promptSelection(getCompatibleAutomata(),
				"Test simulation equivalence between two B\u00fcchi automata");
		this.other = (FiniteAutomaton) (frame == null ? null : frame.getEnvironment().getObject());

		// Without a selected automaton the action ends before process() runs.
		if (this.other == null)
			throw new NothingToDoException();
	}

	/**
	 * Test whether this automaton and the selected automaton simulate each
	 * other
	 */
	public String process() throws Exception {
		// Both automata are cloned, because equalizing symbols and completing transitions change
		// them.
		FiniteAutomaton target = this.other.clone();
		FiniteAutomaton omega = this.getInput().clone();

		// If equalizing fails, the message appears in a dialog and the check continues with the
		// clones as they are.
		try {
			OmegaUtil.equalizeTransitionSymbol(target, omega);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
		}

		// we should complete transition symbols before
		// checking simulation equivalence relation.
		omega.completeTransitions();
		// Completion runs after equalizing, so both automata are completed over the same symbols.
		target.completeTransitions();

		String msg;
		// Both directions are tested, because equivalence needs each automaton to simulate the
		// other. The four messages cover all combinations.
		if (simulationEquivalenceChecking(omega, target)) {
			if (simulationEquivalenceChecking(target, omega)) {
				msg = "\t\tSimulation Equivalent!";
			} else {
				msg = "\t\tThis automaton cannot simulate but can be simulated by the target automaton.";
			}
		} else {

			if (simulationEquivalenceChecking(target, omega)) {
				msg = "\t\tThis automaton can simulate but cannot be simulated by the target automaton";
			} else {
				msg = "\t\tNot Simulation Equivalent!";
			}
		}

		return msg;
	}
}
