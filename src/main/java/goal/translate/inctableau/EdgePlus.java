package goal.translate.inctableau;

import goal.logic.ltl.LTL;
import goal.translate.extendedonthefly.SI;

import java.util.Set;

/**
 * Edge class.
 */
public class EdgePlus {
    private Atom from, to;
    /**
     * This stays 0 until isSatisfactory runs. That method sets it as a side effect.
     */
    private int direction = 0;
    public static final int FUTURE = 1;
    public static final int PAST = 2;
    public static final int SATISFACTORY = 3;

    public EdgePlus(Atom from, Atom to)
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
            if (this.getFrom().equals(((EdgePlus)obj).getFrom()) &&
                this.getTo().equals(((EdgePlus)obj).getTo()))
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
        // Empty next and past sets leave this true, and the edge is marked SATISFACTORY.
        boolean sat = true;

        Set<LTL> next = this.getFrom().getNext();
        if (!next.isEmpty()) {
            // Unlike Edge, this asks SI.syntacticallyImply whether the target's formulae imply the
            // next operands, rather than requiring literal membership.
            sat = SI.syntacticallyImply(this.getTo().getFormulae(), next);
            // The future check comes first, so an edge failing both checks is marked FUTURE only.
            if (!sat) this.setDirection(FUTURE);
        }

        // The past check is skipped once the future check has failed.
        if (sat) {
            Set<LTL> previousBefore = this.getTo().getPreviousBefore();
            if (!previousBefore.isEmpty()) {
                sat = SI.syntacticallyImply(this.getFrom().getFormulae(), previousBefore);
                if (!sat) this.setDirection(PAST);
            }
        }

        if (sat) this.setDirection(SATISFACTORY);

        return sat;
    }
}
