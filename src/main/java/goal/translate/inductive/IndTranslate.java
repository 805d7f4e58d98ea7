package goal.translate.inductive;

import goal.automata.BuchiACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.logic.Proposition;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.QPTLAlways;
import goal.logic.qptl.QPTLAtomic;
import goal.logic.qptl.QPTLNext;
import goal.logic.qptl.QPTLOnce;
import goal.logic.qptl.QPTLPrevious;
import goal.logic.qptl.QPTLSometime;
import goal.logic.qptl.QPTLUnary;

import java.awt.Point;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

/**
 * Builds a Buchi automaton for a QPTL formula by induction on its structure. Atomic propositions
 * get a two-state base automaton, and each supported unary operator rebuilds its subformula's
 * automaton with a primed twin of every state. Labels end in a marker token, t or ~t.
 */
public class IndTranslate {

	QPTL qptl;

	// constructor
	public IndTranslate(QPTL qptl) {
		this.qptl = qptl;
	}

	/*
	 * Translate a QPTL formula to A^P_QPLTL. 
	 * 
	 * @return the automaton for the QPTL
	 */
	public WELVOMEXAutomaton translate() {
		return translate(new FiniteAutomaton(), qptl);
	}

	/**
	 * The subformula's automaton is built first and then wrapped by the operator's construction.
	 * Each wrapping doubles the state count: p has 2 states, X p has 4, and <>X p has 8.
	 */
	private WELVOMEXAutomaton translate(WELVOMEXAutomaton automaton, QPTL q) {
		// Any other formula kind is not supported.
		if (q instanceof QPTLAtomic) {
			automaton = translateProposition(q);
		} else if (q instanceof QPTLUnary) {			
			if (q instanceof QPTLNext) {
				automaton = translateNext(translate(automaton, ((QPTLUnary) q).getSubFormula()));
			} else if (q instanceof QPTLSometime) {
				automaton = translateSometime(translate(automaton, ((QPTLUnary)q).getSubFormula()));
			} else if (q instanceof QPTLPrevious) {
				automaton = translatePrevious(translate(automaton, ((QPTLUnary)q).getSubFormula()));
			} else if (q instanceof QPTLOnce) {
				automaton = translateOnce(translate(automaton, ((QPTLUnary)q).getSubFormula()));
			} else if (q instanceof QPTLAlways) {
				automaton = translateAlways(translate(automaton, ((QPTLUnary)q).getSubFormula()));
			} else {
				throw new UnsupportedOperationException("Unsupported Operator");
			}
		} else {
			throw new UnsupportedOperationException("Unsupported Operator");
		}
		return automaton;
	}

	/*
	 * Translate a proposition p to a A^{p}_{QPTL}.
	 * 
	 * @param QPTL is the QPTL for which we generate A^{p}_{QPTL}
	 * 
	 * @return the automaton for {p}
	 */
	@SuppressWarnings("unchecked")
	private WELVOMEXAutomaton translateProposition(QPTL qptl) {

		/*
		 * The labeling scheme for the Buchi Automaton is "p"+" t" or "p"+" ~t".
		 * To obtain the 'p' part of the label, the name of the
		 * proposition is obtained by <code>getName()</code>
		 */
		Proposition prop = ((QPTLAtomic) qptl).getProposition();
		FiniteAutomaton omega = new FiniteAutomaton();
		Vector v = new Vector<Object>();
		State q0 = omega.createState(new Point());
		State q1 = omega.createState(new Point());
		omega.setInitialState(q0);
		v.add(q1);
		BuchiACC buchi = new BuchiACC(omega);
		buchi.setACC(v);
		omega.setACC(buchi);

		// Only the step from q0 into the accepting q1 carries the marker t, together with the
		// proposition's name; every other step is ~t. For proposition p the labels are "p t" and
		// "~t".
		omega.addTransition(new FSATransition(q0, q1, prop.getName() + " " + "t"));
		omega.addTransition(new FSATransition(q0, q0, "~t"));
		omega.addTransition(new FSATransition(q1, q1, "~t"));
		return omega;
	}


	/**
	 * Builds the automaton for always. Each state gets a primed twin, and only the twins are
	 * accepting.
	 */
	private WELVOMEXAutomaton translateAlways(WELVOMEXAutomaton automaton) {

		// to save the old states in omega and maps each of them to a primed
		// state

		FiniteAutomaton omega = (FiniteAutomaton) automaton;
		FiniteAutomaton resultOmega = new FiniteAutomaton();


		State[] oldStates = omega.getStates();
		HashMap normalToPrimedMap = new HashMap();


		for (int i = 0; i < omega.getStates().length; i++) {
			// The copy keeps the old ID, so getStateWithID can find the copy of any state of
			// omega, including its initial and accepting states.
			resultOmega.createState(new Point(), oldStates[i].getID());
		}

		resultOmega.setInitialState(resultOmega
				.getStateWithID(omega.getInitialState().getID()));

		// get the new set of states
		State[] states = resultOmega.getStates();
		/* Create a primed copy of each state and form the state map */
		for (int i = 0; i < states.length; i++) {
			// states was read before this loop, so it holds only the unprimed copies. states[i] is
			// paired by index with oldStates[i] when transitions are copied below.
			State s = resultOmega.createState(new Point());
			normalToPrimedMap.put(states[i], s);
		}


		/* Copy the ACC of omega to the result */
		Vector oldACC = omega.getACC().getACC();
		Vector acc = new Vector();

        for (int i = 0; i < oldACC.size(); i++) {
			State s = (State) oldACC.get(i);
			// Accepting states move to their primed twins, so a run is accepted only by staying in
			// the primed half.
			acc.add((State) normalToPrimedMap.get(resultOmega.getStateWithID(s.getID())));
		}
		BuchiACC buchi = new BuchiACC(resultOmega);
		buchi.setACC(acc);
		resultOmega.setACC(buchi);

		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				Transition[] transitions = omega.getTransitionsFromStateToState(oldStates[i],
						oldStates[j]);
				for (int k = 0; k < transitions.length; k++) {
					// With false, labels holding t are rejected; a kept label has its markers
					// stripped and ~t appended.
					String label = getEtaij(transitions[k], false);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(states[i], states[j], label);
						resultOmega.addTransition(t);
					}
					
					// With true, labels holding ~t are rejected, so only t-marked steps cross into
					// the primed half or move within it.
					label = getEtaij(transitions[k], true);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(states[i], 
								(State) normalToPrimedMap.get(states[j]), label);
						resultOmega.addTransition(t);
					}
					
					label = getEtaij(transitions[k], true);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition((State) normalToPrimedMap.get(states[i]),
								(State) normalToPrimedMap.get(states[j]), label);
						resultOmega.addTransition(t);
					}
				}
			}
		}
		return resultOmega;
	}

	/*
	 * Builds the automaton for the next operator from the automaton of its
	 * subformula.
	 * 
	 * @param automaton is the automaton of the subformula
	 * 
	 * @return the automaton for the next formula
	 */
	private WELVOMEXAutomaton translateNext(WELVOMEXAutomaton automaton) {

		// to save the old states in omega and maps each of them to a primed
		// state

		FiniteAutomaton omega = (FiniteAutomaton) automaton;
		FiniteAutomaton resultOmega = new FiniteAutomaton();
		


		State[] oldStates = omega.getStates();
		HashMap normalToPrimedMap = new HashMap();

		for (int i = 0; i < omega.getStates().length; i++) {
			resultOmega.createState(new Point(), oldStates[i].getID());
		}

		resultOmega.setInitialState(resultOmega
				.getStateWithID(omega.getInitialState().getID()));

		/* Copy the ACC of omega to the result */
		Vector oldACC = omega.getACC().getACC();
		Vector acc = new Vector();

        for (int i = 0; i < oldACC.size(); i++) {
			State s = (State) oldACC.get(i);
			// Here the accepting set stays on the unprimed copies, unlike in always, once and
			// sometime.
			acc.add(resultOmega.getStateWithID(s.getID()));
		}
		BuchiACC buchi = new BuchiACC(resultOmega);
		buchi.setACC(acc);
		resultOmega.setACC(buchi);

		// get the new set of states
		State[] states = resultOmega.getStates();
		/* Create a primed copy of each state and form the state map */
		for (int i = 0; i < states.length; i++) {
			State s = resultOmega.createState(new Point());
			normalToPrimedMap.put(states[i], s);
		}

		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				Transition[] transitions = omega.getTransitionsFromStateToState(oldStates[i],
						oldStates[j]);
				for (int k = 0; k < transitions.length; k++) {
					String label = getEtaij(transitions[k], false);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(states[i], states[j], label);
						resultOmega.addTransition(t);
					}

					label = getEtaij(transitions[k], false);
					if (!label.equals("False")) {
						// The step into the primed half is marked t, although getEtaij with false
						// only keeps labels that had no t marker.
						label = label + " t";
						FSATransition t = new FSATransition(states[i], (State) 
								normalToPrimedMap.get(states[j]), label);
						resultOmega.addTransition(t);
					}

					// Leaving the primed half back to the unprimed one needs a source label not
					// marked ~t.
					label = getEtaij(transitions[k], true);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(
								(State) normalToPrimedMap.get(states[i]), 
								(State) states[j], label);
						resultOmega.addTransition(t);
					}					
				}
			}
		}
		return resultOmega;
	}

	private WELVOMEXAutomaton translatePrevious(WELVOMEXAutomaton automaton) {	
		
		FiniteAutomaton omega = (FiniteAutomaton) automaton;
		FiniteAutomaton resultOmega = new FiniteAutomaton();
		
		State[] oldStates = omega.getStates();
		HashMap normalToPrimedMap = new HashMap();


		for (int i = 0; i < omega.getStates().length; i++) {
			resultOmega.createState(new Point(), oldStates[i].getID());
		}

		resultOmega.setInitialState(resultOmega
				.getStateWithID(omega.getInitialState().getID()));

		

		// get the new set of states
		State[] states = resultOmega.getStates();
		/* Create a primed copy of each state and form the state map */
		for (int i = 0; i < states.length; i++) {
			State s = resultOmega.createState(new Point());
			normalToPrimedMap.put(states[i], s);
		}

		/* Copy the ACC of omega to the result */
		Vector oldACC = omega.getACC().getACC();
		Vector acc = new Vector();

        for (int i = 0; i < oldACC.size(); i++) {
			State s = (State) oldACC.get(i);
			acc.add(resultOmega.getStateWithID(s.getID()));
		}
		BuchiACC buchi = new BuchiACC(resultOmega);
		buchi.setACC(acc);
		resultOmega.setACC(buchi);

		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				Transition[] transitions = omega.getTransitionsFromStateToState(oldStates[i],
						oldStates[j]);
				for (int k = 0; k < transitions.length; k++) {
					String label = getEtaij(transitions[k], false);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(states[i], states[j], label);
						resultOmega.addTransition(t);
					}					
					
					// The t-marked source steps lead into the primed half, but the new label is
					// marked ~t.
					label = getEtaij(transitions[k], true);
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(states[i], (State) 
								normalToPrimedMap.get(states[j]), label);
						resultOmega.addTransition(t);
					}
					
					label = getEtaij(transitions[k], false);
					if (!label.equals("False")) {
						// Steps out of the primed half carry t here, the reverse of next, where t
						// marks the step into it.
						label = label + " t";
						FSATransition t = new FSATransition(
								(State) (normalToPrimedMap.get(states[i])), 
								(State) states[j], label);
						resultOmega.addTransition(t);
					}
				}
			}
		}
		
		return resultOmega;
	}
	
	private WELVOMEXAutomaton translateOnce(WELVOMEXAutomaton automaton) {	
		FiniteAutomaton omega = (FiniteAutomaton) automaton;
		FiniteAutomaton resultOmega = new FiniteAutomaton();

		State[] oldStates = omega.getStates();
		HashMap normalToPrimedMap = new HashMap();

		for (int i = 0; i < omega.getStates().length; i++) {
			resultOmega.createState(new Point(), oldStates[i].getID());
		}

		resultOmega.setInitialState(resultOmega
				.getStateWithID(omega.getInitialState().getID()));

		// get the new set of states
		State[] states = resultOmega.getStates();
		/* Create a primed copy of each state and form the state map */
		for (int i = 0; i < states.length; i++) {
			State s = resultOmega.createState(new Point());
			normalToPrimedMap.put(states[i], s);
		}

		/* Copy the ACC of omega to the result */
		Vector oldACC = omega.getACC().getACC();
		Vector acc = new Vector();

        for (int i = 0; i < oldACC.size(); i++) {
			State s = (State) oldACC.get(i);
			// As in always, accepting states are the primed twins.
			acc.add((State) normalToPrimedMap.get(resultOmega.getStateWithID(s.getID())));
		}
		BuchiACC buchi = new BuchiACC(resultOmega);
		buchi.setACC(acc);
		resultOmega.setACC(buchi);

		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				Transition[] transitions = omega.getTransitionsFromStateToState(oldStates[i],
						oldStates[j]);
				for (int k = 0; k < transitions.length; k++) {
					String label = getEtaij(transitions[k], false);					
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition(states[i], states[j], label);
						resultOmega.addTransition(t);
					}
					
					label = getEtaij(transitions[k], true);					
					if (!label.equals("False")) {
						FSATransition t = new FSATransition(states[i], (State) 
								normalToPrimedMap.get(states[j]), label);
						resultOmega.addTransition(t);
					}
					
					label = getEtaij(transitions[k], false);					
					if (!label.equals("False")) {
							FSATransition t = new FSATransition(
								(State) (normalToPrimedMap.get(states[i])), 
								(State) (normalToPrimedMap.get(states[j])), label);
						resultOmega.addTransition(t);
					}
				}
			}
		}

		return resultOmega;
	}
		
	/*
	 * Translates <>O to A^{O}_{QPTL}
	 * 
	 * @param automaton is the automaton A^{O}_{QPTL} of the subformula O
	 * 
	 * @return the automaton for <>O
	 */
	private WELVOMEXAutomaton translateSometime(WELVOMEXAutomaton automaton) {
		// to save the old states in omega and maps each of them to a primed
		// state

		FiniteAutomaton omega = (FiniteAutomaton) automaton;
		FiniteAutomaton resultOmega = new FiniteAutomaton();
		


		State[] oldStates = omega.getStates();
		HashMap normalToPrimedMap = new HashMap();

		for (int i = 0; i < omega.getStates().length; i++) {
			resultOmega.createState(new Point(), oldStates[i].getID());
		}

		resultOmega.setInitialState(resultOmega
				.getStateWithID(omega.getInitialState().getID()));

	
		// get the new set of states
		State[] states = resultOmega.getStates();
		/* Create a primed copy of each state and form the state map */
		for (int i = 0; i < states.length; i++) {
			State s = resultOmega.createState(new Point());
			normalToPrimedMap.put(states[i], s);
		}


		/* Copy the ACC of omega to the result */
		Vector oldACC = omega.getACC().getACC();
		Vector acc = new Vector();

        for (int i = 0; i < oldACC.size(); i++) {
			State s = (State) oldACC.get(i);
			// As in always, accepting states are the primed twins.
			acc.add((State) normalToPrimedMap.get(resultOmega.getStateWithID(s.getID())));
		}
		BuchiACC buchi = new BuchiACC(resultOmega);
		buchi.setACC(acc);
		resultOmega.setACC(buchi);

		for (int i = 0; i < states.length; i++) {
			for (int j = 0; j < states.length; j++) {
				Transition[] transitions = omega.getTransitionsFromStateToState(oldStates[i],
						oldStates[j]);
				for (int k = 0; k < transitions.length; k++) {
					String label = getEtaij(transitions[k], false);					
					if (!label.equals("False")) {
						FSATransition t = new FSATransition(states[i], states[j], label);
						resultOmega.addTransition(t);						
					}
					
					label = getEtaij(transitions[k], true);					
					if (!label.equals("False")) {
						FSATransition t = new FSATransition(states[i], (State) 
								normalToPrimedMap.get(states[j]), label);
						resultOmega.addTransition(t);
					}
					
					label = getEtaij(transitions[k], false);					
					if (!label.equals("False")) {
						label = label + " ~t";
						FSATransition t = new FSATransition((State) 
								normalToPrimedMap.get(states[i]), 
								(State) (normalToPrimedMap.get(states[j])), label);
						resultOmega.addTransition(t);
					}					

				}
			}
		}
		return resultOmega;
	}
	

	/*
	 * Refines the label of a transition by removing its t / ~t tokens.
	 * @param transition is the transition which needs to be refined
	 * 
	 * @param t is true if labels containing ~t are rejected, false if labels
	 * containing t are rejected
	 * 
	 * @return the refined label, or "False" if the label is rejected
	 */
	private String getEtaij(Transition transition, boolean t) {

		String label = ((FSATransition) transition).getLabel();
		// StringTokenizer skips runs of spaces. The double space left by appending " ~t" to a
		// result that already ends in a space therefore yields no empty token.
		StringTokenizer stk = new StringTokenizer(label, " ");
		String result = new String();

		while (stk.hasMoreTokens()) {
			String token = stk.nextToken();
			// The first offending marker ends the scan at once. Callers test for the sentinel
			// "False" with equals.
			if (token.equals("~t") && t) {
				return "False";
			} else if (token.equals("t") && !t) {
				return "False";
			} else if (!(token.equals("~t")) && !(token.equals("t"))) {
				result += token + " ";
			}
		}
		
					
		return result;
	}
}
