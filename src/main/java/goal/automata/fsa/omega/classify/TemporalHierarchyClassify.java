/*
 * Classifies a QPTL formula in the temporal hierarchy by building a Büchi automaton, making it
 * deterministic and inspecting the cycle structure of the result. The public method simplifies the
 * formula, pushes negations inward, picks a translator and optimizes the automaton. It then
 * converts the automaton by modified Safra into one whose pairs (E, F) drive the private
 * classifier. That classifier splits cycle states into good and bad sets using getPStates, tests
 * reachability between them with getClosure, and judges unions of overlapping cycles from
 * getAccessibleCycle. The tests run in order: safety, guarantee, single-pair obligation, then
 * response and persistence.
 */
package goal.automata.fsa.omega.classify;

import goal.automata.ACC;
import goal.automata.StateList;
import goal.automata.StateSet;
import goal.automata.StreettACC;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.OMAConverter;
import goal.automata.fsa.omega.opt.OMASimulationOptimizer;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.logic.qptl.QPTL;
import goal.logic.qptl.util.QPTLSimplifier;
import goal.translate.UnsupportedException;
import goal.translate.couvreur.CouvreurTranslators;
import goal.translate.extendedonthefly.ExtendedLTL2AUTPlusTranslators;
import goal.translate.ltl2ba.LTL2BATranslators;
import goal.util.Pair;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import welvomex.automata.State;
import welvomex.automata.Transition;

public class TemporalHierarchyClassify {

	public TemporalHierarchy getHierarchy( QPTL qptl ){

		QPTLSimplifier.simplify( qptl );
		qptl = qptl.pushNegation();
		
		FiniteAutomaton ba = null;
		try {
			// Quantifier-free pure-future formulas go through both the Couvreur and LTL2BA
			// translators, and each result has its accepting set maximized and is reduced by
			// simulation.
			if( qptl.isPureFuture() && !qptl.hasQuantification() ){
				FiniteAutomaton ba1 = ( new CouvreurTranslators.QPTL2BA() ).translate( qptl );
				FiniteAutomaton ba2 = ( new LTL2BATranslators.QPTL2BA() ).translate( qptl );
				OmegaUtil.maximizeAcceptingSet( ba1 );
				new OMASimulationOptimizer().optimize( ba1 );
				OmegaUtil.maximizeAcceptingSet( ba2 );
				new OMASimulationOptimizer().optimize( ba2 );
				// The automaton with fewer states is kept; on a tie ba2 wins.
				if( ba1.getStates().length < ba2.getStates().length ){
					ba = ba1;
				}else{
					ba = ba2;
				}
			}else{
				// Formulas with past operators or quantifiers go through the extended translator
				// instead.
				ba = ( new ExtendedLTL2AUTPlusTranslators.QPTL2BA() ).translate( qptl );
				OmegaUtil.maximizeAcceptingSet( ba );
				new OMASimulationOptimizer().optimize( ba );
			}
		} catch (UnsupportedException e) {
			e.printStackTrace();
			// A formula no translator supports is reported as UNKNOWEN rather than passing the
			// exception on.
			return TemporalHierarchy.UNKNOWEN;
		}
		
		// Safra-based conversion yields the deterministic automaton whose accepting pairs are
		// classified below.
		FiniteAutomaton fa = OMAConverter.NB2DRByModifiedSafra( ba );
		ACC acc = fa.getACC();
		StreettACC sacc = new StreettACC( fa );
		sacc.setACC( acc.getACC() );

		
		return getHierarchy( fa );
	}
	
	/**
	 * Takes a deterministic automaton whose ACC holds pairs (E, F) and returns the first class
	 * whose structural test passes. With no pairs it is SAFETY at once.
	 */
	private TemporalHierarchy getHierarchy(FiniteAutomaton dsw){
		Vector<Pair> acc = dsw.getACC().getACC();	//accepting pairs ( Ei, Fi )
		if( acc.size() == 0 ){
			return TemporalHierarchy.SAFETY;
		}
		
		//detect safety property
		Vector<StateSet> VRStates = new Vector<StateSet>();
		Vector<StateSet> VPStates = new Vector<StateSet>();
		StateSet GStates = new StateSet();
		StateSet BStates = new StateSet();
		

		// Only states on some cycle list from getCycles count for G and B, so a state on no cycle
		// is in neither set.
		List<StateList> sccs = OmegaUtil.getCycles( dsw );
		StateSet inSccs = new StateSet();
		for( StateList scc : sccs ){
			inSccs.addAll( scc );
		}
		
		//get good states
		for( State st : inSccs ){
			// G starts as the states on cycles and each pair keeps only states in Ri or Pi, so G ends
			// as their intersection with (Ri ∪ Pi); B is the rest of the states on cycles.
			GStates.add( st );
		}
		
		
		/**
		 * this for loop is used for the following step
		 * obtain Ri, Pi, and G states
		 */
		for( Pair pair : acc ){
			// Ri is the pair's E set as it stands.
			StateSet tempR = new StateSet();
			tempR.addAll( pair.E );
			VRStates.add( tempR );
			
			// Pi is every state outside the F set grown by getPStates.
			StateSet tempP = getPStates( pair, dsw );
			VPStates.add( tempP );
			
			// Removals are collected first and applied after the scan, because GStates is being
			// iterated.
			StateSet remove = new StateSet();
			for( State st : GStates ){
				if( !tempR.contains( st ) && !tempP.contains( st ) ){
					remove.add( st );
				}
			}
			
			GStates.removeAll( remove );
		}
		
		//get B states
		for( State st : inSccs ){
			if( !GStates.contains( st ) ){
				BStates.add( st );
			}
		}

		//check safety property
		//is there a transition from bad states to good states?
		boolean flag = true;
		// Safety holds when nothing reachable from a bad state, the bad states included, is good;
		// with B empty the closure is empty and the answer is SAFETY.
		Set<State> bhat = getClosure( BStates, dsw );
		for( State st : bhat ){
			if( GStates.contains( st ) ){
				flag = false;
				break;
			}
		}
		if( flag ){
			return TemporalHierarchy.SAFETY;
		}
		
		//detect guarantee (co-safety) property G{t}-closure not contains B{t}
		flag = true;
		// Guarantee is the mirror test: no bad state may be reachable from a good one.
		Set<State> ghat = getClosure( GStates, dsw );
		for( State st : ghat ){
			if( BStates.contains( st ) ){
				flag = false;
				break;
			}
		}
		if( flag ){
			return TemporalHierarchy.GUARANTEE;
		}
		
		//detect obligation property for a single pair:
		//no transition enters P states from outside and none leaves R states
		flag = true;
		// Only one-pair automata get this direct obligation test; with more pairs the decision
		// falls to the response and persistence tests, where passing both also gives OBLIGATION.
		if( acc.size() == 1 ){
			for( Transition tr : dsw.getTransitions() ){
				if( !VPStates.get(0).contains( tr.getFromState() ) && VPStates.get(0).contains( tr.getToState() )){
					flag = false;
					break;
				}
				
				if( VRStates.get(0).contains( tr.getFromState() ) && !VRStates.get(0).contains( tr.getToState() )){
					flag = false;
					break;
				}
			}
			if( flag ){
				return TemporalHierarchy.OBLIGATION;
			}else{
				flag = true;
			}
		}
		
		//detect response and persistence property
		Set<StateSet> cycles = getAccessibleCycle( dsw );
		Set<StateSet> acceptingF = new HashSet<StateSet>();
		// A cycle union joins acceptingF when, for every pair i, it lies wholly in Pi or meets Ri;
		// one failing pair keeps it out.
		for( StateSet cycle : cycles ){
			boolean addToF = true;
			for( int i = 0; i < acc.size(); i++  ){
				if( !VPStates.get(i).containsAll( cycle ) ){
					boolean tmp = false;
					for( State st : VRStates.get( i ) ){
						if( cycle.contains( st )){
							tmp = true;
							break;
						}
					}
					if( tmp == false ){
						addToF = false;
						break;
					}
				}
			}
			if( addToF ){
				acceptingF.add( cycle );
			}
		}
		
		boolean isResponse = false;
		// Response test: every union that contains an accepting union must itself be accepting. If
		// J = {q1} is accepting and A = {q1, q2} is not, flag turns false and isResponse stays
		// false.
		for( StateSet J : acceptingF ){
			for( StateSet  A : cycles ){
				if( A.containsAll( J ) && !acceptingF.contains( A ) ){
					flag = false;
					break;
				}
			}
			if( !flag ){
				break;
			}
		}
		
		if( flag ){
			isResponse = true;
		}else{
			// Resets flag so the persistence test starts from true.
			flag = true;
		}
		
		// Persistence test: every union contained in an accepting union must be accepting, the
		// reverse containment of the test above.
		for( StateSet J : acceptingF ){
			for( StateSet  B : cycles ){
				if( J.containsAll( B ) && !acceptingF.contains( B ) ){
					flag = false;
					break;
				}
			}
			if( !flag ){
				break;
			}
		}
		
		// Passing both tests gives OBLIGATION, passing one gives RESPONSE or PERSISTENCE, and
		// passing neither gives REACTIVITY.
		if( flag ){
			if( isResponse ){
				return TemporalHierarchy.OBLIGATION;
			}else{
				return TemporalHierarchy.PERSISTENCE;
			}
		}
		
		if( isResponse ){
			return TemporalHierarchy.RESPONSE;
		}else{
			return TemporalHierarchy.REACTIVITY;
		}
	}
	
	/**
	 * Computes Pi as the complement of a grown F set. Starting from the pair's F, a cycle state
	 * joins when every cycle list containing it already has a state in F. With lists {a, b} and
	 * {b, c} and F = {a}, b stays out because {b, c} has no F state, and c stays out likewise, so
	 * P is every state but a. States on no cycle never join F and so always land in P.
	 */
	private StateSet getPStates(Pair pair, FiniteAutomaton dsw){

		//get F states
		StateSet FStates = new StateSet();
		
		List<StateList> sccs = OmegaUtil.getCycles( dsw );
		StateSet inSccs = new StateSet();
		for( StateList scc : sccs ){
			inSccs.addAll( scc );
		}
		
		FStates.addAll( pair.F );
		
		boolean flag = true;

		// Each pass either adds a state or ends the loop, so the loop runs at most one pass more
		// than there are states.
		while( flag ){
			flag = false;
			for( State st : dsw.getStates() ){
				if( !FStates.contains( st ) && inSccs.contains( st ) ){
					boolean addToF = true;
					for( StateList scc : sccs ){
						boolean inF = false;
						if( scc.contains( st ) ){
							for( State st2 : scc ){
								if( FStates.contains( st2 )){
									inF = true;
									break;
								}
							}
							
							if( !inF ){
								addToF = false;
								break;
							}
						}
					}
					
					if( addToF ){
						FStates.add( st );
						flag = true;
					}
				}
			}
		}

		StateSet PStates = new StateSet();
		for( State st : dsw.getStates() ){
			if( !FStates.contains( st ) ){
				PStates.add( st );
			}
		}
		
		return PStates;
	}
	
	/**
	 * calculate the closure of a set of state
	 */
	private StateSet getClosure(StateSet set, FiniteAutomaton fa){
		// Returns the given states plus every state reachable from them along transitions; an
		// empty set gives an empty closure.
		StateSet closure = new StateSet();
		closure.addAll( set );
		
		boolean flag = true;
		while( flag ){
			flag = false;
			// New successors gather in tmp and are added after the scan, since closure must not
			// change while it is iterated; the loop stops after the first pass that finds none.
			StateSet tmp = new StateSet();
			for( State st : closure ){
				for( Transition tr : fa.getTransitionsFromState( st ) ){
					State st2 = tr.getToState();
					if( !closure.contains( st2 ) ){
						tmp.add( st2 );
						flag = true;
					}
				}
			}
			
			if( flag ){
				closure.addAll( tmp );
			}
		}
		
		return closure;
	}
	
	/**
	 * Builds the candidate cycle sets. These are each cycle list from getCycles as a set, plus the
	 * unions formed by merging each cycle in turn with every set already in the result that shares
	 * a state with it.
	 */
	private Set<StateSet> getAccessibleCycle( FiniteAutomaton fa ){
		Set<StateSet> result = new HashSet<StateSet>();
		List<StateList> sccs = OmegaUtil.getCycles( fa ); 
		Set<StateSet> sccSet = new HashSet<StateSet>();
		for( StateList scc : sccs ){
			StateSet temp = new StateSet();
			temp.addAll( scc );
			sccSet.add( temp );
			result.add( temp );
		}
		
		for( StateSet scc : sccSet ){
			Set<StateSet> tmpSet = new HashSet<StateSet>();
			for( StateSet res : result ){
				boolean flag = false;
				StateSet tmp = new StateSet();
				for( State st : scc ){
					if( res.contains( st ) ){
						tmp.addAll( scc );
						tmp.addAll( res );
						flag = true;
						break;
					}
				}
				if( flag ){
					tmpSet.add( tmp );
				}
			}
			
			// Unions are added after the inner scan so result is not modified while it is
			// iterated; a cycle meeting its own set just yields that set again.
			result.addAll( tmpSet );
		}
		
		return result;
	}
}
