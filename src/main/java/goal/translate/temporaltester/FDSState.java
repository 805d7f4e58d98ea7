/*
 * Holds one automaton state: a numeric id, a display point, the owning FDS and a label set of
 * atoms and negated atoms. Equality is default object identity, which the FDS transition maps and
 * FDSTransition rely on.
 */
package goal.translate.temporaltester;

import java.awt.Point;
import java.io.Serializable;
import java.util.Set;

/**
 * This class represents the states of a fair state transition system
 * corresponding to a QPTL formula.
 */

public class FDSState implements Serializable {

    private static final long serialVersionUID = 2663486926513228958L;

    private Point point;

    private int id;

    private FDS fds;

    private String name = null;

    /**
     * Null until setLabel is called; FDS sets it right after creating the state.
     */
    private Set label;

    public FDSState(int id, Point point, FDS fds) {
        this.point = point;
        this.id = id;
        this.fds = fds;
    }

    public void setLabel(Set label) {
        this.label = label;
    }

    public Point getPoint() {
        return this.point;
    }

    public FDS getFDS() {
        return fds;
    }

    public int getID() {
        return this.id;
    }

    public Set getLabel() {
        return this.label;
    }

    public String toString() {
        return "ID :" + Integer.toString(this.getID()) + " label: " + this.getLabel();
    }
}
