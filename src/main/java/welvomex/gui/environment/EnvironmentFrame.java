package welvomex.gui.environment;

import goal.gui.editor.ACCList;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;

import welvomex.gui.action.CloseWindowAction;

/**
 * A window showing one environment. Frames are made by {@link FrameFactory} and numbered by
 * {@link Universe} when they are registered.
 */
public class EnvironmentFrame extends JFrame {

	private static final long serialVersionUID = 7383413532406470297L;

	/** The acceptance condition dialog of this frame, if one was opened. */
	public ACCList accList = null;

	private Environment environment;

	private String description = null;

	private int frameIndex = -1;

	/**
	 * @param environment the environment shown in the frame
	 */
	public EnvironmentFrame(Environment environment) {
		this.environment = environment;
		setContentPane(environment);
		// Closing the window asks about unsaved work first, as Close Window does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				new CloseWindowAction(EnvironmentFrame.this).actionPerformed(null);
			}
		});
		environment.addPropertyChangeListener(Environment.DIRTY_PROPERTY,
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {
						refreshTitle();
					}
				});
	}

	/**
	 * @return the environment shown in this frame
	 */
	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * @return the description of the frame; "Untitled" followed by the frame index unless one
	 * was set
	 */
	public String getDescription() {
		if (description == null)
			return "Untitled " + frameIndex;
		return description;
	}

	/**
	 * Sets the description, which also titles the frame.
	 */
	public void setDescription(String description) {
		this.description = description;
		refreshTitle();
	}

	/**
	 * @return the number given to the frame when it was registered, or -1
	 */
	public int getFrameIndex() {
		return frameIndex;
	}

	void setFrameIndex(int index) {
		this.frameIndex = index;
	}

	/**
	 * Sets the title from the description, the frame index and whether the object is unsaved.
	 */
	public void refreshTitle() {
		setTitle((environment.isDirty() ? "* " : "") + toString());
	}

	/**
	 * @return the description followed by the frame index
	 */
	@Override
	public String toString() {
		return getDescription() + " <#" + frameIndex + ">";
	}
}
