/*
 * Builds the Convert menu for the current object. When the object is an Automaton, each built-in
 * conversion action whose static test accepts it is added in a fixed order. Afterwards the actions
 * registered through addAction are filtered and appended. The registered list is static, so an
 * action registered once appears in every Convert menu built later, for any frame. Registering the
 * same action twice adds it twice.
 */
package goal.gui.menu;

import goal.automata.Automaton;
import goal.gui.action.AA2BuchiAction;
import goal.gui.action.AAConvertNormalFormAction;
import goal.gui.action.AllPermGBA2BAAction;
import goal.gui.action.AllPermLOSGBA2BAAction;
import goal.gui.action.AllPermLOSGBA2LOSBAAction;
import goal.gui.action.AllPermTGBA2BAAction;
import goal.gui.action.DM2DBAction;
import goal.gui.action.GBA2BAAction;
import goal.gui.action.LOSBA2BAAction;
import goal.gui.action.LOSGBA2BAAction;
import goal.gui.action.LOSGBA2GBAAction;
import goal.gui.action.LOSGBA2LOSBAAction;
import goal.gui.action.Muller2BuchiAction;
import goal.gui.action.NR2NMAction;
import goal.gui.action.NSW2NMWAction;
import goal.gui.action.Parity2BuchiAction;
import goal.gui.action.Parity2RabinAction;
import goal.gui.action.Rabin2BuchiAction;
import goal.gui.action.Rabin2CompBuchiAction;
import goal.gui.action.Streett2BuchiAction;
import goal.gui.action.TGBA2BAAction;
import goal.gui.action.TT2NMAction;
import goal.gui.action.VWAAcoBuchi2BAAction;
import goal.gui.action.WAPA2BuchiAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.EnvironmentFrame;

public class AutomatonConversionMenu extends AbstractMenu {
	
	private static final long serialVersionUID = -2808260542306382154L;
	/**
	 * Shared by all instances and never cleared in this class; entries keep the order in which
	 * they were registered.
	 */
	private static List<RestrictedAction> actions = new ArrayList<RestrictedAction>();
	
	public AutomatonConversionMenu(EnvironmentFrame frame){
		super("Convert", frame);
		setMnemonic('c');
		Serializable object = getObject();
		// Non-automaton objects, null included, skip the built-in conversions but still get the
		// registered actions below.
		if(object instanceof Automaton){
			Automaton o = (Automaton)object;
			if(Rabin2BuchiAction.isApplicable(object)){
				addItem(new Rabin2BuchiAction(frame));
			}
			
			if(Rabin2CompBuchiAction.isApplicable(object)){
				addItem(new Rabin2CompBuchiAction(frame));
			}
			
			if(Streett2BuchiAction.isApplicable(object)){
				addItem(new Streett2BuchiAction(frame));
			}
			
			if(NSW2NMWAction.isApplicable(object)){
				addItem(new NSW2NMWAction(frame));
			}
			
			if(Parity2BuchiAction.isApplicable(object)){
				addItem(new Parity2BuchiAction(frame));
			}
			
			if(Parity2RabinAction.isApplicable(object)){
				addItem(new Parity2RabinAction(frame));
			}
			
			if(Muller2BuchiAction.isApplicable(object)){
				addItem(new Muller2BuchiAction(frame));
			}
			
			if(AAConvertNormalFormAction.isApplicable(object)){
				addItem(new AAConvertNormalFormAction(frame));
			}
			
			if(AA2BuchiAction.isApplicable(object)){
				addItem(new AA2BuchiAction(frame));
			}
			
			if(WAPA2BuchiAction.isApplicable(object)){
				addItem(new WAPA2BuchiAction(frame));
			}
			
			// From here on, the tests receive the Automaton-typed reference o, while the earlier
			// tests and the last two receive the untyped object; both refer to the same instance.
			if(LOSGBA2GBAAction.isApplicable(o)){
				addItem(new LOSGBA2GBAAction(frame));
			}
			
			if(LOSGBA2LOSBAAction.isApplicable(o)){
				addItem(new LOSGBA2LOSBAAction(frame));
			}
			
			if(AllPermLOSGBA2LOSBAAction.isApplicable(o)){
				addItem(new AllPermLOSGBA2LOSBAAction(frame));
			}
			
			if(LOSGBA2BAAction.isApplicable(o)){
				addItem(new LOSGBA2BAAction(frame));
			}
			
			if(AllPermLOSGBA2BAAction.isApplicable(o)){
				addItem(new AllPermLOSGBA2BAAction(frame));
			}
			
			if(GBA2BAAction.isApplicable(o)){
				addItem(new GBA2BAAction(frame));
			}
			
			if(AllPermGBA2BAAction.isApplicable(o)){
				addItem(new AllPermGBA2BAAction(frame));
			}
			
			if(LOSBA2BAAction.isApplicable(o)){
				addItem(new LOSBA2BAAction(frame));
			}
			
			if(TGBA2BAAction.isApplicable(o)){
				addItem(new TGBA2BAAction(frame));
			}
			
			if(AllPermTGBA2BAAction.isApplicable(o)){
				addItem(new AllPermTGBA2BAAction(frame));
			}
			
			if(VWAAcoBuchi2BAAction.isApplicable(o)){
				addItem(new VWAAcoBuchi2BAAction(frame));
			}
			
			if(TT2NMAction.isApplicable(o)){
				addItem(new TT2NMAction(frame));
			}
			
			if(NR2NMAction.isApplicable(object)){
				addItem(new NR2NMAction(frame));
			}
			
			if(DM2DBAction.isApplicable(object)){
				addItem(new DM2DBAction(frame));
			}
		}
		// Runs for every object, after the built-in items, using each action's reflective
		// isApplicable.
		addActions(actions);
	}
	
	/**
	 * Affects only menus constructed after the call, since the list is read only in the
	 * constructor.
	 */
	public static void addAction(RestrictedAction a){
		actions.add(a);
	}
}
