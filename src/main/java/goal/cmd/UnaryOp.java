/*
 * Unary operators of the command language; toString gives their symbols, "-" and "!".
 */
package goal.cmd;

public enum UnaryOp {	
	Neg, // -e
	LNot;// !e	
	
	 public String toString() {
		String str = "";
		switch (this) {
		case Neg:
			str = "-";
			break;
		case LNot:
			str = "!";
			break;
		}
		return str;
	}
}
