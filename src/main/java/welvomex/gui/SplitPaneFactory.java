package welvomex.gui;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

import welvomex.gui.environment.Environment;

/**
 * Makes the split panes of an environment.
 */
public class SplitPaneFactory {

	/**
	 * Creates a split of two components.
	 * 
	 * @param env the environment the split is shown in
	 * @param horizontal true puts the components side by side, false stacks them
	 * @param ratio the share of the space given to the first component
	 * @param first the left or upper component
	 * @param second the right or lower component
	 * @return the split pane
	 */
	public static JSplitPane createSplit(Environment env, boolean horizontal, final double ratio,
			Component first, Component second) {
		final JSplitPane split = new JSplitPane(horizontal ? JSplitPane.HORIZONTAL_SPLIT
				: JSplitPane.VERTICAL_SPLIT, true, first, second);
		split.setResizeWeight(ratio);
		split.setOneTouchExpandable(true);
		// A proportional divider location takes effect only once the split has a size, so it is
		// set the first time the split is laid out.
		split.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				split.setDividerLocation(ratio);
				split.removeComponentListener(this);
			}
		});
		return split;
	}
}
