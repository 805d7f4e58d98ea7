package welvomex.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import welvomex.file.Encoder;
import welvomex.gui.environment.Environment;

/**
 * Writes the object of an environment to the file it was last saved to or opened from, with the
 * encoder remembered for it. Without one, it does what Save As does.
 */
public class SaveAction extends RestrictedAction {

	private static final long serialVersionUID = -3151839911917262087L;

	private Environment environment;

	public SaveAction(Environment environment) {
		super("Save", null);
		this.environment = environment;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
	}

	/**
	 * @return true if some registered encoder can write the object
	 */
	public static boolean isApplicable(Object object) {
		return SaveAsAction.isApplicable(object);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		save(environment);
	}

	/**
	 * @return true if the object was written, false if the user cancelled or writing failed
	 */
	static boolean save(Environment environment) {
		Encoder encoder = environment.getEncoder();
		if (environment.getFile() == null || encoder == null
				|| !encoder.canEncode(environment.getObject()))
			return SaveAsAction.saveAs(environment);
		return SaveAsAction.write(environment, encoder, environment.getFile());
	}
}
