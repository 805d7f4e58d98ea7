package welvomex.gui.environment;

import goal.file.DotEncoder;
import goal.file.GFFCodec;
import goal.file.GOALCodec;
import goal.file.JpegEncoder;
import goal.file.LTL2BuchiDecoder;
import goal.file.MoDeLLaDecoder;
import goal.file.QPTLCodec;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import welvomex.file.CodecRegistry;
import welvomex.file.Decoder;
import welvomex.file.Encoder;

/**
 * What the whole program shares: the file formats, the open frames and the file chooser.
 */
public class Universe {

	/**
	 * The file formats, decoders tried in the order registered. Filled when the class loads,
	 * without needing a display, so the command line can read files too.
	 */
	public static final CodecRegistry CODEC_REGISTRY = new CodecRegistry();

	static {
		CODEC_REGISTRY.add(new GOALCodec());
		CODEC_REGISTRY.add((Decoder) new GFFCodec());
		CODEC_REGISTRY.add(new MoDeLLaDecoder());
		CODEC_REGISTRY.add(new LTL2BuchiDecoder());
		CODEC_REGISTRY.add((Encoder) new QPTLCodec());
		CODEC_REGISTRY.add(new DotEncoder());
		CODEC_REGISTRY.add(new JpegEncoder());
	}

	/**
	 * The file chooser for opening and saving, made by {@link #createChooser()} before the first
	 * window is built. While it is null, the menus leave out Open, Save and Save As. The command
	 * line makes one only when it opens a window.
	 */
	public static JFileChooser CHOOSER = null;

	private static final List<EnvironmentFrame> frames = new ArrayList<EnvironmentFrame>();

	/** The index of the next frame registered; indices are never reused. */
	private static int nextIndex = 0;

	/**
	 * Makes the file chooser, unless there is one; it starts in the working directory. Needs a
	 * display.
	 */
	public static synchronized void createChooser() {
		if (CHOOSER == null)
			CHOOSER = new JFileChooser(System.getProperty("user.dir"));
	}

	/**
	 * Adds a frame and gives it the next frame index.
	 * 
	 * @param frame the frame
	 * @return the index given
	 */
	public static synchronized int registerFrame(EnvironmentFrame frame) {
		int index = nextIndex++;
		frame.setFrameIndex(index);
		frames.add(frame);
		return index;
	}

	/**
	 * Removes a frame; the frame is not disposed. Removing a frame twice does nothing.
	 */
	public static synchronized void unregisterFrame(EnvironmentFrame frame) {
		frames.remove(frame);
	}

	/**
	 * @return the registered frames, in the order they were registered; a copy
	 */
	public static synchronized EnvironmentFrame[] frames() {
		return frames.toArray(new EnvironmentFrame[frames.size()]);
	}

	/**
	 * @return the number of registered frames
	 */
	public static synchronized int numberOfFrames() {
		return frames.size();
	}

	/**
	 * @param environment an environment
	 * @return the registered frame showing the environment, or null
	 */
	public static synchronized EnvironmentFrame frameForEnvironment(Environment environment) {
		for (EnvironmentFrame frame : frames)
			if (frame.getEnvironment() == environment)
				return frame;
		return null;
	}
}
