/*
 * Base JMenu for the frame menus: it holds an EnvironmentFrame, reads the object shown in that
 * frame's environment, and adds an item for each action whose static applicability test accepts
 * that object. Subclass constructors call the add helpers one after another, so the order of the
 * calls sets the order of the items. Lists of registered RestrictedActions go through addActions,
 * which finds each action's own isApplicable(Object) by reflection. The fixed add*Items helpers
 * call those tests directly and build each action with the frame. A menu built with a null frame
 * can use addItem and addSubMenu, but no helper that reads the object.
 */
package goal.gui.menu;

import goal.gui.action.CouvreurAction;
import goal.gui.action.ExtendedGPVWActions;
import goal.gui.action.ExtendedGPVWPlusActions;
import goal.gui.action.ExtendedLTL2AUTActions;
import goal.gui.action.ExtendedLTL2AUTPlusActions;
import goal.gui.action.IncTableauActions;
import goal.gui.action.LTL2BAActions;
import goal.gui.action.LTL2BuchiAction;
import goal.gui.action.LTL2BuchiPlusAction;
import goal.gui.action.LTL2VWAAAction;
import goal.gui.action.ModellaAction;
import goal.gui.action.PLTL2BAAction;
import goal.gui.action.TableauActions;
import goal.gui.action.TemporalTesterActions;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.EnvironmentFrame;

public class AbstractMenu extends JMenu{

	private static final long serialVersionUID = 5465361076728709365L;
	/**
	 * Frame whose environment supplies the object the menu is built for; it may be null, as the
	 * main-window menus pass it, and then getObject throws a NullPointerException.
	 */
	private EnvironmentFrame frame = null;

	public AbstractMenu(String title, EnvironmentFrame frame){
		super(title);
		this.frame = frame;
	}
	
	/**
	 * Reads the current object on every call instead of caching it, so each helper sees whatever
	 * the environment holds at that moment.
	 */
	protected final Serializable getObject(){
		return frame.getEnvironment().getObject();
	}
	
	public void addItem(Action a)
	{
		JMenuItem item = new JMenuItem(a);
		// Copies the action's ACCELERATOR_KEY onto the item; if the key is missing it yields null,
		// which leaves the item without a shortcut.
		item.setAccelerator((KeyStroke) a.getValue(Action.ACCELERATOR_KEY));
		add(item);
	}
	
	/**
	 * Adds the submenu only when it has at least one item, so an empty submenu never appears.
	 */
	public void addSubMenu(JMenu menu){
		if(menu.getItemCount()>0){
			add(menu);
		}
	}
	
	/**
	 * Reads the object once and keeps, in list order, only the actions that isApplicable accepts;
	 * an empty list adds nothing.
	 */
	protected final void addActions(List<RestrictedAction> actions){
		Serializable object = getObject();
		Iterator<RestrictedAction> itr = actions.iterator();
		while(itr.hasNext()){
			RestrictedAction a = itr.next();
			if(isApplicable(a, object)){
				addItem(a);
			}
		}
	}
	
	/**
	 * Looks up a public isApplicable method on the action's runtime class, including inherited
	 * ones, whose single parameter is exactly Object. It invokes the method with a null receiver,
	 * so the method must be static. Any failure falls back to RestrictedAction.isApplicable: no
	 * such method, a parameter typed other than Object, a null or non-Boolean result, or an
	 * exception thrown inside the call.
	 */
	private static boolean isApplicable(RestrictedAction a, Serializable object){
		try{
			Method m = a.getClass().getMethod("isApplicable", Object.class);
			return ((Boolean) m.invoke(null, object)).booleanValue();
		}catch(Exception e){
			return RestrictedAction.isApplicable(object);
		}
	}
	
	/**
	 * Each block asks one algorithm's static test about the same object and, if the test passes,
	 * adds a new action bound to the frame; the order of the blocks is the order of the items.
	 */
	protected final void addQPTL2LOSGBAItems(){
		Serializable object = getObject();
		if(TableauActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new TableauActions.QPTL2LOSGBA(frame));
		}
		
		if(IncTableauActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new IncTableauActions.QPTL2LOSGBA(frame));
		}
		
		if(TemporalTesterActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new TemporalTesterActions.QPTL2LOSGBA(frame));
		}
		
		if(ExtendedGPVWActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedGPVWActions.QPTL2LOSGBA(frame));
		}
		
		if(ExtendedGPVWPlusActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedGPVWPlusActions.QPTL2LOSGBA(frame));
		}
		
		if(ExtendedLTL2AUTActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTActions.QPTL2LOSGBA(frame));
		}
		
		if(ExtendedLTL2AUTPlusActions.QPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTPlusActions.QPTL2LOSGBA(frame));
		}
		
		if(ModellaAction.QPTL2LOSGBA.isApplicable(object)){
			addItem(new ModellaAction.QPTL2LOSGBA(frame));
		}
	}
	
	/**
	 * Same pattern for the controllable variants, which only five algorithm families offer here.
	 */
	protected final void addControllableQPTL2LOSGBAItems(){
		Serializable object = getObject();
		if(TableauActions.ControllableQPTL2LOSGBA.isApplicable(object)){
			addItem(new TableauActions.ControllableQPTL2LOSGBA(frame));
		}
		
		if(ExtendedGPVWActions.ControllableQPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedGPVWActions.ControllableQPTL2LOSGBA(frame));
		}
		
		if(ExtendedGPVWPlusActions.ControllableQPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedGPVWPlusActions.ControllableQPTL2LOSGBA(frame));
		}
		
		if(ExtendedLTL2AUTActions.ControllableQPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTActions.ControllableQPTL2LOSGBA(frame));
		}
		
		if(ExtendedLTL2AUTPlusActions.ControllableQPTL2LOSGBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTPlusActions.ControllableQPTL2LOSGBA(frame));
		}
	}
	
	/**
	 * Same eight families as addQPTL2LOSGBAItems, in the same order, for the GBA variant.
	 */
	protected final void addQPTL2GBAItems(){
		Serializable object = getObject();
		if(TableauActions.QPTL2GBA.isApplicable(object)){
			addItem(new TableauActions.QPTL2GBA(frame));
		}
		
		if(IncTableauActions.QPTL2GBA.isApplicable(object)){
			addItem(new IncTableauActions.QPTL2GBA(frame));
		}
		
		if(TemporalTesterActions.QPTL2GBA.isApplicable(object)){
			addItem(new TemporalTesterActions.QPTL2GBA(frame));
		}
		
		if(ExtendedGPVWActions.QPTL2GBA.isApplicable(object)){
			addItem(new ExtendedGPVWActions.QPTL2GBA(frame));
		}
		
		if(ExtendedGPVWPlusActions.QPTL2GBA.isApplicable(object)){
			addItem(new ExtendedGPVWPlusActions.QPTL2GBA(frame));
		}
		
		if(ExtendedLTL2AUTActions.QPTL2GBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTActions.QPTL2GBA(frame));
		}
		
		if(ExtendedLTL2AUTPlusActions.QPTL2GBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTPlusActions.QPTL2GBA(frame));
		}
		
		if(ModellaAction.QPTL2GBA.isApplicable(object)){
			addItem(new ModellaAction.QPTL2GBA(frame));
		}
	}

	protected final void addControllableQPTL2GBAItems(){
		
	}
	
	/**
	 * Seven families for the LOSBA variant; unlike the GBA and LOSGBA helpers, it has no Modella
	 * entry.
	 */
	protected final void addQPTL2LOSBAItems(){
		Serializable object = getObject();
		if(TableauActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new TableauActions.QPTL2LOSBA(frame));
		}
		
		if(IncTableauActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new IncTableauActions.QPTL2LOSBA(frame));
		}
		
		if(TemporalTesterActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new TemporalTesterActions.QPTL2LOSBA(frame));
		}
		
		if(ExtendedGPVWActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new ExtendedGPVWActions.QPTL2LOSBA(frame));
		}
		
		if(ExtendedGPVWPlusActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new ExtendedGPVWPlusActions.QPTL2LOSBA(frame));
		}
		
		if(ExtendedLTL2AUTActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTActions.QPTL2LOSBA(frame));
		}
		
		if(ExtendedLTL2AUTPlusActions.QPTL2LOSBA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTPlusActions.QPTL2LOSBA(frame));
		}
	}
	
	protected final void addControllableQPTL2LOSBAItems(){
		
	}
	
	/**
	 * The eight shared families come first. They are followed by the translators only this helper
	 * offers: LTL2BA, PLTL2BA, Couvreur and both LTL2Buchi actions.
	 */
	protected final void addQPTL2BAItems(){
		Serializable object = getObject();
		if(TableauActions.QPTL2BA.isApplicable(object)){
			addItem(new TableauActions.QPTL2BA(frame));
		}
		
		if(IncTableauActions.QPTL2BA.isApplicable(object)){
			addItem(new IncTableauActions.QPTL2BA(frame));
		}
		
		if(TemporalTesterActions.QPTL2BA.isApplicable(object)){
			addItem(new TemporalTesterActions.QPTL2BA(frame));
		}
		
		if(ExtendedGPVWActions.QPTL2BA.isApplicable(object)){
			addItem(new ExtendedGPVWActions.QPTL2BA(frame));
		}
		
		if(ExtendedGPVWPlusActions.QPTL2BA.isApplicable(object)){
			addItem(new ExtendedGPVWPlusActions.QPTL2BA(frame));
		}
		
		if(ExtendedLTL2AUTActions.QPTL2BA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTActions.QPTL2BA(frame));
		}
		
		if(ExtendedLTL2AUTPlusActions.QPTL2BA.isApplicable(object)){
			addItem(new ExtendedLTL2AUTPlusActions.QPTL2BA(frame));
		}
		
		if(ModellaAction.QPTL2BA.isApplicable(object)){
			addItem(new ModellaAction.QPTL2BA(frame));
		}
		
		if(LTL2BAActions.LTL2BA.isApplicable(object)){
			addItem(new LTL2BAActions.LTL2BA(frame));
		}
		
		if(PLTL2BAAction.isApplicable(object)){
			addItem(new PLTL2BAAction(frame));
		}
		
		if(CouvreurAction.QPTL2BA.isApplicable(object)){
			addItem(new CouvreurAction.QPTL2BA(frame));
		}
		
		if(LTL2BuchiAction.LTL2BA.isApplicable(object)){
			addItem(new LTL2BuchiAction.LTL2BA(frame));
		}
		
		if(LTL2BuchiPlusAction.LTL2BA.isApplicable(object)){
			addItem(new LTL2BuchiPlusAction.LTL2BA(frame));
		}
	}

	protected final void addControllableQPTL2BAItems(){
		
	}
	
	/**
	 * Only three translators offer this target: LTL2BAActions, CouvreurAction and LTL2BuchiAction.
	 */
	protected final void addQPTL2TGBAItems(){
		Serializable object = getObject();
		if(LTL2BAActions.LTL2TGBA.isApplicable(object)){
			addItem(new LTL2BAActions.LTL2TGBA(frame));
		}
		
		if(CouvreurAction.QPTL2TGBA.isApplicable(object)){
			addItem(new CouvreurAction.QPTL2TGBA(frame));
		}
		
		if(LTL2BuchiAction.LTL2TGBA.isApplicable(object)){
			addItem(new LTL2BuchiAction.LTL2TGBA(frame));
		}
	}
	
	/**
	 * A single translator, LTL2VWAAAction, is offered for this target.
	 */
	protected final void addQPTL2AAItems(){
		Serializable object = getObject();
		if(LTL2VWAAAction.isApplicable(object)){
			addItem(new LTL2VWAAAction(frame));
		}
	}
}
