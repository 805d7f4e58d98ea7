package welvomex.gui.editor;

/**
 * A component of an environment that edits an object.
 */
public interface Editable {

	/**
	 * @return the object this component edits
	 */
	Object getEditObject();

	/**
	 * @return a description of the component
	 */
	String getDescription();
}
