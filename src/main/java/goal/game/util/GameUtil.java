/*
 * Static helpers for games. SO2Game rebuilds an automaton whose states are GState objects as an
 * alternating-automaton Game, copying its alphabet type, states, initial state, transitions and
 * acceptance condition through old-to-new maps. isParityAlternating checks that a Game of that
 * type carries a non-empty parity condition whose sets hold each non-P1 state at most once and
 * cover every P0 state.
 */
package goal.game.util;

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
import goal.game.GState;
import goal.game.Game;
import goal.util.HashSet;
import goal.util.Pair;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class GameUtil {
	
	public static Game SO2Game(Automaton tar)
	{
		// The alternating type makes createState give P1 states negative IDs, so IDs in the result
		// can differ from the source's.
		Game g = new Game(Game.GraphicType.alternating_automaton);
		if (tar == null)
			return null;

		g.setAlphabetType(tar.getAlphabetType());
		
		// copy states
		State[] sts = tar.getStates();
		Hashtable<State,GState> hs = new Hashtable<State,GState>();
		// Casts each state to GState, so tar must be built from GState nodes; labels and no_Label
		// are copied by hand since createState sets neither.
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
		Hashtable<Transition,Transition> ht = new Hashtable<Transition,Transition>();
		// Transitions are rebuilt between the copied states keeping label and no_Label; ht keeps
		// old-to-new pairs for the TGBUCHI case.
		for (int i = 0; i < trans.length; i++)
		{
			FSATransition gt = (FSATransition) trans[i];
			FSATransition tt = new FSATransition(hs.get(gt.getFromState()), hs.get(gt.getToState()), gt.getLabel());
			tt.no_Label = gt.no_Label;
			g.addTransition(tt);
			ht.put(trans[i], tt);
		}
		
		// copy ACC
		if (tar.getACC() != null)
		{
			ACC.ACCSetType type = tar.getACC().getSetType();
			Vector F = tar.getACC().getACC();
			
			ACC newACC = null;
			// Same remapping as Game.copy, except that TMULLER has no case here and reaches
			// default, so such a result carries no condition.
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
				
			// GBUCHI and MULLER fall through into the PARITY branch, whose guards keep the right
			// constructor, so all three copy a vector of state vectors.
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
				
			case TGBUCHI:
				newACC = new TGBAACC(g);
				newF = newACC.getACC();
				for (int i = 0; i < F.size(); i++)
				{
					List list = (List)F.get(i);
					List newACCSet = new ArrayList();
					for (Iterator itr = list.iterator(); itr.hasNext(); )
					{
						newACCSet.add(ht.get(itr.next()));
					}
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
	
	/**
	 * Returns true only for an alternating-automaton Game with a non-empty PARITY or TPARITY
	 * condition where no non-P1 state lies in two sets and every P0 state lies in some set. With
	 * sets [{a},{b}] and P0 states a and b it holds; with a also in the second set, the first loop
	 * returns false.
	 */
	public static boolean isParityAlternating(Automaton oa)
	{
		if (oa.getACC() == null)
			return false;
		if (oa.getACC().getSetType() != ACC.ACCSetType.PARITY && oa.getACC().getSetType() != ACC.ACCSetType.TPARITY)
			return false;
		
		if (oa.getACC().getACC().isEmpty())
			return false;
		
		if (oa instanceof Game && ((Game)oa).getType().equals(Game.GraphicType.alternating_automaton)) {
			Vector<List> acc = oa.getACC().getACC();
			// Gathers non-P1 states already found in an earlier set; meeting one again means two
			// sets share it.
			Set<State> st = new HashSet();
			State[] sts = oa.getStates();
			for (int i = 0; i < acc.size(); i++) {
				for (int j = 0; j < sts.length; j++) {
					if (!((GState)sts[j]).getPlayer().equals(GState.Player.P1)) {
						if (acc.get(i).contains(sts[j])) {
							if (st.contains(sts[j]))
								return false;
							st.add(sts[j]);
						}
					}
				}
			}
			// Coverage check: a P0 state found in no set fails, while P1 states need not appear at
			// all.
			for (int i = 0; i < sts.length; i++) {
				if (((GState)sts[i]).getPlayer().equals(GState.Player.P0)) {
					if (!st.contains(sts[i]))
						return false;
				}
			}
			return true;
		}
		
		// Non-Game automata and games of the plain game type are rejected here.
		return false;
	}
}
