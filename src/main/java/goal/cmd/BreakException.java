package goal.cmd;

/**
 * Break exception thrown by the break statement.
 * Breaks out of the current loop block.
 */
public class BreakException extends Exception {
	private static final long serialVersionUID = -5656524981776960363L;

	/**
	 * This count comes from the break statement and can only be lowered through decBreakNum.
	 */
	private int num = 0;
	
	public BreakException(int num) {
		this.num = num;
	}
	
	public void decBreakNum() {
		num--;
	}
	
	public int getBreakNum() {
		return num;
	}
}
