/*
 * Swing action labelled "Configuration" that opens a new ConfigurationDialog each time it fires,
 * passing the frame given to the constructor, or null after the no-argument constructor.
 */
package goal.config;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import welvomex.gui.action.RestrictedAction;

public class ConfigurationAction extends RestrictedAction {
	private static final long serialVersionUID = -7876859764565845956L;

	JFrame parent = null;

    public ConfigurationAction(JFrame frame) {
		super("Configuration", null);
		parent = frame;
    }

    public ConfigurationAction() {
		super("Configuration", null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
		new ConfigurationDialog(parent);
    }
}
