/*
 * State of a game graph, adding the owning player and a public no_Label flag that Game's create
 * and copy routines set and carry over.
 */
package goal.game;

import java.awt.Point;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.automata.State;

public class GState extends State {
	private static final long serialVersionUID = 2689993659719385377L;
	
	public static enum Player {
		P0, // Player 0
		P1 // Player 1
	};
	
	public boolean no_Label = false;
	
	private Player playeri = Player.P0;
	public GState(int id, Point point, WELVOMEXAutomaton automaton, Player pi)
	{
		super(id, point, automaton);
		this.playeri = pi;
	}
	
	public Player getPlayer() {
		return this.playeri;
	}
	
	/**
	 * Codes 0 and 1 pick the player directly; code 3 picks P1 and also sets no_Label; any other
	 * code leaves the state unchanged.
	 */
	public void setPlayer(int i) {
		if (i == 0)
			this.playeri = Player.P0;
		else if (i == 1)
			this.playeri = Player.P1;
		else if (i == 3)
		{
			this.playeri = Player.P1;
			this.no_Label = true;
		}
	}
	
	public void changePlayer() {
		if (this.playeri == Player.P0)
			this.playeri = Player.P1;
		else
			this.playeri = Player.P0;
	}

}
