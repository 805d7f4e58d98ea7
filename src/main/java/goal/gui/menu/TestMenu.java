/*
 * Builds the Test menu, adding each checking action only when its isApplicable test accepts the
 * object currently held by the menu. Equivalence and on-the-fly model checking items go into
 * submenus, while the rest sit directly in the menu in a fixed order, and actions registered
 * through the static addAction are appended last. The registered list is static, so it is shared
 * by every TestMenu and read at construction time.
 */
package goal.gui.menu;

import goal.automata.fsa.FiniteAutomaton;
import goal.gui.action.ContainmentCheckingAction;
import goal.gui.action.DeterminableAction;
import goal.gui.action.EmptinessCheckingAction;
import goal.gui.action.EquivalenceCheckingAction;
import goal.gui.action.EquivalenceCheckingWithFormulaAction;
import goal.gui.action.OnTheFlyModelCheckingAction;
import goal.gui.action.OnTheFlyModelCheckingWithAutomataAction;
import goal.gui.action.OnTheFlyModelCheckingWithFormulaAction;
import goal.gui.action.QPTLSatisfiabilityAction;
import goal.gui.action.QPTLValidityAction;
import goal.gui.action.SimulationEquivalenceCheckingAction;
import goal.gui.action.TemporalHierarchyAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welvomex.automata.WELVOMEXAutomaton;
import welvomex.gui.action.RestrictedAction;
import welvomex.gui.action.SimulateAction;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * <p>Title: Goal</p>
 *
 * <p>Description: The menu should be in used when testing finite state automata.</p>
 *
 */
public class TestMenu extends AbstractMenu {

	private static final long serialVersionUID = -4973304543430862903L;

	/** the additional actions appended at the end of the menu */
	private static List<RestrictedAction> actions = new ArrayList<RestrictedAction>();

	/**
	 * constructor with parent frame
	 * @param frame parent frame
	 */
	public TestMenu(EnvironmentFrame frame) {
		super("Test", frame);
		setMnemonic('t');

		Environment environment = frame.getEnvironment();
		Serializable object = getObject();
		AbstractMenu menuModelChecking = new AbstractMenu("On-the-Fly Model Checking", frame);
		AbstractMenu menuEquiv = new AbstractMenu("Equivalence", frame);

		// inserting simulate action
		if (SimulateAction.isApplicable(object)) {
			// The cast expects the object accepted by SimulateAction.isApplicable to be a
			// WELVOMEXAutomaton; this action is built against the frame's environment rather than
			// the frame.
			addItem(new SimulateAction((WELVOMEXAutomaton) object, environment));
		}
		
		// inserting emptiness checking action
		if(EmptinessCheckingAction.isApplicable(object)) {
			addItem(new EmptinessCheckingAction((FiniteAutomaton)object, frame));
		}
		
		// inserting containment checking action
		if(ContainmentCheckingAction.isApplicable(object)) {
			addItem(new ContainmentCheckingAction(frame));
		}
		
		// equivalence checking
		if(EquivalenceCheckingAction.isApplicable(object)) {
			// The Equivalence submenu is attached only when plain equivalence checking applies;
			// the formula variant below is added to the submenu either way, so it appears in this
			// menu only if that attachment happened.
			add(menuEquiv);
			menuEquiv.addItem(new EquivalenceCheckingAction(frame));
		}
		
		// equivalence checking with formula
		if (EquivalenceCheckingWithFormulaAction.isApplicable(object)) {
			menuEquiv.addItem(new EquivalenceCheckingWithFormulaAction(frame));
		}
		
		// on-the fly model checking using automata
		if(OnTheFlyModelCheckingAction.isApplicable(object)) {
			// Attaching the model checking submenu depends on OnTheFlyModelCheckingAction alone,
			// which is never itself added as an item; the two variants below land in the submenu
			// and are visible here only when it was attached.
			add(menuModelChecking);
		}
		if(OnTheFlyModelCheckingWithAutomataAction.isApplicable(object)) {
			menuModelChecking.addItem(new OnTheFlyModelCheckingWithAutomataAction(frame));
		}
		if(OnTheFlyModelCheckingWithFormulaAction.isApplicable(object)) { 
			menuModelChecking.addItem(new OnTheFlyModelCheckingWithFormulaAction(frame));
		}
		
		// simulation equivalence checking
		if(SimulationEquivalenceCheckingAction.isApplicable(object)) { 
			addItem(new SimulationEquivalenceCheckingAction(frame));
		}
		
		// determinable checking
		if(DeterminableAction.isApplicable(object)) {
			addItem(new DeterminableAction(frame));
		}
		
		// QPTL Satisfiability check
		if(QPTLSatisfiabilityAction.isApplicable(object)) {
			addItem(new QPTLSatisfiabilityAction(frame));
		}
		
		// QPTL validity check
		if(QPTLValidityAction.isApplicable(object)) {
			addItem(new QPTLValidityAction(frame));
		}
		
		// temporal hierarchy check
		if(TemporalHierarchyAction.isApplicable(object)) {
			addItem(new TemporalHierarchyAction(frame));
		}
		
		// Registered actions go after all built-in items, in the order addAction received them.
		addActions(actions);
	}
	
	/**
	 * Registration only affects TestMenu instances constructed after this call.
	 */
	public static void addAction(RestrictedAction action) {
		actions.add(action);
	}
	
	/**
	 * The containment checking menu
	 * <p>Title: Goal</p>
	 *
	 */
	class ContainmentMenu extends AbstractMenu {

		private static final long serialVersionUID = -1803645742432125671L;

		/**
		 * As a non-static inner class it can only be created through an enclosing TestMenu
		 * instance; it holds at most the containment checking item.
		 */
		public ContainmentMenu(EnvironmentFrame frame) {
			super("Containment", frame);
			
			Serializable object = getObject();

			if(ContainmentCheckingAction.isApplicable(object)) {
				addItem(new ContainmentCheckingAction(frame));
			}
		}
	}
}
