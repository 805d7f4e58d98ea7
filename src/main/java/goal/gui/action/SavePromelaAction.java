/*
 * Exports the automaton given at construction as Promela when an action fires, building a
 * PromelaUtil from it and the frame, passing B2PTransform's output to savePromela and showing any
 * IOException in an error dialog.
 */
package goal.gui.action;

import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.PromelaUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;

import welvomex.gui.environment.EnvironmentFrame;

public class SavePromelaAction implements ActionListener {

	private FiniteAutomaton omega;
	protected EnvironmentFrame frame;
	
	public SavePromelaAction(FiniteAutomaton omega, EnvironmentFrame frame){
		this.omega = omega;
		this.frame = frame;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A new converter is made on each event, so repeated clicks do not share converter state.
		PromelaUtil promela = new PromelaUtil(omega, frame);
		try {
			promela.savePromela(promela.B2PTransform());
		} catch (IOException e1) {
			// A write failure is printed as a stack trace and reported in a dialog.
			e1.printStackTrace();
			// A null parent makes Swing use its default frame rather than this frame.
			JOptionPane.showMessageDialog(null,
					"The Promela file could not be saved:\n" + e1.getMessage(),
					"Save Promela", JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
