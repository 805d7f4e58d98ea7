package welvomex.gui.action;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import welvomex.file.Decoder;
import welvomex.file.ParseException;
import welvomex.gui.environment.Environment;
import welvomex.gui.environment.EnvironmentFrame;
import welvomex.gui.environment.FrameFactory;
import welvomex.gui.environment.Universe;

/**
 * Reads a file with one of the registered decoders and shows what it holds in a new frame. Every
 * decoder is offered as a file filter; with the accept-all filter every decoder is tried in
 * order. The frame remembers the file and the encoder that writes the file's format.
 */
public class OpenAction extends RestrictedAction {

	private static final long serialVersionUID = -5245929419434632470L;

	public OpenAction() {
		super("Open...", null);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK));
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component parent = e != null && e.getSource() instanceof Component ? (Component) e.getSource()
				: null;
		JFileChooser chooser = Universe.CHOOSER;
		List<Decoder> decoders = Universe.CODEC_REGISTRY.getDecoders();
		chooser.resetChoosableFileFilters();
		for (Decoder d : decoders)
			chooser.addChoosableFileFilter((FileFilter) d);
		chooser.setFileFilter(chooser.getAcceptAllFileFilter());
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		FileFilter filter = chooser.getFileFilter();
		Decoder[] tried = filter instanceof Decoder ? new Decoder[] { (Decoder) filter }
				: decoders.toArray(new Decoder[0]);
		open(file, tried, parent);
	}

	/**
	 * Decodes the file with the first decoder that can read it and shows the result.
	 * 
	 * @return the new frame, or null if no decoder could read the file or nothing can show it
	 */
	private static EnvironmentFrame open(File file, Decoder[] decoders, Component parent) {
		StringBuilder errors = new StringBuilder();
		for (Decoder d : decoders) {
			Serializable object;
			try {
				object = d.decode(file, new HashMap<Object, Object>());
			} catch (ParseException ex) {
				errors.append("\n").append(ex.getMessage());
				continue;
			}
			if (object == null)
				continue;
			EnvironmentFrame frame = FrameFactory.createFrame(object);
			if (frame == null) {
				JOptionPane.showMessageDialog(parent, "The content of " + file.getName()
						+ " cannot be shown.", "Open", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			Environment env = frame.getEnvironment();
			env.setFile(file);
			env.setEncoder(d.correspondingEncoder());
			env.clearDirty();
			frame.setDescription(file.getName());
			return frame;
		}
		JOptionPane.showMessageDialog(parent, "The file " + file.getName()
				+ " cannot be read." + errors, "Open", JOptionPane.ERROR_MESSAGE);
		return null;
	}
}
