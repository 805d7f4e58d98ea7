package goal.translate.inctableau;

import goal.logic.ltl.LTL;
import goal.logic.ltl.LTLBefore;
import goal.logic.ltl.LTLNext;
import goal.logic.ltl.LTLPrevious;
import goal.logic.ltl.LTLUnary;
import goal.util.HashSet;

import java.util.Iterator;
import java.util.Set;

/**
 * Atom class.
 * An atom is a set of formulae.
 */
public class Atom implements Cloneable{
    /**
     * Atoms are compared and hashed by this set alone, so two atoms with the same formulae count
     * as the same atom.
     */
    private Set<LTL> formulae = new HashSet<LTL>();
    
    /**
     * Returns the set of formulae of this atom.
     */
    public Set<LTL> getFormulae()
    {
        // This returns the live set, so changes made through it change this atom's equality and
        // hash code.
        return formulae;
    }
    
    /**
     * Returns whether a given object is equal to this atom.
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // isInstance also accepts subclasses of the runtime class, so equality is decided by the
        // formula sets only.
        if (this.getClass().isInstance(obj)) {
            return this.getFormulae().equals(((Atom)obj).getFormulae());
        } else return false;
    }
    
    /**
     * Returns the hashCode of this atom.
     */
    public int hashCode()
    {
        // If the set changes while the atom sits in a hashed collection, the atom can no longer be
        // found there.
        return this.getFormulae().hashCode();
    }
    
    /**
     * Return the string representation of this atom.
     */
    public String toString() {
        return formulae.toString();
    }
    
    /**
     * Returns the clone of this object.
     */
    public Atom clone() {
        try{
            Atom cloneAtom = (Atom)super.clone();
            // super.clone() leaves both atoms sharing one set, so the clone gets the set's own
            // clone instead. The cast holds only while the field is a goal.util.HashSet.
            cloneAtom.formulae = (HashSet<LTL>) ((HashSet<LTL>)this.formulae).clone();
            return cloneAtom;
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns a set of formulae following with next operators.
     * If no such formulae exist, returns the empty set.
     */
    public Set<LTL> getNext() {
        Set<LTL> result = new HashSet<LTL>();
        Iterator<LTL> itr = this.getFormulae().iterator();
        while(itr.hasNext()) {
            LTL q = itr.next();
            // Only top-level next formulae count. For example, {X p, q} gives {p}.
            if(q instanceof LTLNext)
                result.add(((LTLNext)q).getSubFormula());
        }
        return result;
    }
    
    /**
     * Returns a set of formulae following with past(previous|before) operators.
     * If no such formulae exist, returns the empty set.
     */
    public Set<LTL> getPreviousBefore() {
        Set<LTL> result = new HashSet<LTL>();
        Iterator<LTL> itr = this.getFormulae().iterator();
        while(itr.hasNext()) {
            LTL q = itr.next();
            // Previous and before are both unwrapped through LTLUnary. For example, {Y p, q} gives
            // {p}.
            if(q instanceof LTLPrevious || q instanceof LTLBefore)
                result.add(((LTLUnary)q).getSubFormula());
        }
        return result;
    }
    
}
