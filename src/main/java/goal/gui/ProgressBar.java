package goal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * A thread that runs a task while a small window with a running progress bar is shown over the
 * owner. The window does not block the owner, so the task may open dialogs of its own.
 */
public class ProgressBar extends Thread {

	private Component owner;

	private Runnable task;

	private String message;

	private JWindow window = null;

	/**
	 * @param owner the component the window is shown over, or null
	 * @param task the task to run
	 * @param message the text shown above the bar
	 */
	public ProgressBar(Component owner, Runnable task, String message) {
		this.owner = owner;
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				open();
			}
		});
		try {
			task.run();
		} finally {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (window != null)
						window.dispose();
					window = null;
				}
			});
		}
	}

	private void open() {
		Window w = owner == null ? null
				: owner instanceof Window ? (Window) owner : SwingUtilities.getWindowAncestor(owner);
		window = new JWindow(w);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		window.setContentPane(panel);
		window.pack();
		window.setLocationRelativeTo(owner);
		window.setVisible(true);
	}
}
