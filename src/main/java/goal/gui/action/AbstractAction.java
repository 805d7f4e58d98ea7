package goal.gui.action;

import goal.gui.ProgressBar;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import welvomex.gui.action.RestrictedAction;
import welvomex.gui.environment.EnvironmentFrame;

public abstract class AbstractAction<I, O> extends RestrictedAction {

	private static final long serialVersionUID = 5114562610970695557L;

	private EnvironmentFrame frame = null;
	private O ret = null;
	private boolean progress = true;

	public AbstractAction(EnvironmentFrame frame, String string, Icon icon) {
		super(string, icon);
		this.frame = frame;
	}

	public EnvironmentFrame getEnvironmentFrame() {
		return this.frame;
	}

	/**
	 * The cast is unchecked, so an object of the wrong type surfaces as a ClassCastException where
	 * the caller uses the value.
	 */
	@SuppressWarnings("unchecked")
	public I getInput() {
		return (I) this.getEnvironmentFrame().getEnvironment().getObject();
	}

	/**
	 * Holds null until process has returned on the worker thread.
	 */
	public O getOutput() {
		return this.ret;
	}

	/**
	 * True, the default, runs the task in a ProgressBar; false uses a plain Thread.
	 */
	public void setProgressBar(boolean show) {
		this.progress = show;
	}

	public abstract void preProcess() throws Exception;

	public abstract O process() throws Exception;

	public abstract void postProcess();

	@Override
	public void actionPerformed(ActionEvent arg0) {
		boolean succ = false;
		try {
			preProcess();
			succ = true;
		} catch (NothingToDoException ex) {
			getEnvironmentFrame().toFront();
		} catch (Exception ex) {
			if (ex.getMessage() != null
					&& !ex.getMessage().equals("")) {
				JOptionPane
						.showMessageDialog(getEnvironmentFrame(),
								ex.getMessage(),
								ex.getClass().getCanonicalName(),
								JOptionPane.ERROR_MESSAGE);
			}
			ex.printStackTrace();
			getEnvironmentFrame().toFront();
		}

		if (succ) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						// postProcess runs only when process returned without throwing, so
						// subclasses can rely on getOutput holding this result.
						ret = process();
						postProcess();
					} catch (NothingToDoException ex) {
						getEnvironmentFrame().toFront();
					} catch (Exception ex) {
						if (ex.getMessage() != null
								&& !ex.getMessage().equals("")) {
							JOptionPane.showMessageDialog(
									getEnvironmentFrame(), ex.getMessage(), ex
											.getClass().getCanonicalName(),
									JOptionPane.ERROR_MESSAGE);
						}
						
						ex.printStackTrace();
						getEnvironmentFrame().toFront();
					}
				}
			};
			
			Thread t = progress ? new ProgressBar(this.getEnvironmentFrame(),
					task, "Processing") : new Thread(task);
			t.start();
		}
	}
}
