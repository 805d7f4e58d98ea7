/*
 * Operators of the command language applied to dynamically typed values. eval picks one type for
 * both operands by the first rule that matches, in the order String, Double, Float, Long, Integer,
 * Boolean, anything else, converts each operand through its toString into that type, and applies
 * the operator there. toString gives the symbol used when an expression is printed.
 */
package goal.cmd;

public enum BinaryOp {

	Plus, 
	Minus, 
	Mult, 
	Div, 
	Mod, 
	Lt, 
	Gt, 
	Le, 
	Ge, 
	Eq, 
	Ne, 
	LAnd, 
	LOr;
	
	public Object eval(Object o1, Object o2) throws EvaluationException {
		Object ret = null;
		// One String operand makes the whole operation textual: null becomes the empty string and
		// only +, == and != are allowed, so "n" + 3 gives "n3" while "n" - 3 throws
		// EvaluationException.
		if (o1 instanceof String || o2 instanceof String) {
			String s1 = o1 == null ? "" : o1.toString();
			String s2 = o2 == null ? "" : o2.toString();
			switch (this) {
				case Plus:
					ret = s1 + s2;
					break;
				case Eq:
					ret = s1.equals(s2);
					break;
				case Ne:
					ret = !s1.equals(s2);
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation for strings.");
			}
		} else if (o1 instanceof Double || o2 instanceof Double) {
			// The first numeric type in the order wins and the other operand is re-read from its
			// text: Integer 1 + Double 2.5 parses "1" as 1.0 and yields Double 3.5; a null operand
			// counts as 0. Double division by zero gives Infinity or NaN, not an error.
			double d1 = o1 == null ? 0 : Double.valueOf(o1.toString());
			double d2 = o2 == null ? 0 : Double.valueOf(o2.toString());
			switch (this) {
				case Plus:
					ret = d1 + d2;
					break;
				case Minus:
					ret = d1 - d2;
					break;
				case Mult:
					ret = d1 * d2;
					break;
				case Div:
					ret = d1 / d2;
					break;
				case Mod:
					ret = d1 % d2;
					break;
				case Lt:
					ret = d1 < d2;
					break;
				case Gt:
					ret = d1 > d2;
					break;
				case Le:
					ret = d1 <= d2;
					break;
				case Ge:
					ret = d1 >= d2;
					break;
				case Eq:
					ret = d1 == d2;
					break;
				case Ne:
					ret = d1 != d2;
					break;
				case LAnd:
					// Logical operators on numbers treat only values above zero as true, so -1 &&
					// 1 is false.
					ret = d1 > 0 && d2 > 0;
					break;
				case LOr:
					ret = d1 > 0 || d2 > 0;
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1.toString() + " and " + o2.toString());
			}
		} else if (o1 instanceof Float || o2 instanceof Float) {
			float d1 = o1 == null ? 0 : Float.valueOf(o1.toString());
			float d2 = o2 == null ? 0 : Float.valueOf(o2.toString());
			switch (this) {
				case Plus:
					ret = d1 + d2;
					break;
				case Minus:
					ret = d1 - d2;
					break;
				case Mult:
					ret = d1 * d2;
					break;
				case Div:
					ret = d1 / d2;
					break;
				case Mod:
					ret = d1 % d2;
					break;
				case Lt:
					ret = d1 < d2;
					break;
				case Gt:
					ret = d1 > d2;
					break;
				case Le:
					ret = d1 <= d2;
					break;
				case Ge:
					ret = d1 >= d2;
					break;
				case Eq:
					ret = d1 == d2;
					break;
				case Ne:
					ret = d1 != d2;
					break;
				case LAnd:
					ret = d1 > 0 && d2 > 0;
					break;
				case LOr:
					ret = d1 > 0 || d2 > 0;
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1.toString() + " and " + o2.toString());
			}
		} else if (o1 instanceof Long || o2 instanceof Long) {
			long d1 = o1 == null ? 0 : Long.valueOf(o1.toString());
			long d2 = o2 == null ? 0 : Long.valueOf(o2.toString());
			switch (this) {
				case Plus:
					ret = d1 + d2;
					break;
				case Minus:
					ret = d1 - d2;
					break;
				case Mult:
					ret = d1 * d2;
					break;
				case Div:
					ret = d1 / d2;
					break;
				case Mod:
					ret = d1 % d2;
					break;
				case Lt:
					ret = d1 < d2;
					break;
				case Gt:
					ret = d1 > d2;
					break;
				case Le:
					ret = d1 <= d2;
					break;
				case Ge:
					ret = d1 >= d2;
					break;
				case Eq:
					ret = d1 == d2;
					break;
				case Ne:
					ret = d1 != d2;
					break;
				case LAnd:
					ret = d1 > 0 && d2 > 0;
					break;
				case LOr:
					ret = d1 > 0 || d2 > 0;
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1.toString() + " and " + o2.toString());
			}
		} else if (o1 instanceof Integer || o2 instanceof Integer) {
			int d1, d2;
			try {
				// Integer is tried after all wider numeric types, so the other operand may be
				// non-numeric, such as a Boolean; 1 + true fails to parse "true" and is reported
				// as EvaluationException.
				d1 = o1 == null ? 0 : Integer.valueOf(o1.toString());
				d2 = o2 == null ? 0 : Integer.valueOf(o2.toString());
			} catch (NumberFormatException e) {
				throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1 + " and " + o2);
			}
			// int arithmetic wraps on overflow, so Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE;
			// Div and Mod truncate toward zero (7 / 2 is 3, -7 % 3 is -1), and a zero divisor
			// raises Java's ArithmeticException rather than EvaluationException.
			switch (this) {
				case Plus:
					ret = d1 + d2;
					break;
				case Minus:
					ret = d1 - d2;
					break;
				case Mult:
					ret = d1 * d2;
					break;
				case Div:
					ret = d1 / d2;
					break;
				case Mod:
					ret = d1 % d2;
					break;
				case Lt:
					ret = d1 < d2;
					break;
				case Gt:
					ret = d1 > d2;
					break;
				case Le:
					ret = d1 <= d2;
					break;
				case Ge:
					ret = d1 >= d2;
					break;
				case Eq:
					ret = d1 == d2;
					break;
				case Ne:
					ret = d1 != d2;
					break;
				case LAnd:
					ret = d1 > 0 && d2 > 0;
					break;
				case LOr:
					ret = d1 > 0 || d2 > 0;
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1.toString() + " and " + o2.toString());
			}
		} else if (o1 instanceof Boolean || o2 instanceof Boolean) {
			// Reached only when no String or number is present; null counts as false, && and ||
			// combine the values, == and != compare them, and arithmetic throws
			// EvaluationException.
			Boolean b1 = o1 == null ? false : (Boolean) o1;
			Boolean b2 = o2 == null ? false : (Boolean) o2;
			switch (this) {
				case Eq:
					ret = b1 == b2;
					break;
				case Ne:
					ret = b1 != b2;
					break;
				case LAnd:
					ret = b1 && b2;
					break;
				case LOr:
					ret = b1 || b2;
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1 + " and " + o2);
			}
		} else {
			// Any other values, including two nulls, allow only == and !=, which compare
			// references, so null == null is true.
			switch (this) {
				case Eq:
					ret = o1 == o2;
					break;
				case Ne:
					ret = o1 != o2;
					break;
				default:
					throw new EvaluationException("ERROR: Unsupported operation " + this.toString() + " for " + o1 + " and " + o2);
			}
		}
		return ret;
	}

	@Override
	public String toString() {
		// These symbols are what BinaryExpr.toString prints between its operands.
		String str = "";
		switch (this) {
			case Plus: str = "+"; break;
			case Minus: str = "-"; break;
			case Mult: str = "*"; break;
			case Div: str = "/"; break;
			case Mod: str = "%"; break;
			case Lt: str = "<"; break;
			case Gt: str = ">"; break;
			case Le: str = "<="; break;
			case Ge: str = ">="; break;
			case Eq: str = "=="; break;
			case Ne: str = "!="; break;
			case LAnd: str = "&&"; break;
			case LOr: str = "||"; break;
		}
		return str;
	}

}
