/*
 * Decides satisfiability and validity of formulas through the Test menu actions of a formula
 * window. answer puts the text into a new formula window, builds the Validity or the
 * Satisfiability action for it, and returns the boolean that process gives back after preProcess.
 */
package goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import goal.gui.editor.QPTLFormula;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;

/**
 * Satisfiability and Validity of the Test menu of a formula window.
 */
class QPTLTestActionsTest {

	static boolean answer(boolean validity, String text) throws Exception {
		QPTLFormula f = new QPTLFormula();
		f.setText(text);
		EnvironmentFrame frame = FrameFactory.createFrame(f);
		// QPTLValidityAction fits a QPTLSatisfiabilityAction variable, so one variable holds
		// either action.
		QPTLSatisfiabilityAction a = validity ? new QPTLValidityAction(frame)
				: new QPTLSatisfiabilityAction(frame);
		a.preProcess();
		return a.process();
	}

	@Test
	void satisfiabilityAndValidityAreDecided() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		// [] <> p /\ <> q has a model; [] p /\ <> ~p has none, since p at every step leaves no
		// step with ~p.
		assertEquals(true, answer(false, "[] <> p /\\ <> q"));
		assertEquals(false, answer(false, "[] p /\\ <> ~p"));
		// [] p \/ <> ~p is valid, because a path without a ~p step has p everywhere; [] <> p fails
		// on a path where p never holds.
		assertEquals(true, answer(true, "[] p \\/ <> ~p"));
		assertEquals(false, answer(true, "[] <> p"));
	}
}
