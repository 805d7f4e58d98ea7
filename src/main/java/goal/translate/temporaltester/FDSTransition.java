/*
 * Directed edge between two FDSState objects. Two transitions are equal only when both endpoints
 * are the same objects, and hashCode combines their identity hashes to match.
 */
package goal.translate.temporaltester;

import java.io.Serializable;

/**
 * This class represents the transitions of a finite-state fair transition
 * system corresponding to a QPTL formula.
 */

public class FDSTransition implements Serializable, Cloneable {

    private static final long serialVersionUID = 4525325443346362803L;

    private FDSState from, to;

    public FDSTransition(FDSState from, FDSState to) {
        this.from = from;
        this.to = to;
    }

    public FDSState getFromState() {
        return this.from;
    }

    public FDSState getToState() {
        return this.to;
    }

    public String toString() {
        return "[" + this.getFromState().toString() + "] -> [" + this.getToState().toString() + "]";
    }

    /**
     * An object of any other class fails the cast and yields false.
     */
    public boolean equals(Object object) {
        try {
            FDSTransition t = (FDSTransition) object;
            if (this.from == t.from && this.to == t.to)

                return true;
            return false;
        } catch (ClassCastException e) {
            return false;
        }
    }

    public int hashCode() {
        // Uses identity hashes rather than the states' contents, which keeps it consistent with
        // the reference comparison in equals.
        return 31 * System.identityHashCode(this.from) + System.identityHashCode(this.to);
    }

}
