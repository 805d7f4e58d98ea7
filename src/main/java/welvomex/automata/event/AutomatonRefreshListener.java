package welvomex.automata.event;

import java.util.EventListener;

/**
 * Listens for changes of an automaton.
 */
public interface AutomatonRefreshListener extends EventListener {
	void refresh(AutomatonRefreshEvent e);
}
