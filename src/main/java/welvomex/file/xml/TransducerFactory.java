package welvomex.file.xml;

import goal.file.xml.AutomatonTransducer;
import goal.file.xml.FATransducer;

import java.io.Serializable;

/**
 * Picks the transducer that writes a structure.
 */
public class TransducerFactory {

	/**
	 * Returns a transducer for the automaton, with its type set to the automaton's type, or null
	 * for a structure no transducer writes.
	 */
	public static Transducer getTransducer(Serializable structure) {
		String type = AutomatonTransducer.typeOf(structure);
		if (type == null)
			return null;
		Transducer transducer = new FATransducer();
		transducer.setType(type);
		return transducer;
	}

}
