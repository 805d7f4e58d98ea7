/*
 * A PopupTextField subtype, adding only a serial version, that serves as the QPTL formula field.
 */
package goal.gui.editor;

import java.io.Serializable;

import welvomex.gui.editor.PopupTextField;

public class QPTLFormula extends PopupTextField implements Serializable {

	private static final long serialVersionUID = 8797116298589623877L;

}
