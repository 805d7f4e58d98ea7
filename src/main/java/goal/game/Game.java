/*
 * Game structure built on Automaton whose states are GState nodes owned by P0 or P1, drawn either
 * as a game or as an alternating automaton. The createState overloads pick the lowest free ID,
 * except that in the alternating type P1 states count down from -1 instead. copy rebuilds a Game
 * state by state through createState, remaps transitions onto those new states, and then remaps
 * the acceptance condition's sets through the old-to-new state and transition maps.
 */
package goal.game;

import goal.automata.ACC;
import goal.automata.Automaton;
import goal.automata.BuchiACC;
import goal.automata.GBAACC;
import goal.automata.MullerACC;
import goal.automata.ParityACC;
import goal.automata.RabinACC;
import goal.automata.ReachabilityACC;
import goal.automata.StreettACC;
import goal.automata.TGBAACC;
import goal.automata.TMullerACC;
import goal.util.Pair;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

// This class is for Game Structure
public class Game extends Automaton {
	
	private static final long serialVersionUID = 5616411684303618065L;
	
	/**
	 * Decides how createState(Point, Player) numbers states; copy passes it on to the new game.
	 */
	private goal.game.Game.GraphicType type;

	public static enum GraphicType {
		game,
		alternating_automaton
	};
	
	public Game (GraphicType t) {
		super();
		this.type = t;
	}
	
	public Game () {
		super();
		this.type = GraphicType.game;
	}
	
	/**
	 * Creates (and thus adds) a new state to this Automaton at the specified
	 * point with the specified ID number.
	 */
	@Override
	public GState createState(Point point, int idnum) {
		// Always created as P0 whatever the type; the Player overload is the way to create a P1
		// state directly.
		GState state = new GState(idnum, point, this, GState.Player.P0);
		addState(state);
		return state;
	}

	/**
	 * Creates (and thus adds) a new State to this Automaton with the
	 * lowest available ID number.
	 */
	@Override
	public GState createState(Point point) {
		// Scans upward from 0 until an unused ID turns up: with IDs 0, 1 and 3 taken, the new
		// state gets 2.
		int i = 0;
		while (getStateWithID(i) != null) {
			i++;
		}
		GState state = new GState(i, point, this, GState.Player.P0);
		addState(state);
		return state;
	}
	
	/**
	 * Like createState(Point) but with a chosen owner; for a P1 state in an alternating automaton
	 * the search runs downward, so with -1 taken the state gets -2, keeping P1 IDs apart from the
	 * non-negative ones.
	 */
	public GState createState(Point point, GState.Player player) {
		// in alternating automata, player-1 states get negative IDs and no label
		if (this.type == GraphicType.alternating_automaton && player == GState.Player.P1) {
			int i = -1;
			while (getStateWithID(i) != null) {
				i--;
			}
			GState state = new GState(i, point, this, player);
			state.no_Label = true;
			addState(state);
			return state;
		}
		int i = 0;
		while (getStateWithID(i) != null) {
			i++;
		}
		GState state = new GState(i, point, this, player);
		addState(state);
		return state;
	}
	
	public GraphicType getType () {
		return this.type;
	}
	
	public void setType (GraphicType t) {
		this.type = t;
	}

	@Override
	public Automaton copy(WELVOMEXAutomaton tar) {
		// Copies tar, or this game when tar is null; a non-Game target is handed to Automaton's
		// copy instead.
		if (tar != null && !(tar instanceof Game))
			return super.copy(tar);
		
		Game g = new Game(this.type);
		if (g == null)
			return null;
		if (tar == null)
			tar = this;

		g.type = this.type;
		
		// copy states
		State[] sts = tar.getStates();
		// Maps each source state to its new GState; IDs are not copied but reassigned by
		// createState in getStates order, and labels and no_Label are set by hand afterward. Every
		// source state must be a GState or the cast fails.
		Hashtable<State, GState> hs = new Hashtable<State, GState>();
		for (int i = 0; i < sts.length; i++)
		{
			GState gs = (GState) sts[i];
			GState ts = (GState) g.createState(gs.getPoint(), gs.getPlayer());
			hs.put(sts[i], ts);
			ts.setLabel(gs.getLabel());
			ts.no_Label = gs.no_Label;
		}
		
		// copy Inistate
		if (tar.getInitialState() != null)
			g.addInitialState(hs.get(tar.getInitialState()));
		
		// copy transitions
		Transition[] trans = tar.getTransitions();
		// Old-to-new transition map, needed by the transition-based conditions below; endpoints
		// are looked up in hs, so every transition must join states of tar.
		Hashtable<Transition, Transition> ht = new Hashtable<Transition, Transition>();
		for (int i = 0; i < trans.length; i++)
			{
				FSATransition gt = (FSATransition) trans[i];
				FSATransition tt = new FSATransition(hs.get(gt.getFromState()), hs.get(gt.getToState()), gt.getLabel());
				tt.no_Label = gt.no_Label;
				g.addTransition(tt);
				ht.put(trans[i], tt);
			}
		
		// copy ACC
		Game target = (Game)tar;
		if (target.getACC() != null)
		{
			ACC.ACCSetType type = target.getACC().getSetType();
			Vector F = target.getACC().getACC();
			
			ACC newACC = null;
			// Each case builds a condition of the same kind on g and replaces every old state or
			// transition in its sets by its copy; kinds with no case return g without a condition.
			switch(type)
			{
			case BUCHI:
				newACC = new BuchiACC(g);
				Vector newF = newACC.getACC();
				for (Iterator itr = F.iterator(); itr.hasNext(); )
				{
					newF.add(hs.get(itr.next()));
				}
				break;
				
			// GBUCHI and MULLER fall through into PARITY; the guarded ifs only replace newACC for
			// their own kind, so all three share one loop copying a vector of state vectors, e.g.
			// [[s0],[s1,s2]] becomes [[t0],[t1,t2]].
			case GBUCHI:
				newACC = new GBAACC(g);
			case MULLER:
				if (type == ACC.ACCSetType.MULLER)
					newACC = new MullerACC(g);
			case PARITY:
				if (type == ACC.ACCSetType.PARITY)
					newACC = new ParityACC(g);
				newF = newACC.getACC();
				for (int i = 0; i < F.size(); i++)
				{
					Vector Fi = new Vector();
					for (Iterator itr = ((Vector)F.get(i)).iterator(); itr.hasNext(); )
					{
						Fi.add(hs.get(itr.next()));
					}
					newF.add(Fi);
				}
				break;
				
			// RABIN falls through to STREETT the same way; each element is a Pair whose E and F
			// state vectors are remapped separately into a new Pair.
			case RABIN:
				newACC = new RabinACC(g);
			case STREETT:
				if (type == ACC.ACCSetType.STREETT)
					newACC = new StreettACC(g);
				newF = newACC.getACC();
				for (int i = 0; i < F.size(); i++)
				{
					Vector PE = (Vector)(((Pair)F.get(i)).E);
					Vector newPE = new Vector();
					for (Iterator itr = PE.iterator(); itr.hasNext(); )
					{
						newPE.add(hs.get(itr.next()));
					}
					Vector PF = (Vector)(((Pair)F.get(i)).F);
					Vector newPF = new Vector();
					for (Iterator itr = PF.iterator(); itr.hasNext(); )
					{
						newPF.add(hs.get(itr.next()));
					}
					newF.add(new Pair(newPE, newPF));
				}
				break;
				
			// Sets of transitions are remapped through ht rather than hs, so each entry becomes
			// the copied transition.
			case TGBUCHI:
				newACC = new TGBAACC(g);
				newF = newACC.getACC();
				for (int i = 0; i < F.size(); i++)
				{
					List newACCSet = new ArrayList();
					for (Iterator itr = ((List)F.get(i)).iterator(); itr.hasNext(); )
						newACCSet.add(ht.get(itr.next()));
					newF.add(newACCSet);
				}
				break;
				
			case TMULLER:
				newACC = new TMullerACC(g);
				newF = newACC.getACC();
				for (int i = 0; i < F.size(); i++)
				{
					List newACCSet = new ArrayList();
					for (Iterator itr = ((List)F.get(i)).iterator(); itr.hasNext(); )
						newACCSet.add(ht.get(itr.next()));
					newF.add(newACCSet);
				}
				break;

			case REACHABILITY:
				newACC = new ReachabilityACC(g);
				newF = newACC.getACC();
				for (Iterator itr = F.iterator(); itr.hasNext(); )
				{
					newF.add(hs.get(itr.next()));
				}
				break;

			default:
				return g;
			}
			
			g.setACC(newACC);
			
		}
		
		return g;
	}
}
