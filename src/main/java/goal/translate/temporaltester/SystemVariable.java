/*
 * Splits an LTL formula into the variables a temporal tester works with. These are the atomic
 * propositions other than true, plus one auxiliary atom for each temporal subformula. The
 * constructor fills both sets and a copy of the propositions ordered by LTLComparator. The static
 * decompose, used by InitialCondition, rewrites a formula into a state formula. It replaces each
 * outermost temporal subformula with its auxiliary atom and rebuilds the Boolean connectives
 * around it. getFormulaType drives the case split in computeAuxVarSet and decompose.
 */
package goal.translate.temporaltester;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLAtomic;
import goal.logic.ltl.LTLBackto;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLBinary;
import goal.logic.ltl.LTLEquivalence;
import goal.logic.ltl.LTLImplication;
import goal.logic.ltl.LTLNegation;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOnce;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLPolyadic;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSince;
import goal.logic.ltl.LTLSofar;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnary;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;
import goal.translate.inctableau.LTLComparator;
import goal.util.Debug;
import goal.util.HashSet;
import goal.util.TreeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

/**
 * Translate input LTL to system variable set
 */
public class SystemVariable {
	private static final Debug debug = Debug.TRANSLATION;
	/**
	 * These are the result codes of getFormulaType. In this class they are only compared against
	 * one another, so their numeric order carries no meaning.
	 */
	public static final int TYPE_STATE = 0;//State formula a;
	public static final int TYPE_NEGATION = 1;
	public static final int TYPE_OR = 2;
	public static final int TYPE_TEMPORAL = 3;
	public static final int TYPE_AND = 4;
	public static final int TYPE_IMPLICATION = 5;
	public static final int TYPE_EQUIVALENCE = 7;
	public static final int TYPE_ERROR = 6;
	
	//Auxiliary variable set
	private Set<LTL> auxVarSet=new HashSet<LTL>();

	//all atomic propositions
	private Set<LTL> apSet=new HashSet<LTL>();

	/**
	 * Holds the same propositions as apSet, ordered by LTLComparator so iteration follows a fixed
	 * order.
	 */
	private SortedSet<LTL> sortedPropSet=new TreeSet<LTL>(new LTLComparator());

	public SystemVariable(LTL qptl) {
		//Compute auxiliary variable Set and PropositionSet from qptl
		auxVarSet = computeAuxVarSet(qptl);
		apSet = computePropSet(qptl);
		sortedPropSet.addAll(apSet);
	}

	public SortedSet getSortedPropSet() {
		return sortedPropSet;
	}

	/**
	 * Work for all kinds of input LTL formula
	 */
	public Set getPropSet() {
		return apSet;
	}

	/**
	 * Work for all kinds of input LTL formula
	 */
	public Set getAuxVarSet() {
		return auxVarSet;
	}

	/**
	 * Work for all kinds of input LTL formula
	 */
	public Set<LTL> computePropSet(LTL qptl) {
		Set<LTL> set = new HashSet<LTL>();
		// Arity selects the shape: 0 is an atom, 1 unary, 2 binary and 3 polyadic; any other arity
		// adds nothing. For example, Or(p, Until(q, true)) yields {p, q}.
		if (qptl.getArity() == 0) { // -- is state formula
			LTLAtomic f = (LTLAtomic) qptl;
			// The constant true is not a proposition, so it is skipped.
			if (f.equals(LTL.TRUE)) // -- is "true"
				;
			else { // -- isn't "true"
				set.add(f);
			}
		}

		if (qptl.getArity() == 1) { //--Unary
			LTLUnary f = (LTLUnary) qptl;
			set.addAll(computePropSet(f.getSubFormula()));
		}

		if (qptl.getArity() == 2) { //--Binary
			LTLBinary f = (LTLBinary) qptl;
			Set<LTL> set1 = new HashSet<LTL>();
			Set<LTL> set2 = new HashSet<LTL>();
			set1 = computePropSet(f.getLeftSubFormula());
			set2 = computePropSet(f.getRightSubFormula());
			set1.addAll(set2);
			set.addAll(set1);
		}

		if (qptl.getArity() == 3) {// --polyadic
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			while (itr.hasNext())
				set.addAll(computePropSet((LTL) itr.next()));
		}
		return set;
	}

	/**
	 * Classifies a formula.
	 * 
	 * @param f
	 * @return one of the TYPE_ constants
	 */
	private static int getFormulaType(LTL f) {
		// Temporal operators are tested first, so the getFormulaType check below never sees them.
		if((f instanceof LTLNext)|| 
			(f instanceof LTLSometime)||
			(f instanceof LTLAlways)||
			(f instanceof LTLUntil)||
			(f instanceof LTLUnless)||
			(f instanceof LTLRelease)||
			
			(f instanceof LTLPrevious)||
			(f instanceof LTLBefore)||
			(f instanceof LTLOnce)||
			(f instanceof LTLSofar)||
			(f instanceof LTLSince)||
			(f instanceof LTLBackto)){
			return TYPE_TEMPORAL;
		}else if(f.getFormulaType() == 0){
			//NEGATION,OR,AND,IMPLICATION,EQUIVALENCE are checked below, otherwise "6" will be got.
			return TYPE_STATE;
		}else if(f instanceof LTLNegation){
			return TYPE_NEGATION;
		}else if(f instanceof LTLOr){
			return TYPE_OR;
		}else if(f instanceof LTLAnd){
			return TYPE_AND;
		}else if(f instanceof LTLImplication){
			return TYPE_IMPLICATION;
		}else if(f instanceof LTLEquivalence){
			return TYPE_EQUIVALENCE;
		}
		// Any formula not matched above gets TYPE_ERROR, which decompose logs.
		return TYPE_ERROR;
	}
	
	/**
	 * Work for all kinds of input LTL formula
	 */
	@SuppressWarnings("unchecked")
	public Set<LTL> computeAuxVarSet(LTL qptl) {
		Set<LTL> set = new HashSet<LTL>();//Set<LTL> but LTLAtomicPropositionAuxVariable
		// A temporal node gets an atom wrapping AuxVariable with index 0, and recursion still
		// continues into its operands. Nested temporal subformulas therefore get their own atoms,
		// so Always(Sometime p) yields two atoms.
		if (getFormulaType(qptl) == TYPE_TEMPORAL) {
			set.add(new LTLAtomic(new AuxVariable(qptl,0)));
		}

		if (qptl.getArity() == 1) { // --Unary formula
			LTLUnary f = (LTLUnary) qptl;
			set.addAll(computeAuxVarSet(f.getSubFormula()));
		}

		if (qptl.getArity() == 2) { // --Binary formula
			LTLBinary f = (LTLBinary) qptl;
			Set<LTL> set1 = new HashSet<LTL>();
			Set<LTL> set2 = new HashSet<LTL>();
			set1.addAll(computeAuxVarSet(f.getLeftSubFormula()));
			set2.addAll(computeAuxVarSet(f.getRightSubFormula()));
			set1.addAll(set2);
			set.addAll(set1);
		}

		if (qptl.getArity() == 3) { // --Polyadic formula
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			while (itr.hasNext())
				set.addAll(computeAuxVarSet((LTL) itr.next()));
		}
		return set;
	}

	public static LTL decompose(LTL qptl) {
		// A formula already classed as a state formula is returned as it is, without looking
		// inside it.
		if (getFormulaType(qptl) == TYPE_STATE)
			return qptl;
		if (getFormulaType(qptl) == TYPE_NEGATION) { //--Negation
			LTLUnary f = (LTLUnary) qptl;
			return new LTLNegation(decompose(f.getSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_OR) { //--Polyadic formula
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			ArrayList<LTL> qptls = new ArrayList<LTL>();
			while (itr.hasNext()) {
				qptls.add(decompose(itr.next()));
			}
			return new LTLOr(qptls);
		} else if (getFormulaType(qptl) == TYPE_TEMPORAL) { //--Temporal formula
			return new LTLAtomic(new AuxVariable(qptl,0));
		} else if (getFormulaType(qptl) == TYPE_AND) { //--Polyadic formula
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae().iterator();
			ArrayList<LTL> qptls = new ArrayList<LTL>();
			while (itr.hasNext()) {
				qptls.add(decompose(itr.next()));
			}
			return new LTLAnd(qptls);
		} else if (getFormulaType(qptl) == TYPE_IMPLICATION) { //--Binary formula
			LTLBinary f = (LTLBinary) qptl;
			return new LTLImplication(decompose(f.getLeftSubFormula()), decompose(f.getRightSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_EQUIVALENCE) { //--Binary formula
			LTLBinary f = (LTLBinary) qptl;
			return new LTLEquivalence(decompose(f.getLeftSubFormula()), decompose(f.getRightSubFormula()));
		} else {
			// The formula is logged and returned unchanged rather than rejected.
			debug.println(SystemVariable.class.getSimpleName(), "There is something wrong in decomposing formula");
			debug.println(SystemVariable.class.getSimpleName(), qptl.toString());
			return qptl;
		}
	}
}
