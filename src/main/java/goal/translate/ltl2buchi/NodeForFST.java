package goal.translate.ltl2buchi;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLAlways;
import goal.logic.ltl.LTLAnd;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLOr;
import goal.logic.ltl.LTLRelease;
import goal.logic.ltl.LTLSometime;
import goal.logic.ltl.LTLUnless;
import goal.logic.ltl.LTLUntil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.Vector;

public class NodeForFST {
	private int nodeId=0; //The identifier of the node
	/**
	 * Shared by all instances. Ids are unique only since the last init().
	 */
	private static int setSize=0; //The number of nodes created so far
	private Set<Integer> incoming=null; //The set of ids of nodes, s.t. the nodes has an edge into the current node
	private LinkedList<LTL> toBeDone=null; //Set of formulas yet to be expanded.
	private HashSet<LTL> old=null; //Set of formulas expanded.
	private HashSet<LTL> next=null; //Set of formulas obligated to hold in future configurations.
	private HashSet<LTL> evenPromised=null;  //Promising obligations associated to this node
	private HashSet<LTL> evenFulfilled=null;  //formulas which are fulfilled by the current node
	private HashSet<LTL> accepting=null;  //formulas which give acceptance condition
	private int equivClass=0; //equivalence class of the given node
	private HashMap<LTL, LTL> rightLTL2LTLUntil=new HashMap<LTL, LTL>(); //relationship between subformulas of type phi2 from LTL until
	private Vector<LTL> AccLTL=new Vector<LTL>();
	public NodeForFST(Set<Integer> income, LinkedList<LTL> tobedone, HashSet<LTL> next, HashMap<LTL,LTL> ltl2until,Vector<LTL> AccLTL){
		nodeId=setSize;
		setSize++;
		incoming=income;
		toBeDone=tobedone;
		old=new HashSet<LTL>();
		// next is copied, but incoming, toBeDone, ltl2until and AccLTL are kept by reference.
		this.next=(HashSet<LTL>)next.clone();
		evenFulfilled=new HashSet<LTL>();
		evenPromised=new HashSet<LTL>();
		accepting=new HashSet<LTL>();
		this.rightLTL2LTLUntil=ltl2until;
		this.AccLTL=AccLTL;
	}
	
	public static void init() {
		setSize = 0;
	}
	
	/**
	 * Expand this node recursively.
	 * @param nodeSet the set of nodes already expanded.
	 * @return nodeSet with updates
	 */
	public ArrayList<NodeForFST> expand(ArrayList<NodeForFST> nodeSet){
		Set<NodeForFST> queue=new HashSet<NodeForFST>();
		boolean fFlag=false; //indicate whether the labeling is false.
		while(!toBeDone.isEmpty()){
			LTL processLTL=toBeDone.poll();
			// Runs for every polled formula, including FALSE, before any other check.
			updateFulfilledObligations(processLTL);
			if(processLTL.equals(LTL.FALSE)){
				fFlag = true;
				break; //Don't expand this node
			}
			if(isContradics(processLTL)){
				continue; //Do nothing with the formula we're currently looking at
			}
			if(isRedundant(processLTL)){ //redundant formulas force to remove LTL.TRUE from the old formulas
				clearOldTrue();
				continue; //Do nothing with the formula we're currently looking at
			}
			if(processLTL instanceof LTLUntil		
					|| processLTL instanceof LTLSometime
					|| processLTL instanceof LTLRelease
					|| processLTL instanceof LTLUnless
					|| processLTL instanceof LTLOr){ //Here we need to split the node
				// split adds new1 to this node's toBeDone and next1 to its next, and returns a
				// sibling carrying new2. The sibling copies evenPromised before the promise below
				// is recorded, so only this branch, which postpones the formula, holds it as
				// promised.
				NodeForFST node2=split(processLTL);
				if(processLTL.isPromising()){ //In case, the formula was a promising formula, create the corresponding obligation
					updatePromisedObligation(processLTL);
				}
				clearOldTrue();
				queue.add(node2);
			}
			else if(processLTL instanceof LTLAlways){
				toBeDone.add(((LTLAlways) processLTL).getSubFormula());
				next.add(processLTL);
			}
			else if(processLTL instanceof LTLAnd){
				// getSubformulae must return an ArrayList or this cast throws.
				ArrayList<LTL> ltlSet=(ArrayList) ((LTLAnd) processLTL).getSubformulae();
				for(LTL formula : ltlSet){
					if(!old.contains(formula)) toBeDone.add(formula);
				}
				clearOldTrue();
			}
			
			else if(processLTL instanceof LTLNext){
				next.add(((LTLNext) processLTL).getSubFormula());
				clearOldTrue();
			}
			else {
				old.add(processLTL);
				clearOldTrue();
			}
		}
		// Split siblings are expanded before this node is placed in nodeSet, even when this node
		// later hits FALSE.
		for(NodeForFST node:queue){
			node.expand(nodeSet); //Recursive call
		}
		
		if(fFlag)
			return nodeSet; //Don't process this node
		else{ // Process this node!
			queue.clear(); 
			computeAcc(this); //compute the acceptance condition of the given node
			boolean isMerged=false;
			for(NodeForFST tmpNode:nodeSet){
				if(isEquivalent(tmpNode)){
					isMerged=true;
					merge(tmpNode,nodeSet);
					return nodeSet;
				}
					
			}
			if(isMerged==false){
				// equivClass is this node's index in nodeSet at insertion.
				this.equivClass=nodeSet.size(); // get the corresponding index 
				nodeSet.add(this);
				Set<Integer> newIncome=new HashSet<Integer>();
				newIncome.add(nodeId);
				LinkedList<LTL> newNext=new LinkedList<LTL>();
				for(LTL ltl: next){
					newNext.add(ltl);
				}
				// The successor takes this node's next as its work list and starts with an empty
				// next. Expansion recurses until a successor merges with an existing node.
				NodeForFST newNode=new NodeForFST(newIncome, newNext,new HashSet<LTL>(), rightLTL2LTLUntil, AccLTL);
				queue.add(newNode);
			}
			
			for(NodeForFST node:queue){
				node.expand(nodeSet); //Recursive call with the new created node
			}
			return nodeSet;
		}	
	}

	/**
	 * Keeps old non-empty: TRUE stays only as the sole member. Example: {TRUE, p} becomes {p}, and
	 * {} becomes {TRUE}.
	 */
	private void clearOldTrue() {
		old.remove(LTL.TRUE);
		if(old.isEmpty())
			old.add(LTL.TRUE);
	}

	private boolean isEquivalent(NodeForFST tmpNode) {
		return next.equals(tmpNode.getNext());
	}

	/**
	 * Equal old and accepting: this node's incoming ids are folded into tmpNode and this node is
	 * dropped. Otherwise this node is added as its own state in tmpNode's class.
	 */
	private void merge(NodeForFST tmpNode, ArrayList<NodeForFST> nodeSet) {
		if(old.equals(tmpNode.getOld()) && accepting.equals(tmpNode.getAccept())){
			for(int tmp:this.getIncoming()){
				tmpNode.getIncoming().add(tmp);
			}
		}
		else{
			this.setEquilClass(tmpNode.getEquivClass());
			nodeSet.add(this);
		}
	}

	private NodeForFST split(LTL nextFormula) {
		LTL new1form=null;
		LTL next1form=null;
		Set<LTL> new2form=new HashSet<LTL>();
		NewAndNext newAndNext=new NewAndNext(nextFormula);
		new1form=newAndNext.getNew1();
		next1form=newAndNext.getNext1();
		new2form=newAndNext.getNew2();
		LinkedList<LTL> newbedone=new LinkedList<LTL>();	
		// The sibling gets its own copy of the work list and incoming ids, so changes to one node
		// do not show in the other.
		newbedone=(LinkedList<LTL>) this.toBeDone.clone();
		for(LTL tmp: new2form)
			if(!old.contains(tmp) && !newbedone.contains(tmp))
				newbedone.add(tmp);
		
		Set<Integer> newIncome=new HashSet<Integer>();
		for(Integer tmp:this.incoming)
			newIncome.add(tmp);
		NodeForFST node2=new NodeForFST(newIncome, newbedone, (HashSet<LTL>)this.getNext().clone(), rightLTL2LTLUntil, AccLTL);
		node2.addOld(this.old);
		node2.setObligation(this.evenPromised, this.evenFulfilled);
		if(new1form!=null && !old.contains(new1form) && !toBeDone.contains(new1form)){ 
			toBeDone.add(new1form); 
		}
		if(next1form!=null && !next.contains(next1form)){
			next.add(next1form);
		}

		return node2;
	}

	private boolean isContradics(LTL processLTL) {
		return isSyntacticallyImplied(old, next, processLTL.pushNegation());
	}
	
	/**
	 * Formulas are matched by identity (==), not equals, so an equal but distinct LTL object is
	 * not seen as implied.
	 */
	private boolean isSyntacticallyImplied(Set<LTL> first, Set<LTL> second, LTL target) {
		if(target==LTL.TRUE)
			return true; //Always correct
		for(LTL tmp:first)
			if(target==tmp)
				return true; //Already labeled TRUE in a previous step of LTL
		if(first.isEmpty() && second.isEmpty())
			return false;
		if(target instanceof LTLNext){
			for(LTL tmp:second){
				if(((LTLNext) target).getSubFormula()==tmp)
					return true;
			}
			return false;
		}
		if(target.isLiteral())
			return false;
		NewAndNext newNext=new NewAndNext(target);
		boolean result=false;
		if(newNext.getNext1()!=null){
			for(LTL tmp:second){
					if(tmp==newNext.getNext1()){
						result=true;
						break;
					}
			}	
		}
		else
			result=true;
		if(result==true && newNext.getNew1()==null){
			result=true;
		}
		else if (result==true && isSyntacticallyImplied(first, second, newNext.getNew1())){
				result=true;
		}
		// An Always target is never reported as implied, so its subformula still gets processed.
		if(target instanceof LTLAlways) 
			return false; //While implied, if the target was an always formula, then return false to process its subformula
		boolean isSI=true;
		for(LTL tmp:newNext.getNew2()){
			if(!isSyntacticallyImplied(first, second, tmp)){
				isSI=false;
				break;
			}
		}
		result=isSI;
		return result;
	}

	/**
	 * An Until or Sometime counts as redundant only when its right side or subformula is also
	 * implied, so an eventuality is not dropped while still unfulfilled.
	 */
	private boolean isRedundant(LTL processLTL) {
		if(!isSyntacticallyImplied(old, next, processLTL)) 
			return false; //Not implied
		else if(processLTL instanceof LTLUntil && isSyntacticallyImplied(old, next, ((LTLUntil) processLTL).getRightSubFormula())){
			return true;
		}
		else if (processLTL instanceof LTLSometime && isSyntacticallyImplied(old, next, ((LTLSometime) processLTL).getSubFormula())){
			return true;
		}
		else if(processLTL instanceof LTLUntil || processLTL instanceof LTLSometime)
			return false;
		else 
			return true;
	}
	
	// This is performed when traversing some particular node
	private void updateFulfilledObligations(LTL processLTL){
		// Keys are right-hand subformulas of Until formulas. Meeting one marks its Until fulfilled
		// in this node.
		if (rightLTL2LTLUntil.containsKey(processLTL)){
			 this.evenFulfilled.add(rightLTL2LTLUntil.get(processLTL)); //Mark the corresponding until formula as fulfilled
		}
	}
	
	private void updatePromisedObligation(LTL nextFormula){
		evenPromised.add(nextFormula); //Add to current node the obligation of the particular promise
	}
	
	public void setObligation(HashSet<LTL> shouldPromised, HashSet<LTL> shouldFulfill){
		// Propagate the obligations from parent node
		this.evenPromised=(HashSet<LTL>)shouldPromised.clone();
		this.evenFulfilled=(HashSet<LTL>)shouldFulfill.clone();
	}
	
    /**
     * accepting = AccLTL minus promised plus fulfilled. Example: AccLTL {a U b, F c}, promised {a
     * U b}, fulfilled {} gives {F c}. If fulfilled also has a U b, both are kept.
     */
    private void computeAcc(NodeForFST nodeForFST) {
        for (LTL ltl : AccLTL) {
            accepting.add(ltl);
        }
        for (LTL tmp : evenPromised) {
            accepting.remove(tmp);
        }
        for (LTL tmp : evenFulfilled) {
            if (!accepting.contains(tmp)) {
                accepting.add(tmp);
            }
        }
    }
	
	
	/**
	 * @return the id
	 */
	public int getId() {
		return nodeId;
	}
	/**
	 * @return the next
	 */
	public HashSet<LTL> getNext() {
		return next;
	}
	/**
	 * @return the toBeDone
	 */
	public LinkedList<LTL> getToBeDone() {
		return toBeDone;
	}
	/**
	 * @return the old
	 */
	public HashSet<LTL> getOld() {
		return old;
	}
	/**
	 * @return the accepting set
	 */
	public HashSet<LTL> getAccept() {
		return accepting;
	}

	public Set<Integer> getIncoming() {
		return incoming;
	}

	public int getEquivClass() {
		return equivClass;
	}

	public void setEquilClass(int equiv) {
		this.equivClass=equiv;
	}

	/**
	 * Splits a formula into new1 (kept here), next1 (postponed) and new2 (for the sibling). Or and
	 * And read only their first two subformulae and throw if fewer exist.
	 */
	private class NewAndNext{
		LTL new1 = null;
		LTL next1 = null;
		Set<LTL> new2 = new HashSet<LTL>();
		public NewAndNext(LTL formula) {
			if(formula instanceof LTLUntil){
				this.new1=((LTLUntil) formula).getLeftSubFormula();
				this.next1=formula;
				LTL new2tmp=((LTLUntil) formula).getRightSubFormula();
				this.new2.add(new2tmp);
			}
			else if(formula instanceof LTLSometime){
				this.new1=LTL.TRUE;
				this.next1=formula;
				LTL new2tmp=((LTLSometime) formula).getSubFormula();
				this.new2.add(new2tmp);
			}
			else if (formula instanceof LTLRelease){
				this.new1=((LTLRelease) formula).getRightSubFormula();
				this.next1=formula;
				LTL new2tmp=((LTLRelease) formula).getLeftSubFormula();
				this.new2.add(new2tmp);
				this.new2.add(this.new1);
			}
			else if(formula instanceof LTLAlways){
				this.new1=((LTLAlways) formula).getSubFormula();
				this.next1=formula;
			}
			else if(formula instanceof LTLUnless){
				LTL left = ((LTLUnless) formula).getLeftSubFormula();
				LTL right = ((LTLUnless) formula).getRightSubFormula();
				LTL[] tmp = {left,right};
				this.new1 = left;
				this.next1 = formula;
				this.new2.add(right);
			}
			else if (formula instanceof LTLOr){
				Iterator<LTL> ltlIter=((LTLOr) formula).getSubformulae().iterator();
	
				this.new1=ltlIter.next();
				this.new2.add(ltlIter.next());
			}
			else if(formula instanceof LTLAnd){
				Iterator<LTL> ltlIter=((LTLAnd) formula).getSubformulae().iterator();
				LTL new1tmp=ltlIter.next();
				LTL new2tmp=ltlIter.next();
				this.new2.add(new1tmp);
				this.new2.add(new2tmp);
			}
			
		}
		public LTL getNew1(){
			return this.new1;
		}
		public LTL getNext1(){
			return this.next1;
		}
		public Set<LTL> getNew2(){
			return this.new2;
		}
		public String toString(){
			return "("+new1+")("+next1+")("+new2+")";
		}
	}

	public void addOld(HashSet<LTL> old){
		for(LTL ltl:old){
			this.old.add(ltl);
		}
	}
	
	public String toString(){
		String s = "NodeForFST: ";
		s += "id: " + nodeId + " next: " + next + " incoming: " + incoming + 
				" TBD: " + toBeDone +
				" old: " + old + " EC: " + equivClass;
		return s;
	}
}
