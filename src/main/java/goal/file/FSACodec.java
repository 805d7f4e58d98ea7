/*
 * Codec for plain finite-state automata: state IDs pass through unchanged, and createAutomaton
 * builds an empty FiniteAutomaton that takes the document's label position and alphabet type.
 */
package goal.file;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.automata.fsa.FiniteAutomaton;

import welvomex.file.ParseException;

import org.w3c.dom.Document;

public class FSACodec extends AutomatonCodec {
	
	public static final String TYPE_NAME = "FiniteStateAutomaton";
	
	@Override
	protected int translateStateID(int id) {
		return id;
	}

	@Override
	public String getType() {
		return TYPE_NAME;
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws ParseException {
		Automaton.LabelType lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		Automaton aut = new FiniteAutomaton();
		aut.setLabelType(lpos);
		aut.setAlphabetType(atype);
		return aut;
	}

}
