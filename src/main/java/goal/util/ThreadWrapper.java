/*
 * Starts a wrapped thread as a daemon, waits at most the timeout in milliseconds, and flags it as
 * killed if still alive; the thread itself is not stopped.
 */
package goal.util;

public class ThreadWrapper<T extends Thread> {
	private T _t = null;
	private int _timeout = 0;
	private boolean _killed = false;
	
	public ThreadWrapper() {
	}
	
	public ThreadWrapper(int timeout) {
		// Non-positive values become 0, which join treats as waiting without limit.
		_timeout = (timeout > 0 ? timeout : 0);
	}
	
	public ThreadWrapper(T t, int timeout) {
		_t = t;
		_timeout = (timeout > 0 ? timeout : 0);
	}
	
	public int getTimeout() {
		return _timeout;
	}
	
	public void setTimeout(int timeout) {
		_timeout = timeout;
	}
	
	public T getThread() {
		return _t;
	}
	
	public void setThread(T t) {
		_t = t;
	}
	
	public boolean isKilled() {
		return _killed;
	}

	private void reset() {
		_killed = false;
	}
	
	public void run() {
		if (_t != null) {
			reset();
			// Must precede start; starting the same thread again throws, so each thread runs once.
			_t.setDaemon(true);
			_t.start();
			try {
				_t.join(_timeout);
			} catch (InterruptedException ie) {
				// Restores the interrupt flag for callers.
				Thread.currentThread().interrupt();
			}
			if (_t.isAlive()) _killed = true;
		}
	}
}
