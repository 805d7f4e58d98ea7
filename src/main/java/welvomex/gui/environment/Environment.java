package welvomex.gui.environment;

import java.awt.Component;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTabbedPane;

import welvomex.file.Encoder;
import welvomex.gui.editor.Editable;
import welvomex.gui.environment.tag.CriticalTag;
import welvomex.gui.environment.tag.EditorSatisfier;

/**
 * An environment holds one object and the components that edit or show it, one per tab. It also
 * remembers where the object was last saved and whether it changed since.
 * <p>
 * With the default tab layout and no tab components, the children of the pane are exactly the
 * components of the tabs, so every element of {@link #getComponents()} is {@link Editable}.
 */
public class Environment extends JTabbedPane {

	private static final long serialVersionUID = -6205305470768808471L;

	/** Fired, as a property change, whenever the dirty flag changes. */
	public static final String DIRTY_PROPERTY = "dirty";

	private Serializable object;

	private boolean dirty = false;

	private File file = null;

	private Encoder encoder = null;

	private Map<Component, CriticalTag> tags = new HashMap<Component, CriticalTag>();

	/**
	 * @param object the object of this environment, returned as is by {@link #getObject()}
	 */
	public Environment(Serializable object) {
		this.object = object;
	}

	/**
	 * @return the object given to the constructor
	 */
	public Serializable getObject() {
		return object;
	}

	/**
	 * Marks the object as changed since it was last saved.
	 */
	public void setDirty() {
		setDirty(true);
	}

	/**
	 * Marks the object as saved.
	 */
	public void clearDirty() {
		setDirty(false);
	}

	private void setDirty(boolean d) {
		boolean old = dirty;
		dirty = d;
		firePropertyChange(DIRTY_PROPERTY, old, d);
	}

	/**
	 * @return true if the object changed since it was last saved or opened
	 */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * @return the file the object was last saved to or opened from, or null
	 */
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the encoder the object was last saved with, or null
	 */
	public Encoder getEncoder() {
		return encoder;
	}

	public void setEncoder(Encoder encoder) {
		this.encoder = encoder;
	}

	/**
	 * Adds a component in a new tab.
	 * 
	 * @param component the component, which must be {@link Editable}
	 * @param name the title of its tab
	 * @param tag a tag for the component, or null
	 */
	public void add(Component component, String name, CriticalTag tag) {
		addTab(name, component);
		if (tag != null)
			tags.put(component, tag);
		revalidate();
		repaint();
	}

	/**
	 * @param component a component of this environment
	 * @return true if the component was added with a {@link CriticalTag}
	 */
	public boolean isCritical(Component component) {
		return tags.containsKey(component);
	}

	@Override
	public void remove(Component component) {
		tags.remove(component);
		super.remove(component);
		revalidate();
		repaint();
	}

	/**
	 * @return the component in the selected tab, or null if there is none
	 */
	public Editable getActive() {
		return (Editable) getSelectedComponent();
	}

	/**
	 * Selects the tab of a component.
	 * 
	 * @param component a component of this environment
	 */
	public void setActive(Component component) {
		setSelectedComponent(component);
		revalidate();
		repaint();
	}

	/**
	 * @param satisfier the test
	 * @return the components of the tabs that pass the test, in tab order
	 */
	public Component[] getComponents(EditorSatisfier satisfier) {
		List<Component> ret = new ArrayList<Component>();
		for (Component c : getComponents())
			if (satisfier.satisfies(c))
				ret.add(c);
		return ret.toArray(new Component[ret.size()]);
	}
}
