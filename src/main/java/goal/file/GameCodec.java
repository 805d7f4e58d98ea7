/*
 * Decodes XML documents into games, whose states each carry a Player child. The constructor adds
 * "player" to STATE_BUILTIN so that the base decodeState keeps that child as a state property.
 * decodeState then reads the property, clears it, converts it to a GState.Player and rebuilds the
 * state as a GState with the same ID and position. createAutomaton builds an empty Game with the
 * document's label position and alphabet type.
 */
package goal.file;

import goal.automata.AlphabetType;
import goal.automata.Automaton;
import goal.game.GState;
import goal.game.Game;

import welvomex.automata.State;
import welvomex.file.ParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GameCodec extends AutomatonCodec {

	public static final String TYPE_NAME = "Game";
	
	public static final String TAG_PLAYER = "Player";
	
	public GameCodec() {
		STATE_BUILTIN.add(TAG_PLAYER.toLowerCase());
	}
	
	@Override
	protected int translateStateID(int id) {
		return id;
	}
	
	@Override
	public String getType() {
		return TYPE_NAME;
	}
	
	@Override
	public State decodeState(Element e, Automaton aut) throws ParseException {
		State s = super.decodeState(e, aut);
		String player_str = s.getProperty(TAG_PLAYER);
		// A state without a Player child fails the whole decode.
		if (player_str == null) {
			throw new ParseException("There should be exactly one player for a game state.");
		} else {
			s.setProperty(TAG_PLAYER, null);
		}
		
		GState.Player player = null;
		try {
			// valueOf needs the exact name of an enum constant, case included; an unknown name
			// turns into a ParseException carrying the enum's message.
			player = GState.Player.valueOf(player_str);
		} catch (IllegalArgumentException ee) {
			throw new ParseException(ee.getMessage());
		}
		
		// Only the ID, point, label, name and three display properties go over to the GState.
		GState state = new GState(s.getID(), s.getPoint(), aut, player);
		state.setLabel(s.getLabel());
		state.setName(s.getName());
		state.setProperty("STATE_COLOR", s.getProperty("STATE_COLOR"));
		state.setProperty("INIT_ORIENTATION", s.getProperty("INIT_ORIENTATION"));
		state.setProperty("SELFLOOP_ORIENTATION", s.getProperty("SELFLOOP_ORIENTATION"));
		
		return state;
	}

	@Override
	protected Automaton createAutomaton(Document doc) throws ParseException {
		Automaton.LabelType lpos = getLabelPosition(doc);
		AlphabetType atype = getAlphabetType(doc);
		Game aut = new Game();
		aut.setLabelType(lpos);
		aut.setAlphabetType(atype);
		return aut;
	}

	
}
