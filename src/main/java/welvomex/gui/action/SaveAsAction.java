package welvomex.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import welvomex.file.Decoder;
import welvomex.file.Encoder;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.Universe;

/**
 * Writes the object of an environment to a file chosen by the user, in the format of the chosen
 * file filter: every registered encoder that can write the object is offered as one. For a format
 * that can be read back, the environment then remembers the file and the encoder, which Save uses.
 */
public class SaveAsAction extends RestrictedAction {

	private static final long serialVersionUID = 4640883598233219640L;

	private Environment environment;

	public SaveAsAction(Environment environment) {
		super("Save As...", null);
		this.environment = environment;
		putValue(MNEMONIC_KEY, KeyEvent.VK_A);
	}

	/**
	 * @return true if some registered encoder can write the object
	 */
	public static boolean isApplicable(Object object) {
		return !encodersFor(object).isEmpty();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		saveAs(environment);
	}

	/**
	 * The registered encoders that can write the object, keyed by their file filters, in
	 * registration order.
	 */
	static Map<FileFilter, Encoder> encodersFor(Object object) {
		Map<FileFilter, Encoder> ret = new LinkedHashMap<FileFilter, Encoder>();
		if (!(object instanceof Serializable) || Universe.CODEC_REGISTRY == null)
			return ret;
		List<Encoder> encoders = Universe.CODEC_REGISTRY.getEncoders();
		for (Encoder enc : encoders)
			if (enc.canEncode((Serializable) object))
				ret.put(enc.getFileFilter(), enc);
		return ret;
	}

	/**
	 * Asks for a file and a format and writes the object there.
	 * 
	 * @return true if the object was written, false if the user cancelled or writing failed
	 */
	static boolean saveAs(Environment environment) {
		EnvironmentFrame frame = Universe.frameForEnvironment(environment);
		Serializable object = environment.getObject();
		Map<FileFilter, Encoder> encoders = encodersFor(object);
		if (encoders.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "No format can store this object.", "Save As",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		JFileChooser chooser = Universe.CHOOSER;
		chooser.resetChoosableFileFilters();
		// Every file is written in the format of a filter, so the accept-all filter is left out
		// while saving.
		chooser.setAcceptAllFileFilterUsed(false);
		FileFilter selected = null;
		for (Map.Entry<FileFilter, Encoder> entry : encoders.entrySet()) {
			chooser.addChoosableFileFilter(entry.getKey());
			if (selected == null || entry.getValue() == environment.getEncoder())
				selected = entry.getKey();
		}
		chooser.setFileFilter(selected);
		if (environment.getFile() != null)
			chooser.setSelectedFile(environment.getFile());
		int result;
		try {
			result = chooser.showSaveDialog(frame);
		} finally {
			chooser.setAcceptAllFileFilterUsed(true);
		}
		if (result != JFileChooser.APPROVE_OPTION)
			return false;
		Encoder encoder = encoders.get(chooser.getFileFilter());
		if (encoder == null)
			encoder = encoders.get(selected);
		File file = new File(encoder.proposeFilename(chooser.getSelectedFile().getPath(), object));
		if (file.exists()
				&& JOptionPane.showConfirmDialog(frame, file.getName()
						+ " already exists. Do you want to replace it?", "Save As",
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			return false;
		return write(environment, encoder, file);
	}

	/**
	 * Writes the object of the environment with the encoder. If the format can be read back, the
	 * environment then remembers the file and the encoder and counts as saved.
	 * 
	 * @return true if the object was written
	 */
	static boolean write(Environment environment, Encoder encoder, File file) {
		EnvironmentFrame frame = Universe.frameForEnvironment(environment);
		try {
			encoder.encode(environment.getObject(), file, null);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(frame, "Failed to write " + file.getName() + ": "
					+ ex.getMessage(), "Save", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// An export, such as a picture, cannot be opened again, so the environment keeps its file,
		// encoder and title, and the object stays unsaved.
		if (!(encoder instanceof Decoder))
			return true;
		environment.setFile(file);
		environment.setEncoder(encoder);
		environment.clearDirty();
		if (frame != null)
			frame.setDescription(file.getName());
		return true;
	}
}
