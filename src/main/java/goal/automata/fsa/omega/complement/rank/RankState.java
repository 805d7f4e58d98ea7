package goal.automata.fsa.omega.complement.rank;

import goal.automata.StateSet;
import goal.automata.fsa.FiniteAutomaton;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import welvomex.automata.State;

/**
 * A state of the rank-based complement construction, which stores 
 * the rank of each source state.
 */
public class RankState implements Cloneable {

	private FiniteAutomaton rank_automaton = null;
	private FiniteAutomaton source_automaton = null;
	private StateSet setS = null;
	private StateSet setO = null;
	/**
	 * S and O stay null until set. toString, hashCode, equals and clone dereference them and throw
	 * NullPointerException before then.
	 */
	private Map<State,Integer> rank_fun = new HashMap<State,Integer>();
	private int turn = 0;
	private boolean turnwise = false;
	/**
	 * constructs an empty RankState in the given target Rank automaton and source automaton,
	 * whose setS, setO, rank_funcion and turn are all not set
	 * @param rank_automaton the target automaton
	 * @param source_automaton the source automaton.
	 */
	public RankState(FiniteAutomaton rank_automaton, FiniteAutomaton source_automaton){
		this.rank_automaton = rank_automaton;
		this.source_automaton = source_automaton;
	}
	/**
	 * @return the source automaton
	 */
	public FiniteAutomaton getSourceAutomaton(){
		return source_automaton;
	}
	/**
	 * @return the target Rank automaton
	 */
	public FiniteAutomaton getRankAutomaton(){
		return rank_automaton;
	}
	/**
	 * set up the content of the Rank state.
	 * @param s states in the level but not visited by the accepting states since last cut-point.
	 * @param o reachable accepting states in the level since last cut-point, which are not in S.
	 * @param rank rank for each state in S.
	 */
	public void setContent(StateSet s, StateSet o, Map<State,Integer> rank){
		this.setS = s;
		this.setO = o;
		this.rank_fun = rank;
	}
	/**
	 * set up the content of the Rank state, including the turn
	 * @param s states in the level but not visited by the accepting states since last cut-point.
	 * @param o reachable accepting states in the level since last cut-point, which are not in S.
	 * @param rank rank for each state in S.
	 * @param i the turn of the path. 
	 */
	public void setContent(StateSet s, StateSet o, Map<State,Integer> rank, int i){
		setContent(s, o, rank);
		this.turn = i;
		// Only this overload switches turnwise on. The three-argument form leaves turnwise and the
		// turn unchanged.
		this.turnwise = true;
	}
	/**
	 * assign the set of S.
	 * @param s the set S
	 */
	public void setSetS(StateSet s){
		this.setS = s;
	}
	/**
	 * @return the set of S.
	 */
	public Set<State> getSetS(){
		// Returns the stored set itself, so changes made by the caller alter this state.
		return setS;
	}
	/**
	 * assign the set of O.
	 * @param o the set O
	 */
	public void setSetO(StateSet o){
		this.setO = o;
	}
	/**
	 * @return the set of O.
	 */
	public Set<State> getSetO(){
		return setO;
	}
	/**
	 * assign the rank function
	 * @param rank the rank function.
	 */
	public void setRankFun(Map<State,Integer> rank){
		this.rank_fun = rank;
	}
	/**
	 * @return the rank function.
	 */
	public Map<State,Integer> getRankFun(){
		return rank_fun;
	}
	/**
	 * @param t the turn of the path.
	 */
	public void setTurn(int t){
		this.turn = t;
	}
	/**
	 * @return the turn of the path.
	 */
	public int getTurn(){
		return turn;
	}
	/**
	 * @param b whether to consider the turn
	 */
	public void setTurnwise(boolean b){
		this.turnwise = b;
	}
	/**
	 * @return whether to consider the turn.
	 */
	public boolean isTurnwise(){
		return turnwise;
	}
	@Override
	public String toString(){
		// Example: S = {q0 rank 2, q1 rank 1} with turn 3 gives "({q0:2, q1:1}," then O's own
		// text, then ",3)". The turn appears only when turnwise is set. A state of S missing from
		// the map prints as null.
		StringBuffer sb = new StringBuffer();
		sb.append("({");
		boolean first = true;
		for(State e: setS){
			if(first){
				first = false;
			} else {
				sb.append(", ");
			}
			sb.append(e.getName()+":"+rank_fun.get(e));
		}
		sb.append("},");
		sb.append(setO.toString());
		if(turnwise)
			sb.append(","+turn);
		sb.append(")");
		return sb.toString();
	}
	@Override
	public int hashCode(){
		// Hash and equality both come from the text, so they agree. The two automata are not part
		// of it. Equal members match only if S lists them in the same order. Changing S, O, ranks
		// or turn after insertion into a hash collection changes the hash.
		return toString().hashCode();
	}
	@Override
	public boolean equals(Object obj){
		if(obj instanceof RankState){
			RankState s = (RankState)obj;
			return s.toString().equals(this.toString());
		} else {
			return false;
		}
	}
	@Override
	public RankState clone(){
		RankState state = new RankState(this.getRankAutomaton(), this.getSourceAutomaton());
		state.setSetS(setS.clone());
		state.setSetO(setO.clone());
		// The rank map gets its own HashMap; the State keys in it and the two automata are shared
		// with the original.
		state.setRankFun(new HashMap<State, Integer>(rank_fun));
		state.setTurn(turn);
		state.setTurnwise(turnwise);
		return state;
	}
}
