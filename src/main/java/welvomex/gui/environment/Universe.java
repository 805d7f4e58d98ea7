package welvomex.gui.environment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Holds what all windows share: the open frames and the file chooser.
 */
public class Universe {

	/**
	 * The file chooser for opening and saving. The windows' start sets it before the first menu
	 * is built; while it is null, the menus leave out Open, Save and Save As. The command line
	 * never needs one.
	 */
	public static JFileChooser CHOOSER = null;

	private static final List<EnvironmentFrame> frames = new ArrayList<EnvironmentFrame>();

	/** The index of the next frame registered; indices are never reused. */
	private static int nextIndex = 0;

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
