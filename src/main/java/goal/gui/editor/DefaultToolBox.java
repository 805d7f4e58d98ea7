package goal.gui.editor;

import goal.automata.Automaton;
import goal.automata.alternating.AlternatingAutomaton;
import goal.automata.fsa.FiniteAutomaton;
import goal.automata.fsa.omega.util.OmegaUtil;
import goal.config.Configuration;
import goal.game.Game;
import goal.gui.viewer.AutomatonPane;

import java.util.ArrayList;
import java.util.List;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.viewer.AutomatonDrawer;

/**
 * A toolbox which works for finite automata, alternating automata or games.
 */
public class DefaultToolBox implements ToolBox {

	private boolean editable = true;

	/**
	 * Creates a new instance of the default toolbox where the automata in
	 * tool should be editable.
	 * 
	 * @see #DefaultToolBox(boolean)
	 */
	public DefaultToolBox() {
		editable = true;
	}

	/**
	 * Creates a new instance of the default toolbox.
	 * 
	 * @param editable true if the automata in the tool should be editable; 
	 * false otherwise.
	 */
	public DefaultToolBox(boolean editable) {
		this.editable = editable;
	}

	/**
	 * The arrow tool is always offered. Tools that change the graph are added only when editing is
	 * allowed.
	 */
	@Override
	public List<Object> components(AutomatonPane view, AutomatonDrawer drawer) {
		WELVOMEXAutomaton aut = drawer.getAutomaton();
		List<Object> list = new ArrayList<Object>();
		list.add(new ArrowTool(view, drawer));

		// Automata that are not goal Automaton instances stay editable whatever the editable flag
		// says.
		boolean can_edit = true;
		// Editable automaton
		if (aut instanceof Automaton) {
			Automaton automaton = (Automaton) aut;
			// Editing requires the flag and either an LOT automaton, or an LOS automaton when
			// Configuration.LOS_EDITABLE is set.
			can_edit = can_edit && editable
					&& (OmegaUtil.isLOT(automaton) 
							|| (OmegaUtil.isLOS(automaton) && editable && Configuration.LOS_EDITABLE));
		}
		if(can_edit) {
			if(aut instanceof FiniteAutomaton) {					
				list.add(new StateTool(view, drawer, StateTool.StateIcon.LCircle));
			} else if(aut instanceof AlternatingAutomaton) {									
				// DNF style pairs a large circle with a small square. Any other style pairs a
				// large square with a small circle.
				if(((AlternatingAutomaton)aut).getStyle().equals(AlternatingAutomaton.GraphicStyle.DNF)) {
					list.add(new StateTool(view, drawer, StateTool.StateIcon.LCircle));
					list.add(new StateTool(view, drawer, StateTool.StateIcon.SSquare));
				} else {
					list.add(new StateTool(view, drawer, StateTool.StateIcon.LSquare));
					list.add(new StateTool(view, drawer, StateTool.StateIcon.SCircle));
				}
			} else if(aut instanceof Game) {		
				list.add(new StateTool(view, drawer, StateTool.StateIcon.LCircle));
				list.add(new StateTool(view, drawer, StateTool.StateIcon.LSquare));
			}
			list.add(new TransitionTool(view, drawer));
			list.add(new DeleteTool(view, drawer));
		}		

		// The acceptance tool is always present. Its flag is true exactly when editing is off.
		if(can_edit) {
			list.add(new ACCTool(view, drawer, false));
		} else {
			list.add(new ACCTool(view, drawer, true));
		}
		return list;
	}
}
