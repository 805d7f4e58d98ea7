/*
 * Converts between alternating automata and two-player game graphs. Each automaton state becomes a
 * player-0 node. Each target set with more than one state becomes a player-1 node whose unlabelled
 * edges lead to every member, while a singleton set becomes a direct labelled edge. The initial
 * state and Büchi acceptance states are carried over through a state-to-node map, and inverse
 * reads such a graph back, turning player-1 nodes into target sets.
 */
package goal.automata.fsa.omega.complement.waa;

import goal.automata.ACC;
import goal.automata.BuchiACC;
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

public class WAA2Game
{
	public static void translate(WAA waa, FiniteAutomaton tar)
	{
		tar.clearAll();
		tar.setAlphabetType(waa.getAlphabetType());
		// Maps each multi-state target set to its player-1 node, so equal sets met in different
		// transitions share one node.
		Hashtable<Set<State>, State> ht = new Hashtable<Set<State>, State>();
		Hashtable<State, State> hs = new Hashtable<State, State>();
		State[] sts = waa.getStates();
		for(int i=0;i<sts.length;i++)
		{
			// Keeps the automaton state's ID; the player-1 nodes added later take whatever IDs are
			// still free.
			State st=new GState(sts[i].getID(),new Point(50,0),tar, GState.Player.P0);			
			hs.put(sts[i], st);
			st.setLabel(sts[i].getLabel());
			tar.addState(st);
		}
		tar.addInitialState(hs.get(waa.getInitialState()));
		Iterator<State> itr = waa.getACC().getACC().iterator();
		ACC bacc=new BuchiACC(tar);
		Vector<State> ver=bacc.getACC();
		while(itr.hasNext())
		{
			ver.add(hs.get(itr.next()));	
		}
		tar.setACC(bacc);
		Iterator<WAATransition> itt = waa.getTransitionSet().iterator();
		while(itt.hasNext())
		{
			WAATransition wat = itt.next();
			State from = hs.get(wat.getFromState());
			String alp = wat.getLabel();
			Iterator<Set<State>> its = wat.getToState().iterator();
			while(its.hasNext())
			{
				Set<State> ss = its.next();
				// An empty target set fails this test too and yields a player-1 node with no
				// outgoing edges.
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
						GState mid=new GState(getNoUseId(tar),new Point(0,50),tar, GState.Player.P1);
						ht.put(ss, mid);
						mid.no_Label=true;
						tar.addState(mid);
						tar.addTransition(new FSATransition(from, mid, alp));
						Iterator<State> itss = ss.iterator();
						while(itss.hasNext())
						{
							FSATransition fsat=new FSATransition(mid, hs.get(itss.next()), "");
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
	/**
	 * Scans IDs upward from 0 and returns the first unused one, so gaps are filled first: with
	 * states 0, 1 and 3 present it returns 2.
	 */
	public static int getNoUseId(FiniteAutomaton aut)
	{
		int i=0;
		while(aut.getStateWithID(i)!=null)
		{
			i++;
		}
		return i;
	}
	/**
	 * Builds a fresh Game instead of filling a given automaton; nodes get the IDs the game
	 * assigns, and every multi-state target set gets its own player-1 node, even when an equal set
	 * appeared before.
	 */
	public static Game translate(WAA waa)
	{
		Game g=new Game(Game.GraphicType.game);
		Hashtable<State, State> hs = new Hashtable<State, State>();
		State[] sts = waa.getStates();
		for(int i=0;i<sts.length;i++)
		{
			State st=g.createState(new Point(50,0),GState.Player.P0);			
			hs.put(sts[i], st);
			st.setLabel(sts[i].getLabel());
		}
		g.addInitialState(hs.get(waa.getInitialState()));
		Iterator<State> itr = waa.getACC().getACC().iterator();
		ACC bacc=new BuchiACC(g);
		Vector<State> ver=bacc.getACC();
		while(itr.hasNext())
		{
			ver.add(hs.get(itr.next()));	
		}
		g.setACC(bacc);
		Iterator<WAATransition> itt = waa.getTransitionSet().iterator();
		while(itt.hasNext())
		{
			WAATransition wat = itt.next();
			State from = hs.get(wat.getFromState());
			String alp = wat.getLabel();
			Iterator<Set<State>> its = wat.getToState().iterator();
			while(its.hasNext())
			{
				Set<State> ss = its.next();
				if(ss.size()==1)
				{
					g.addTransition(new FSATransition(from, hs.get(ss.iterator().next()), alp));
					continue;
				}
				else
				{
					State mid=g.createState(new Point(0,50),GState.Player.P1);
					g.addTransition(new FSATransition(from, mid, alp));
					Iterator<State> itss = ss.iterator();
					while(itss.hasNext())
					{
						FSATransition fsat=new FSATransition(mid, hs.get(itss.next()), "");
						fsat.no_Label=true;
						g.addTransition(fsat);
					}
				}
			}
		}
		return g;
	}
	public static WAA inverse(Game g)
	{
		WAA waa= new WAA();		
		// Runs before any node or edge is read, so the rest of the method reads the completed
		// graph.
		g.completeTransitions();
		waa.setAlphabetType(g.getAlphabetType());
		Hashtable<State, State> hs = new Hashtable<State, State>();
		Hashtable<State, Set<State>> hss = new Hashtable<State, Set<State>>();
		State[] sts = g.getStates();
		// First pass: every player-0 node becomes an automaton state with the same ID and
		// position; labels are not copied here.
		for(int i=0;i<sts.length;i++)
		{
			GState gs=(GState)sts[i];
			if(gs.getPlayer().equals(GState.Player.P0))
			{
				if(!hs.containsKey(sts[i])){
					State ws= waa.createState(gs.getPoint());
					ws.setID(gs.getID());
					hs.put(gs, ws);
				}
			}
		}
		// Second pass: each player-1 node not already mapped records its successors as one target
		// set in hss, creating states for successors not yet seen and copying their labels.
		for(int i=0;i<sts.length;i++)
		{
			GState gs=(GState)sts[i];
			if(gs.getPlayer().equals(GState.Player.P1))
			{
				if(!hs.containsKey(sts[i]))
				{
					Transition[] tran=g.getTransitionsFromState(sts[i]);
					Set<State> ss = new HashSet<State>();
					for(int j=0;j<tran.length;j++)
					{
						State tos = tran[j].getToState();
						if(!hs.containsKey(tos))
						{
							State ws = waa.createState(tos.getPoint());
							ws.setLabel(tos.getLabel());
							hs.put(tos, ws);
						}
						ss.add(hs.get(tos));
					}
					hss.put(gs, ss);
				}
			}
		}
		waa.addInitialState(hs.get(g.getInitialState()));
		Iterator<State> itr = g.getACC().getACC().iterator();
		ACC bacc=new BuchiACC(waa);
		Vector<State> ver=bacc.getACC();
		while(itr.hasNext())
		{
			ver.add(hs.get(itr.next()));	
		}
		waa.setACC(bacc);
		waa.addAlphabet(g.getAllTransitionSymbolsAL());
		// Groups each mapped state's outgoing edges by label: an edge to a mapped state adds a
		// singleton target set, and an edge to a player-1 node adds that node's recorded set.
		for(int i=0;i<sts.length;i++)
		{
			if(hs.containsKey(sts[i]))
			{
				State fs = hs.get(sts[i]);
				Transition[] tran = g.getTransitionsFromState(sts[i]);
				Hashtable<String, Set<Set<State>>> hst = new Hashtable<String, Set<Set<State>>>();
				for(int j=0;j<tran.length;j++)
				{
					FSATransition ft = (FSATransition)tran[j];
					if(hs.containsKey(ft.getToState()))
					{
						if(!hst.containsKey(ft.getLabel()))hst.put(ft.getLabel(), new HashSet<Set<State>>());
						Set<Set<State>> sss=hst.get(ft.getLabel());
						Set<State> tos = new HashSet<State>();
						tos.add(hs.get(ft.getToState()));
						sss.add(tos);
					}
					else
					{
						if(!hst.containsKey(ft.getLabel()))hst.put(ft.getLabel(), new HashSet<Set<State>>());
						Set<Set<State>> sss=hst.get(ft.getLabel());
						sss.add(hss.get(ft.getToState()));
					}
				}
				Iterator<String> itrs = waa.getAlphabet().iterator();
				// A state with no outgoing edges gets no transitions at all; otherwise each
				// alphabet letter gets one, except letters whose target sets end up empty.
				if(!hst.isEmpty())
				{
					while(itrs.hasNext())
					{
						String label = itrs.next();
						if(hst.containsKey(label))
						{
							Set<Set<State>> tos = hst.get(label);
							// Drops the empty target set that a player-1 node without successors
							// contributes.
							tos.remove(new HashSet<State>());
							if(tos.isEmpty()) continue;
							waa.addWAATransition(new WAATransition(fs, tos, label));
						}
						else
						{
							// A letter with no edge from this state becomes a transition with no
							// target sets.
							waa.addWAATransition(new WAATransition(fs, new HashSet<Set<State>>(), label));
						}
					}
				}				
			}
		}
		return waa;
	}
}
