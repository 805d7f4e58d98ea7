package welvomex.automata.event;

import java.util.EventObject;

/**
 * Tells listeners that an automaton (the source) has changed.
 */
public class AutomatonRefreshEvent extends EventObject {
	private static final long serialVersionUID = 2297419120524437810L;

	public AutomatonRefreshEvent(Object source) {
		super(source);
	}
}
