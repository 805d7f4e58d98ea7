package welvomex.gui.environment.tag;

/**
 * Marks a component that the work of its environment depends on, such as a step-by-step pane.
 * See {@link welvomex.gui.environment.Environment#isCritical(java.awt.Component)}.
 */
public interface CriticalTag {
}
