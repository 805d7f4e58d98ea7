/*
 * Stores a co-Büchi acceptance set of states for an automaton, adding and removing states through
 * the list that getACC returns.
 */
package goal.automata;

import java.util.List;

import welvomex.automata.State;

/**
 * Co-Büchi accepting condition in a finite automata
 *
 */
public class CoBuchiACC extends ACC {

    public CoBuchiACC(Automaton automata) {
        super(automata);
        setType = ACC.ACCSetType.COBUCHI;
        elementType = ACC.ACCElementType.STATE;
    }

    @Override
    public String getName() {
        return "co-Büchi";
    }

    @Override
    public boolean isAccept(List stateSet) {
        return false;
    }

    @Override
    public boolean remove(Object ob) {
        return this.getACC().remove(ob);
    }

    public void addState(State st) {
        this.getACC().add(st);
    }

}
