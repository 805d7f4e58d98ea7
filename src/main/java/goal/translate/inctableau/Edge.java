package goal.translate.inctableau;

import goal.logic.ltl.LTL;

import java.util.Set;

/**
 * Edge class.
 */
public class Edge {
    private Atom from, to;
    /**
     * This stays 0 until isSatisfactory runs. That method sets it as a side effect.
     */
    private int direction = 0;
    public static final int FUTURE = 1;
    public static final int PAST = 2;
    public static final int SATISFACTORY = 3;

    public Edge(Atom from, Atom to)
    {
        this.from = from;
        this.to = to;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Atom getFrom()
    {
        return from;
    }

    public Atom getTo()
    {
        return to;
    }

    /**
     * Returns the string representation of this edge.
     */
    public String toString()
    {
        String s = new String();
        s += "<";
        s += from.toString() + ", ";
        s += to.toString() + ">";
        return s;
    }

    /**
     * Returns whether the given object is equal to this edge.
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (this.getClass().isInstance(obj)) {
            if (this.getFrom().equals(((Edge)obj).getFrom()) &&
                this.getTo().equals(((Edge)obj).getTo()))
                return true;
            else return false;
        } else return false;
    }

    /**
     * Returns a hash code of this edge.
     */
    public int hashCode()
    {
        // The product is symmetric, so <a, b> and <b, a> hash alike without being equal. A zero
        // hash on either atom gives 0.
        return from.hashCode()*to.hashCode();
    }

/*
 * Returns whether the 'to' atom implies the 'next' formula of the source
 * 'from' atom, and the 'previous' or 'before' formula with reverse edge
 * imply 'from' atom.
*/
    public boolean isSatisfactory()
    {
        // With no next formulae in 'from' and no past formulae in 'to', nothing is checked and the
        // edge is satisfactory.
        boolean sat = true;

        Set<LTL> next = this.getFrom().getNext();
        if (!next.isEmpty()) {
            // This is plain membership: every next operand must appear literally in 'to'.
            sat = this.getTo().getFormulae().containsAll(next);
            // The future check runs first, so an edge failing both checks is marked FUTURE only.
            if (sat == false) this.setDirection(FUTURE);
        }

        // The past check runs only when the future check passed or had nothing to check.
        if (sat == true) {
            Set<LTL> previousBefore = this.getTo().getPreviousBefore();
            if (!previousBefore.isEmpty()) {
                sat = this.getFrom().getFormulae().containsAll(previousBefore);
                if (sat == false) this.setDirection(PAST);
            }
        }

        if (sat == true) this.setDirection(SATISFACTORY);
        
        return sat;
    }
}
