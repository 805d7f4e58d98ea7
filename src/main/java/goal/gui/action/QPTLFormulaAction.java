/*
 * Each use creates a fresh QPTLFormula and hands it to FrameFactory, which opens a frame for it.
 * No current object is read or checked.
 */
package goal.gui.action;

import goal.gui.editor.QPTLFormula;

import java.awt.event.ActionEvent;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.FrameFactory;

/**
 * Opens a new frame for entering a QPTL formula.
 */
public class QPTLFormulaAction extends RestrictedAction {

	private static final long serialVersionUID = -1942817043569402284L;

	public QPTLFormulaAction() {
		super("QPTL Formula", null);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		FrameFactory.createFrame(new QPTLFormula());
	}
}
