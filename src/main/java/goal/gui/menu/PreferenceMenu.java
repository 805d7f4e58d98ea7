package goal.gui.menu;

import goal.config.ConfigurationAction;

import welvomex.gui.environment.EnvironmentFrame;

/**
 * The menu represents the system setup / preference
 *
 */
public class PreferenceMenu extends AbstractMenu {

	private static final long serialVersionUID = 6421030245973056641L;
	
	/** 
	 * constructor with parent frame
	 * @param frame the frame of GOAL
	 */
	public PreferenceMenu(EnvironmentFrame frame) {
		// No applicability check is made here, so the configuration item is always present.
		super("Preference", frame);
		setMnemonic('p');
		
		// the setup item to setup GOAL
		addItem(new ConfigurationAction(frame));
	}

}
