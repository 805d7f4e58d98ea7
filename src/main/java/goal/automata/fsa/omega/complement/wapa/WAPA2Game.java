/*
 * Converts between parity alternating automata and game graphs: states become player-0 nodes,
 * multi-state target sets become shared player-1 nodes, and inverse reads a graph back into an
 * automaton. Acceptance is a parity condition, stored as one list of nodes per parity value.
 */
package goal.automata.fsa.omega.complement.wapa;

import goal.automata.ACC;
import goal.automata.ParityACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.game.GState;
import goal.game.Game;
import goal.util.HashSet;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;
import welvomex.automata.fsa.FSATransition;

public class WAPA2Game
{
	public static void translate(WAPA wapa, FiniteAutomaton tar)
	{
		tar.clearAll();
		tar.setAlphabetType(wapa.getAlphabetType());
		Hashtable<Set<WAPAState>, State> ht = new Hashtable<Set<WAPAState>, State>();
		Hashtable<WAPAState, State> hs = new Hashtable<WAPAState, State>();
		WAPAState[] sts = wapa.getAllStates().toArray(new WAPAState[0]);
		for(int i=0;i<sts.length;i++)
		{
			// Node IDs are array positions, so they follow the set's iteration order; labels read
			// as name-parity, for example q-2.
			State st=new GState(i,new Point(50,0),tar, GState.Player.P0);			
			hs.put(sts[i], st);
			st.setLabel(sts[i].getStateName()+"-"+sts[i].getParity());
			tar.addState(st);
		}
		tar.addInitialState(hs.get(wapa.getInitialState()));		
		ACC pacc=new ParityACC(tar);
		Vector<Vector<State>> ver=pacc.getACC();
		// Each parity indexes a list, and the outer list grows with empty lists until that index
		// exists, so parities 0 and 3 give four lists, with lists 1 and 2 empty.
		for(int i=0;i<sts.length;i++)
		{
			int parity=sts[i].getParity();			
			while(ver.size()<=parity)
			{
				ver.add(new Vector<State>());
			}
			ver.get(parity).add(hs.get(sts[i]));
		}
		tar.setACC(pacc);
		Iterator<WAPATransition> itt = wapa.getAllTransitions().iterator();
		while(itt.hasNext())
		{
			WAPATransition wat = itt.next();
			State from = hs.get(wat.getFromState());
			String alp = wat.getLabel();
			Iterator<Set<WAPAState>> its = wat.getToState().iterator();
			while(its.hasNext())
			{
				Set<WAPAState> ss = its.next();
				if(ss.size()==1)
				{
					tar.addTransition(new FSATransition(from, hs.get(ss.iterator().next()), alp));
					continue;
				}
				else
				{
					// conjunctive target sets share one player-1 state
					if(!ht.containsKey(ss))
					{
						// Player-0 nodes hold IDs 0 to n-1, so the first player-1 node gets ID n,
						// the next n+1, and so on.
						GState mid=new GState(getNoUseId(tar),new Point(0,50),tar, GState.Player.P1);
						ht.put(ss, mid);
						mid.no_Label=true;
						tar.addState(mid);
						tar.addTransition(new FSATransition(from, mid, alp));
						Iterator<WAPAState> itss = ss.iterator();
						while(itss.hasNext())
						{
							FSATransition fsat=new FSATransition(mid, hs.get(itss.next()), "nolabel");
							fsat.no_Label=true;
							tar.addTransition(fsat);
						}
					}
					else
					{
						State mid=ht.get(ss);
						tar.addTransition(new FSATransition(from, mid, alp));
					}
				}
			}
		}
	}
	public static int getNoUseId(FiniteAutomaton aut)
	{
		int i=0;
		while(aut.getStateWithID(i)!=null)
		{
			i++;
		}
		return i;
	}

	public static WAPA inverse(Game g)
	{
		WAPA wapa= new WAPA();		
		g.completeTransitions();
		wapa.setAlphabetType(g.getAlphabetType());
		Hashtable<State, WAPAState> hs = new Hashtable<State, WAPAState>();
		Hashtable<State, Set<WAPAState>> hss = new Hashtable<State, Set<WAPAState>>();
		State[] sts = g.getStates();
		// A single pass maps the nodes. Player-0 nodes become states of parity 0. An unmapped
		// player-1 node records its successors as one target set, creating parity-0 states for
		// successors not yet seen. A node already mapped as such a successor is skipped.
		for(int i=0;i<sts.length;i++)
		{
			if(!hs.containsKey(sts[i]))
			{
				GState gs=(GState)sts[i];
				if(gs.getPlayer().equals(GState.Player.P0))
				{
					
					WAPAState ws= new WAPAState(gs.getName(),0);
					wapa.addState(ws);
					hs.put(gs, ws);
					
				}
				else
				{
					
					Transition[] tran=g.getTransitionsFromState(sts[i]);
					Set<WAPAState> ss = new HashSet<WAPAState>();
					for(int j=0;j<tran.length;j++)
					{
						State tos = tran[j].getToState();
						if(!hs.containsKey(tos))
						{
							WAPAState ws = new WAPAState(tos.getName(),0);
							wapa.addState(ws);
							hs.put(tos, ws);
						}
						ss.add(hs.get(tos));
					}
					hss.put(gs, ss);
				}
			}					
		}
		wapa.setInitial(hs.get(g.getInitialState()));
		// Each index of the outer acceptance list is a parity; states listed there get that
		// parity, and states in no list keep parity 0.
		Vector<Vector<State>> itr = g.getACC().getACC();
		for(int i=0;i<itr.size();i++)
		{
			Iterator<State> Fi=itr.get(i).iterator();
			while(Fi.hasNext())
			{
				hs.get(Fi.next()).modifyParity(i);
			}
		}
		wapa.modifyAlphabet(g.getAllTransitionSymbolsAL());
		// Builds transitions as WAA2Game.inverse does: per letter, singleton sets for edges to
		// mapped states and the recorded set for edges to player-1 nodes. Empty sets are removed,
		// and a letter with no edge gets a transition without targets. States with no outgoing
		// edges get no transitions.
		for(int i=0;i<sts.length;i++)
		{
			if(hs.containsKey(sts[i]))
			{
				WAPAState fs = hs.get(sts[i]);
				Transition[] tran = g.getTransitionsFromState(sts[i]);
				Hashtable<String, Set<Set<WAPAState>>> hst = new Hashtable<String, Set<Set<WAPAState>>>();
				for(int j=0;j<tran.length;j++)
				{
					FSATransition ft = (FSATransition)tran[j];
					if(hs.containsKey(ft.getToState()))
					{
						if(!hst.containsKey(ft.getLabel()))hst.put(ft.getLabel(), new HashSet<Set<WAPAState>>());
						Set<Set<WAPAState>> sss=hst.get(ft.getLabel());
						Set<WAPAState> tos = new HashSet<WAPAState>();
						tos.add(hs.get(ft.getToState()));
						sss.add(tos);
					}
					else
					{
						if(!hst.containsKey(ft.getLabel()))hst.put(ft.getLabel(), new HashSet<Set<WAPAState>>());
						Set<Set<WAPAState>> sss=hst.get(ft.getLabel());
						sss.add(hss.get(ft.getToState()));
					}
				}
				Iterator<String> itrs = wapa.getAlphabets().iterator();
				if(!hst.isEmpty())
				{
					while(itrs.hasNext())
					{
						String label = itrs.next();
						if(hst.containsKey(label))
						{
							Set<Set<WAPAState>> tos = hst.get(label);
							tos.remove(new HashSet<WAPAState>());
							if(tos.isEmpty()) continue;
							wapa.addTransition(new WAPATransition(fs, tos, label));
						}
						else
						{
							wapa.addTransition(new WAPATransition(fs, new HashSet<Set<WAPAState>>(), label));
						}
					}
				}				
			}
		}
		return wapa;
	}
}
