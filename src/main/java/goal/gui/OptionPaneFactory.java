package goal.gui;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Message, question, selection and input panes. The dialogs may be asked for from any thread;
 * they are shown on the event thread and the calling thread waits for the answer.
 */
public final class OptionPaneFactory {

	/** The value of a selection pane whose choice was confirmed. */
	public static final Object YES = Integer.valueOf(JOptionPane.YES_OPTION);

	private OptionPaneFactory() {
	}

	private static void onEventThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		}
	}

	/**
	 * Shows an information message titled "Message".
	 */
	public static void showMessageDialog(Component parent, Object message) {
		showMessageDialog(parent, message, "Message", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows an information message.
	 */
	public static void showMessageDialog(Component parent, Object message, String title) {
		showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows a message of the given type (a <CODE>JOptionPane</CODE> message type).
	 * 
	 * @param parent the parent of the dialog, or null
	 */
	public static void showMessageDialog(final Component parent, final Object message,
			final String title, final int messageType) {
		onEventThread(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(parent, message, title, messageType);
			}
		});
	}

	/**
	 * Asks a yes/no question.
	 * 
	 * @return true if the answer was yes
	 */
	public static boolean showBooleanDialog(final Component parent, final Object message,
			final String title, final int messageType) {
		final int[] answer = { JOptionPane.CLOSED_OPTION };
		onEventThread(new Runnable() {
			@Override
			public void run() {
				answer[0] = JOptionPane.showConfirmDialog(parent, message, title,
						JOptionPane.YES_NO_OPTION, messageType);
			}
		});
		return answer[0] == JOptionPane.YES_OPTION;
	}

	/**
	 * Makes a pane for choosing one of several values; the first is chosen at the start. Once
	 * confirmed, the pane's value equals {@link #YES} and its input value is the value chosen.
	 * 
	 * @param message the question
	 * @param values the values to choose from
	 */
	public static JOptionPane getSelectionPane(Object message, Object[] values) {
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);
		pane.setWantsInput(true);
		pane.setSelectionValues(values);
		if (values != null && values.length > 0)
			pane.setInitialSelectionValue(values[0]);
		return pane;
	}

	/**
	 * Makes a pane asking for a line of text. Unless OK was pressed, its input value is the empty
	 * string.
	 * 
	 * @param message the request
	 */
	public static JOptionPane getInputPane(Object message) {
		JOptionPane pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION) {
			private static final long serialVersionUID = 4719370745113426839L;

			@Override
			public Object getInputValue() {
				if (!YES.equals(getValue()))
					return "";
				return super.getInputValue();
			}
		};
		pane.setWantsInput(true);
		return pane;
	}
}
