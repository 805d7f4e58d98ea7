/*
 * Swing action that opens a new frame holding a new Game of a fixed graphic type each time it
 * fires. T becomes the action's name and no icon is set.
 */
package goal.gui.action;

import goal.game.Game;

import java.awt.event.ActionEvent;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.FrameFactory;

public class GameAction extends RestrictedAction {

	private static final long serialVersionUID = 7435296875755356752L;
	private Game.GraphicType type;

	public GameAction(Game.GraphicType t, String T) {

		super(T, null);
		type = t;

	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Each event builds a separate Game; nothing is reused between clicks.
		FrameFactory.createFrame(new Game(type));

	}
}
