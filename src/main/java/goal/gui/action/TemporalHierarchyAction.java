/*
 * Classifies the input QPTL formula with TemporalHierarchyClassify in process, then in postProcess
 * reports the resulting TemporalHierarchy value as a sentence in a plain message dialog.
 */
package goal.gui.action;

import goal.automata.fsa.omega.classify.TemporalHierarchy;
import goal.automata.fsa.omega.classify.TemporalHierarchyClassify;
import goal.gui.OptionPaneFactory;
import goal.logic.qptl.QPTL;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * A wrapper class that invokes {@link TemporalHierarchyClassify#getHierarchy(QPTL)} to decide the category
 * of a given QPTL formula and displays the result in a message dialog.
 * 
 */
public class TemporalHierarchyAction extends QPTLAction<TemporalHierarchy>{

	private static final long serialVersionUID = 8692479233431909945L;

	public TemporalHierarchyAction(EnvironmentFrame frame) {
		super(frame, "Temporal Hierarchy", null);
	}

	@Override
	public TemporalHierarchy process() throws Exception {
		QPTL f = getInput();
		TemporalHierarchy h = new TemporalHierarchyClassify().getHierarchy(f);
		return h;
	}
	
	@Override
	public void postProcess() {
		TemporalHierarchy h = getOutput();
		// Picks the article by hand: "an" for OBLIGATION, EMPTY and UNKNOWEN, "a" for every other
		// value; a new enum value needs a matching entry here.
		String qty = (h == TemporalHierarchy.OBLIGATION || h == TemporalHierarchy.EMPTY ||
				h == TemporalHierarchy.UNKNOWEN)?"an":"a";
		String msg = new StringBuilder("The QPTL formula is ").append(qty).append(" ").
				append(getOutput().toString().toLowerCase()).append(" formula.").toString();
		OptionPaneFactory.showMessageDialog(getEnvironmentFrame(), msg, "Temporal Hierarchy Test", JOptionPane.PLAIN_MESSAGE);
		// Raises the environment frame again once the dialog has been shown.
		getEnvironmentFrame().toFront();
	}
	
}
