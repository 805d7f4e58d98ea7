/*
 * Builds the Translate menu for a QPTL formula: a simplify item followed by ten translation
 * submenus, each filled first with its built-in items and then with any actions registered in the
 * matching static list. The lists are static, so a registration made through the add methods is
 * shared by all instances and shows up in each menu constructed afterwards, but not in menus
 * already built. For any other kind of object the menu stays empty.
 */
package goal.gui.menu;

import goal.gui.action.SimplifyFomulaeAction;
import goal.gui.editor.QPTLFormula;

import java.util.ArrayList;
import java.util.List;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.EnvironmentFrame;

/**
 * Represents the actions of translating a QPTL formula into an equivalent automaton representation.
 *
 */
public class QPTLTranslationMenu extends AbstractMenu {

	private static final long serialVersionUID = -1880120251891925126L;
	
	/**
	 * One list per submenu; each is appended after that submenu's built-in items, in registration
	 * order.
	 */
	private static List<RestrictedAction> losgbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> gbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> losbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> baActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> closgbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> cgbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> closbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> cbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> tgbaActions = new ArrayList<RestrictedAction>();
	private static List<RestrictedAction> aaActions = new ArrayList<RestrictedAction>();
	

	public QPTLTranslationMenu(EnvironmentFrame frame) {
		super("Translate", frame);
		setMnemonic('a');
		
		// Non-formula objects get an empty Translate menu: the return comes after the title and
		// mnemonic are set but before any item or submenu is added.
		if(!(getObject() instanceof QPTLFormula)) return;
		
		AbstractMenu menuLOSGBA = new AbstractMenu("To GBA (label-on-state)", frame);
		AbstractMenu menuGBA = new AbstractMenu("To GBA", frame);		
		AbstractMenu menuLOSBA = new AbstractMenu("To BA (label-on-state)", frame);
		AbstractMenu menuBA = new AbstractMenu("To BA", frame);
		AbstractMenu cMenuLOSGBA = new AbstractMenu("To GBA (label-on-state, step-by-step)", frame);
		AbstractMenu cMenuGBA = new AbstractMenu("To GBA (step-by-step)", frame);		
		AbstractMenu cMenuLOSBA = new AbstractMenu("To BA (label-on-state, step-by-step)", frame);
		AbstractMenu cMenuBA = new AbstractMenu("To BA (step-by-step)", frame);
		AbstractMenu menuTGBA = new AbstractMenu("To Transition GBA", frame);
		AbstractMenu menuAA = new AbstractMenu("To Alternating Automaton", frame);
		
		// Each submenu is populated before being attached, with built-in items first so that
		// registered actions always follow them.
		menuLOSGBA.addQPTL2LOSGBAItems();
		menuLOSGBA.addActions(losgbaActions);
		menuGBA.addQPTL2GBAItems();
		menuGBA.addActions(gbaActions);
		menuLOSBA.addQPTL2LOSBAItems();
		menuLOSBA.addActions(losbaActions);
		menuBA.addQPTL2BAItems();
		menuBA.addActions(baActions);
		menuTGBA.addQPTL2TGBAItems();
		menuTGBA.addActions(tgbaActions);
		menuAA.addQPTL2AAItems();
		menuAA.addActions(aaActions);
		cMenuLOSGBA.addControllableQPTL2LOSGBAItems();
		cMenuLOSGBA.addActions(closgbaActions);
		cMenuGBA.addControllableQPTL2GBAItems();
		cMenuGBA.addActions(cgbaActions);
		cMenuLOSBA.addControllableQPTL2LOSBAItems();
		cMenuLOSBA.addActions(closbaActions);
		cMenuBA.addControllableQPTL2BAItems();
		cMenuBA.addActions(cbaActions);
		
		// The simplify entry comes first, then the submenus in this fixed order: label-on-state
		// and plain variants of GBA and BA, their step-by-step counterparts, then transition GBA
		// and alternating automaton.
		add(new SimplifyFomulaeAction(frame));
		addSubMenu(menuLOSGBA);
		addSubMenu(menuGBA);
		addSubMenu(menuLOSBA);
		addSubMenu(menuBA);
		addSubMenu(cMenuLOSGBA);
		addSubMenu(cMenuGBA);
		addSubMenu(cMenuLOSBA);
		addSubMenu(cMenuBA);
		addSubMenu(menuTGBA);
		addSubMenu(menuAA);
	}
	
	
	/**
	 * Registers an action for the label-on-state GBA submenu; it only takes effect for menus
	 * constructed after this call.
	 */
	static public void addLOSGBATranslation(RestrictedAction action) {
		losgbaActions.add(action);
	}
	
	static public void addGBATranslation(RestrictedAction action) {
		gbaActions.add(action);
	}
	
	static public void addLOSBATranslation(RestrictedAction action) {
		losbaActions.add(action);
	}
	
	static public void addBATranslation(RestrictedAction action) {
		baActions.add(action);
	}
	
}
