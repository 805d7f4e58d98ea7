/*
 * Builds random Büchi or generalized Büchi automata from tunable settings: a target state count
 * with a tolerance, a proposition count that fixes an alphabet of 2^n symbols, and probabilities
 * for edges, symbols and acceptance. The setters store these settings, and random() reads them
 * through genStates, genTransitions and genAcceptanceCondition. Then it can optionally reduce or
 * simplify the result, and it repeats the whole build until the final state count falls inside the
 * tolerance.
 */
package goal.automata.fsa.omega.util;

import goal.automata.ACC;
import goal.automata.BuchiACC;
import goal.automata.GBAACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.opt.OMAOptimizer;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.opt.StateReducer;
import goal.util.HashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.fsa.FSATransition;

public class RandomBuchiAutomaton {
	private int state_size;
	private int prop_size;
	private double tran_prob;
	private double sym_prob;
	private double acc_prob;
	private int acc_set_size;
	
	private Set<String> alphabet;
	
	private ACC.ACCSetType type;
	private boolean reduce;
	private boolean simplify;
	private int around;
	
	public RandomBuchiAutomaton() {
		state_size = 5;
		prop_size = 2;
		// A value of -1 marks a probability as unset, and each draw then uses a fresh
		// Math.random() threshold instead.
		tran_prob = -1;
		sym_prob = -1;
		acc_prob = -1;
		acc_set_size = 3;
		alphabet = new HashSet<String>();
		type = ACC.ACCSetType.BUCHI;
		reduce = false;
		simplify = false;
		around = 0;
		setPropositionSize(prop_size);
	}
	
	public void setStateSize(int stateSize) {
		if (stateSize > 0)
			state_size = stateSize;
	}
	
	public void setPropositionSize(int size) {
		if (size > 0) {
			prop_size = size;
			List<String> props = new ArrayList<String>();
			// Proposition j is named by letter (15+j)%26, so j=0 gives 'p', j=10 gives 'z' and
			// j=11 wraps to 'a'.
			int base = 15;
			for (int j=0; j<prop_size; ++j) {
				char n = (char) ('a' + (base++) % 26);
				props.add(String.valueOf(n));
			}
			// The set is cleared first so that symbols built for an earlier proposition count do
			// not remain.
			alphabet.clear();
			// Each j in 0..2^n-1 encodes one symbol, where bit k picks the plain literal (0) or
			// the negated one (1). For n=2 and j=2 this gives " p ~q", with a leading space.
			int max = (int) Math.pow(2, prop_size);
			for (int j=0; j<max; ++j) {
				String symbol = "";
				int n = j;
				for (int k=0; k<prop_size; ++k) {
					if (n % 2 == 0)
						symbol += " " + props.get(k);
					else
						symbol += " ~" + props.get(k);
					n /= 2;
				}
				alphabet.add(symbol);
			}
		}
	}
	
	public void setTransitionProbability(double probability) {
		if (probability > 0)
			tran_prob = probability;
	}
	
	public void setSymbolProbability(double probability) {
		if (probability > 0)
			sym_prob = probability;
	}
	
	public void setAccSetSize(int size) {
		acc_set_size = size;
	}
	
	public void setAccProbability(double probability) {
		if (probability > 0)
			acc_prob = probability;
	}
	
	public void setAccType(ACC.ACCSetType accType) {
		if (accType != ACC.ACCSetType.BUCHI && accType != ACC.ACCSetType.GBUCHI)
			return;
		type = accType;
	}
	
	public void setReduce(boolean enabled) {
		reduce = enabled;
	}
	
	public void setSimplify(boolean enabled) {
		simplify = enabled;
	}
	
	public void setAround(int range) {
		if (range >= 0)
			around = range;
	}
	
	/**
	 * Rounds a uniform value in [0, max-min), so the two endpoints get half the weight of inner
	 * values. For min=3 and max=7, the results 3 and 7 each come out with probability 1/8.
	 */
	private int randomNumber(int min, int max) {
		return (int)Math.round(Math.random() * (max - min)) + min;
	}
	
	private void genStates(FiniteAutomaton aut) {
		// The lower bound is kept at least 1 so that a state exists for the initial state
		// below.
		int num = randomNumber(Math.max(1, state_size - around), state_size + around);
		for (int i=0; i<num; ++i) {
			aut.createState();
		}
		// The first created state becomes the initial state.
		aut.setInitialState(aut.getStates()[0]);
	}
	
	private void genTransitions(FiniteAutomaton aut) {
		State[] states = aut.getStates();
		for (State from : states) {
			for (State to : states) {
				// A pair of states is first chosen to carry edges at all, and then each symbol is
				// tested on its own. With both probabilities fixed at t and s, each symbol edge
				// appears with probability t*s.
				double prob = (tran_prob > 0)? tran_prob : Math.random();
				if (Math.random() > prob) {
					continue;
				}
				for (String symbol : alphabet) {
					prob = (sym_prob > 0)? sym_prob : Math.random();
					if (Math.random() > prob) {
						continue;
					}
					aut.addTransition(new FSATransition(from, to, symbol));
				}
			}
		}
	}
	
	private void genAcceptanceCondition(FiniteAutomaton aut) {
		State[] states = aut.getStates();
		if (type == ACC.ACCSetType.BUCHI) {
			Vector<State> acc_set = new Vector<State>();
			for (State state : states) {
				double prob = (acc_prob > 0)? acc_prob : Math.random();
				// When acc_prob is unset, both the threshold and the draw are uniform, so each
				// state is accepting with overall probability 1/2.
				if (Math.random() <= prob) {
					acc_set.add(state);
				}
			}
			BuchiACC buchi = new BuchiACC(aut);
			buchi.setACC(acc_set);
			aut.setACC(buchi);
		} else if (type == ACC.ACCSetType.GBUCHI) {
			// Each of the acc_set_size sets is filled on its own, so a state may join several sets
			// or none. A size of zero or less yields no sets.
			Vector<Vector<State>> acc_set = new Vector<Vector<State>>();
			for (int i=0; i<acc_set_size; ++i) {
				acc_set.add(new Vector<State>());
			}
			for (State state : states) {
				for (Vector<State> set : acc_set) {
					double prob = (acc_prob > 0)? acc_prob : Math.random();
					if (Math.random() <= prob) {
						set.add(state);
					}
				}
			}
			GBAACC gba = new GBAACC(aut);
			gba.setACC(acc_set);
			aut.setACC(gba);
		}
	}
	
	public FiniteAutomaton random() {
		
		OMAOptimizer opt = new OMASimulationOptimizer();
		FiniteAutomaton aut;
		int size;
		do {
			aut = new FiniteAutomaton();
			genStates(aut);
			genTransitions(aut);
			genAcceptanceCondition(aut);
			if (reduce) {
				// Reduction and simplification can both remove states, which is why the size is
				// measured only after them.
				StateReducer.removeUnReachable(aut);
				StateReducer.removeDead(aut);
			}
			if (simplify) {
				opt.optimize(aut);
			}
			size = aut.getStates().length;
		} while (!(state_size - around <= size && size <= state_size + around));
		return aut;
	}
}
