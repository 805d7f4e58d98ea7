/*
 * Carries how many enclosing loops a continue must still pass; each loop decrements it and
 * rethrows while it stays positive.
 */
package goal.cmd;

public class ContinueException extends Exception {
	private static final long serialVersionUID = -5656524981776960363L;
	private int num = 0;

	public ContinueException(int num) {
		super();
		this.num = num;
	}

	public void decContinueNum() {
		num -= 1;
	}

	public int getContinueNum() {
		return num;
	}

}
