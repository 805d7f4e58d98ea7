/*
 * Lets a worker thread pause at step or stage boundaries while another thread drives it with
 * start, nextStep, nextStage and stop, and forwards text to registered listeners. mode is read
 * without the lock. The commands counter lives under the monitor: a pause snapshots it and waits
 * until any later command increments it and calls notifyAll. The static helpers accept a null
 * controller and then do nothing, so the same code can run with or without a driver.
 */
package goal.util;

import goal.gui.MessageListener;
import goal.gui.Styles;

import java.util.Iterator;
import java.util.Set;

import javax.swing.text.AttributeSet;

// class for controlling execution
public class Controller {
	private enum Mode {Auto, Step, Stage, Stop};
	
	private Set<MessageListener> listeners = new HashSet<MessageListener>();
	private int interval = 1;
	private boolean color_flag = true;
	private boolean flip_color = true;
	
	/**
	 * This is volatile because pause and stagePause read it outside the lock and stop writes it
	 * without synchronizing.
	 */
	private volatile Mode mode = Mode.Stop;
	
	/** Counts nextStep, nextStage and start calls; guarded by this. */
	private long commands = 0;
	

	public Controller() {
		;
	}
	
	public void setFlipColor(boolean flip) {
		flip_color = flip;
	}
	
	public static void appendMessage(Controller c, String msg) {
		if(c != null) c.appendMessage(msg);
	}
	
	public static void appendTitleMessage(Controller c, String msg) {
		if(c != null) c.appendTitleMessage(msg);
	}

	public static void pause(Controller c, String msg) {
		if(c != null) c.pause(msg);
	}

	public static void pause(Controller c) {
		if(c != null) c.pause();
	}

	public static void stagePause(Controller c, String msg) {
		if(c != null) c.stagePause(msg);
	}
	
	public void setInterval(int interval){
		this.interval = interval;
	}
	
	public int getInterval(){
		return interval;
	}
	
	/**
	 * The counter, rather than the mode alone, releases the waiter, so a second nextStep while
	 * already in Step mode still wakes a blocked thread.
	 */
	public void nextStep() {
		synchronized(this) {
			mode = Mode.Step;
			commands++;
			notifyAll();
		}
	}
	
	public void nextStage() {
		synchronized(this) {
			mode = Mode.Stage;
			commands++;
			notifyAll();
		}
	}
	
	public void start() {
		synchronized(this) {
			mode = Mode.Auto;
			commands++;
			notifyAll();
		}
	}
	
	/**
	 * stop neither increments commands nor notifies, so a thread already waiting stays blocked,
	 * and later pauses block until a command arrives.
	 */
	public void stop() {
		mode = Mode.Stop;
	}
	
	/**
	 * In Auto mode this sleeps interval seconds (interval 2 gives 2000 ms) and returns. Step and
	 * Stop modes block, while Stage mode returns at once, so only stagePause halts in Stage mode.
	 */
	public void pause() {
		// auto mode, ignores require for nextStep/nextStage
		if(mode == Mode.Auto) {
			try {
				Thread.sleep(interval * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// step mode and stop mode, waits for nextStep/nextStage/start
		synchronized(this) {
			if(mode == Mode.Step || mode == Mode.Stop) {
				// The snapshot is taken inside the lock, so only commands issued after it count.
				// The loop re-waits on wakeups that did not change the counter.
				long seen = commands;
				try {
					while(seen == commands) wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void pause(String msg) {
		appendMessage(msg);
		pause();
	}
	
	/**
	 * Unlike pause, this also blocks in Stage mode, so nextStage runs freely to the next stage
	 * boundary.
	 */
	public void stagePause() {
		// auto mode, ignores require for nextStage
		if(mode == Mode.Auto) { 
			try {
				Thread.sleep(interval * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// stage mode, step mode and stop mode, waits for nextStep/nextStage/start
		synchronized(this) {
			if(mode == Mode.Stage || mode == Mode.Step || mode == Mode.Stop) {
				long seen = commands;
				try {
					while(seen == commands) wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void stagePause(String msg) {
		appendTitleMessage(msg);
		stagePause();
	}
	
	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}
	
	public void appendMessage(String msg) {
		Iterator<MessageListener> itr = listeners.iterator();
		while(itr.hasNext()) {
			MessageListener listener = itr.next();
			// String.valueOf turns a null message into "null", and getStyle is evaluated once per
			// listener.
			listener.appendMessage(new StringBuilder(String.valueOf(msg)).append("\n").toString(), getStyle());
		}	
	}
	
	public void appendTitleMessage(String msg) {
		Iterator<MessageListener> itr = listeners.iterator();
		while(itr.hasNext()) {
			MessageListener listener = itr.next();
			listener.appendMessage(
				new StringBuilder(String.valueOf(msg)).append("\n").toString(),
				Styles.getBoldLarge()
			);
		}	
	}
	
	/**
	 * When flipping is on, each call toggles color_flag, so consecutive calls alternate between
	 * blue and green; otherwise Styles.DEFAULT is used.
	 */
	private AttributeSet getStyle() {
		AttributeSet s = null;
		
		if(flip_color) {
			if(color_flag) s = Styles.getBlueNormal();
			else s = Styles.getGreenNormal();
			color_flag = !color_flag;
		} else {
			s = Styles.DEFAULT;
		}
		
		return s;
	}
}
