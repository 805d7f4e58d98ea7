/*
 * Builds the Repository menu for the current object, adding each of the three case-related items
 * in a fixed order and only when that action reports itself applicable; if none applies, the menu
 * has no items.
 */
package goal.gui.menu;

import goal.gui.action.BuchiStoreAction;
import goal.gui.action.ShowBuchiCaseAction;
import goal.gui.action.ShowCaseAction;

import java.io.Serializable;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * This class represents the menu of managing the test cases.
 *
 */
public class RepositoryMenu extends AbstractMenu {
	private static final long serialVersionUID = -6732764327439710319L;

	public RepositoryMenu(EnvironmentFrame frame) {
		super("Repository", frame);
		setMnemonic('r');
		
		Serializable object = getObject();
		
		if(ShowCaseAction.isApplicable(object)) {
			addItem(new ShowCaseAction(frame));
		}
		
		if(ShowBuchiCaseAction.isApplicable(object)) {
			addItem(new ShowBuchiCaseAction(frame));
		}
		
		if(BuchiStoreAction.isApplicable(object)) {
			addItem(new BuchiStoreAction(frame));
		}
	}

}
