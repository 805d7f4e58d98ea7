package welvomex.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * A mouse adapter that also listens to mouse motion, so one object can be installed as both
 * listeners of a component. Every handler does nothing.
 */
public class SuperMouseAdapter extends MouseAdapter implements MouseMotionListener {

	@Override
	public void mouseDragged(MouseEvent event) {
	}

	@Override
	public void mouseMoved(MouseEvent event) {
	}
}
