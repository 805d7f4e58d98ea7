/*
 * Checked exception that can be created empty or with a message.
 */
package goal.test;

public class UnknownResultException extends Exception{

	private static final long serialVersionUID = -9125792462762917716L;
	
	public UnknownResultException(){
		super();
	}

	public UnknownResultException(String msg){
		super(msg);
	}
}
