/*
 * Opens a frame holding a new alternating automaton whose graphic style comes from the
 * configuration. A setting of 'CNF' selects CNF, 'Ask everytime' shows a two-option dialog, and
 * any other setting keeps DNF.
 */
package goal.gui.action;

import goal.automata.alternating.AlternatingAutomaton;
import goal.config.Configuration;
import goal.gui.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.FrameFactory;

public class AlternatingAutomatonFrameAction extends RestrictedAction {

	private static final long serialVersionUID = 3443063921361103092L;

	/**
	 * Used only as the parent component of the style dialog.
	 */
	private Component frame;

	public AlternatingAutomatonFrameAction(MainFrame frame) {
		super("Alternating Automaton", null);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// DNF also serves as the dialog's initial choice; if the dialog is closed,
		// showOptionDialog returns CLOSED_OPTION (-1) and the style stays DNF.
		AlternatingAutomaton.GraphicStyle style = AlternatingAutomaton.GraphicStyle.DNF;
		AlternatingAutomaton.GraphicStyle[] tmp = { AlternatingAutomaton.GraphicStyle.DNF,
				AlternatingAutomaton.GraphicStyle.CNF };
		if (Configuration.getAlternatingAutomatonStyle().equals("CNF")) {
			style = AlternatingAutomaton.GraphicStyle.CNF;
		} else if (Configuration.getAlternatingAutomatonStyle().equals("Ask everytime")) {
			int ans = JOptionPane
					.showOptionDialog(
							frame,
							"Please choose the style of alternating automaton.\nDefault will be DNF style.\n(Note: You can turn off this dialog in Preference.)",
							"Alternating Automaton Style",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE, null, tmp, style);
			// index 1 of the options is CNF
			if (ans == 1) {
				style = AlternatingAutomaton.GraphicStyle.CNF;
			}
		}
		FrameFactory.createFrame(new AlternatingAutomaton(style));
	}
}
