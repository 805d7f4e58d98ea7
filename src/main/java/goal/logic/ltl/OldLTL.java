package goal.logic.ltl;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.FileReader;
import java.io.Serializable;

/**
 * A Linear Temporal Logic format
 */
@Deprecated
public class OldLTL implements Serializable {
	
	private static final long serialVersionUID = 3786219205604224803L;
	int op; // the type of the formula, consistent with the definition in Parser
	/** atomic proposition of this subformula */
	String ap = null; // have no use if it's not an atomic
	OldLTL left = null, right = null;

	int size = 0;
	/**
	 * Shared atomic nodes (op 277) whose propositions are the strings "true" and "false".
	 */
	static OldLTL tt = new OldLTL(277, "true", null, null);
	static OldLTL ff = new OldLTL(277, "false", null, null);

	/**
	 * Side length in pixels of every operator picture. showTmpLen is the width reserved for one in
	 * getGraphFormulaSize.
	 */
	static final int tmpLen = 12; //length of drawing a temporal operator, previous, next, etc
	static final int showTmpLen = 16;
	
	/**
	 * construct the LTL formula from operator type, atomic proposition and subformulas. The subformulas can be NULL if AP
	 * @param op the types of the operator can be found in <code>Parser</code>
	 * @param ap the atomic proposition if the formula is atomic
	 * @param left the left subformula, can be NULL
	 * @param right the right subformula, can be NULL
	 */
	public OldLTL(int op, String ap, OldLTL left, OldLTL right) {
		this.op = op;
		this.ap = ap;
		this.left = left;
		this.right = right;
		setSize();
	}

	/**
	 * construct the LTL formula from subformulas (without specify the atomic proposition)
	 * @param op the operator of this subformula
	 * @param left the left subformula, can be NULL
	 * @param right the right subformula, can be NULL
	 */
	public OldLTL(int op, Object left, Object right) {
		// Casting the arguments throws ClassCastException if they are not OldLTL.
		this(op, null, (OldLTL) left, (OldLTL) right);
	}

	/**
	 * construct the LTL formula from atomic proposition and subformulas
	 * @param op the operator
	 * @param ap the atomic proposition
	 * @param left the left subformula, can be NULL
	 * @param right the right subformula, can be NULL
	 */
	public OldLTL(int op, Object ap, Object left, Object right) {
		// Casting the arguments throws ClassCastException if ap is not a String or a child is not
		// an OldLTL.
		this(op, (String) ap, (OldLTL) left, (OldLTL) right);
	}

	/**
	 * Create an LTL formula for an atomic proposition
	 * @param p the atomic proposition
	 * @return OldLTL formula
	 */
	public static OldLTL atomic(String p) {
		// Op code 277 marks an atomic node throughout this class.
		return new OldLTL(277, p, null, null);
	}

	/**
	 * Create a negation of another LTL formula
	 * @param l the link part is an LTL formula
	 * @return OldLTL formula
	 */
	public static OldLTL neg(OldLTL l) {
		return new OldLTL(257, l, null);
	}

	/**
	 * Create an and LTL formula
	 * @param l the left part of the and LTL formula
	 * @param r the right part of the and LTL formula
	 * @return OldLTL formula
	 */
	public static OldLTL and(OldLTL l, OldLTL r) {
		return new OldLTL(258, l, r);
	}

	/**
	 * Create an or LTL formula
	 * @param l the left part of the or LTL formula
	 * @param r the right part of the or LTL formula
	 * @return OldLTL formula
	 */
	public static OldLTL or(OldLTL l, OldLTL r) {
		return new OldLTL(259, l, r);
	}
	
	/**
	 * Create an imply LTL formula
	 * @param l left part of the imply
	 * @param r right part of the imply
	 * @return OldLTL
	 */
	public static OldLTL imp(OldLTL l, OldLTL r) {
		return new OldLTL(260, l, r);
	}

	/**
	 * Construct the equals LTL formula
	 * @param l left part of the equals
	 * @param r right part of the equals
	 * @return OldLTL
	 */
	public static OldLTL iff(OldLTL l, OldLTL r) {
		return new OldLTL(261, l, r);
	}

	/**
	 * Construct next LTL formula
	 * @param l inner LTL formula
	 * @return OldLTL
	 */
	public static OldLTL X(OldLTL l) { // next
		return new OldLTL(262, l, null);
	}

	/**
	 * Construct eventually LTL formula
	 * @param l inner LTL formula
	 * @return OldLTL
	 */
	public static OldLTL F(OldLTL l) { // eventually in the future
		return new OldLTL(263, l, null);
	}

	/**
	 * Construct always LTL formula
	 * @param l inner LTL formula
	 * @return OldLTL
	 */
	public static OldLTL G(OldLTL l) { // always in the future
		return new OldLTL(264, l, null);
	}

	/**
	 * Construct Until LTL formula
	 * @param l left part of the Until LTL
	 * @param r right part of the Until LTL
	 * @return OldLTL
	 */
	public static OldLTL U(OldLTL l, OldLTL r) {
		return new OldLTL(265, l, r);
	}

	/**
	 * Construct WUntil LTL formula
	 * @param l left part of the WUntil LTL
	 * @param r right part of the WUntil LTL
	 * @return OldLTL
	 */
	public static OldLTL W(OldLTL l, OldLTL r) {
		// W uses code 267 and R uses 266, so the codes do not follow the order of these factories.
		return new OldLTL(267, l, r);
	}

	/**
	 * Construct Release LTL formula
	 * @param l left part of the Release LTL
	 * @param r right part of the Release LTL
	 * @return OldLTL
	 */
	public static OldLTL R(OldLTL l, OldLTL r) {
		return new OldLTL(266, l, r);
	}

	/**
	 * Construct Yesterday LTL formula
	 * @param l link part of the Yesterday LTL
	 * @return OldLTL
	 */
	public static OldLTL Y(OldLTL l) { // yesterday
		return new OldLTL(268, l, null);
	}
	/**
	 * Construct Before LTL formula
	 * @param l link part of the Before LTL
	 * @return OldLTL
	 */
	public static OldLTL Z(OldLTL l) { // before
		return new OldLTL(269, l, null);
	}
	/**
	 * Construct Once LTL formula
	 * @param l link part of the Once LTL
	 * @return OldLTL
	 */
	public static OldLTL O(OldLTL l) {// once
		return new OldLTL(270, l, null);
	}
	/**
	 * Construct so-far LTL formula
	 * @param l link part of the so-far LTL
	 * @return OldLTL
	 */
	public static OldLTL H(OldLTL l) {// so-far
		return new OldLTL(271, l, null);
	}
	/**
	 * Construct Since LTL formula
	 * @param l left part of the Since LTL
	 * @param r right part of the Since LTL
	 * @return OldLTL
	 */
	public static OldLTL S(OldLTL l, OldLTL r) { // since
		return new OldLTL(272, l, r);
	}
	/**
	 * Construct Back-to LTL formula
	 * @param l left part of the Back-to LTL
	 * @param r right part of the Back-to LTL
	 * @return OldLTL
	 */
	public static OldLTL B(OldLTL l, OldLTL r) { // back-to
		return new OldLTL(273, l, r);
	}

	/**
	 * Get the atomic proposition of this LTL formula
	 * @return the atomic proposition
	 */
	public String getAPString() {
		return ap;
	}

	/**
	 * Get the picture size of this LTL formula, for JAVA simulation using
	 * @param g drawing platform
	 * @return int the size of the graphic LTL formula
	 */
	public int getGraphFormulaSize(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		// The unary temporal operators are drawn as fixed pictures of width showTmpLen. All other
		// operators take the pixel width of their text from Parser.
		int num = showTmpLen;
		switch (op) {
			case 262:
			case 263:
			case 264:
			case 268:
			case 269:
			case 270:
			case 271:
				break;
			default:
				num = fm.stringWidth(Parser.graphExplainOP(this));
		}

		// The right subtree is counted only when a left child exists.
		if (left != null) {
			num += left.getGraphFormulaSize(g);
			if (right != null)
				num += right.getGraphFormulaSize(g);
		}
		return num;

	}

	/**
	 * get the operator type of this LTL formula
	 * @return type of the operator
	 */
	public int getOP() {
		return op;
	}

	/**
	 * get the left formula of this LTL formula
	 * @param isLeft the direction of the wanted children
	 * @return the formula of left child if and only if the parameter is true; OR the formula of right child
	 */
	public OldLTL getLeftChild(boolean isLeft) {
		if (isLeft)
			return left;
		else
			return right;
	}

	/**
	 * set the child of this LTL formula
	 * @param child the child of this LTL formula
	 * @param isLeft the direction of the child
	 */
	public void setChild(OldLTL child, boolean isLeft) {
		if (isLeft) {
			left = child;
		} else {
			right = child;
		}
		// Only this node's size is recomputed. Nodes that already hold this one as a child keep
		// their old hash.
		setSize();
	}

	/**
	 * pre-traverse the LTL formula and show the formula in a mess
	 * @param level the level of the LTL operator
	 * @return the "mess" formula
	 */
	public String preOrder(int level) { // prefix traversal and print out the operator
		// This also prints each operator to standard output, and so does toString.
		String result = Parser.explainOP(this);
		System.out.println(result);
		String offset, lchild = null, rchild = null;
		level++;
		if (left != null)
			lchild = left.preOrder(level);
		if (right != null)
			rchild = right.preOrder(level);
		offset = new String("");
		// Indent is three spaces per level below the first. From toString, level becomes 2 before
		// this loop, giving one group of three spaces.
		for (int i = 1; i < level; i++) {
			offset += "   ";
		}
		result += "\n" + offset + "leftchild:" + lchild + "\n" + offset
				+ "rightchild:" + rchild;
		return result;
	}

	@Override
	public String toString() {
		String result;
		result = preOrder(1);
		return result;
	}

	public String showFormula() {
		String str = null;
		// A binary node prints infix as left, operator, right, so a non-null right needs a
		// non-null left. Other nodes print the operator as a prefix.
		if (right != null) {
			str = left.showFormula();
			str += Parser.explainOP(this);
			str += right.showFormula();
		} else {
			str = Parser.explainOP(this);
			if (left != null)
				str += left.showFormula(); 
		}
		return str;
	}

	private void previous(Graphics g, int x, int y) { // Y p
		// y is taken as the text baseline. The top of the 12-pixel shape sits at y - 11, so y = 20
		// gives a top of 9.
		int newy = y - tmpLen + 1;
		g.drawOval(x, newy, tmpLen, tmpLen);
		int cenx, ceny;
		cenx = x + 3;
		ceny = newy + 6;
		g.drawLine(cenx, ceny, cenx + tmpLen - 6, ceny);
	}

	private void before(Graphics g, int x, int y) { // Z p
		int newy = y - tmpLen + 1;
		g.drawOval(x, newy, tmpLen, tmpLen);
		int cenx, ceny;
		cenx = x + 3;
		ceny = newy + 6 - 1;
		g.drawString("~", x + 2, y);
	}

	private void next(Graphics g, int x, int y) { // X p
		int newy = y - tmpLen + 1;
		g.drawOval(x, newy, tmpLen, tmpLen);
	}

	private void once(Graphics g, int x, int y) { // O p
		int newy = y - tmpLen + 1;
		int cenx, ceny;
		cenx = x + 3;
		ceny = newy + 6 - 1;
		g.drawOval(x, newy, tmpLen, tmpLen);
		g.drawLine(x, ceny, x + 6, newy + 1);
		g.drawLine(x, ceny, x + 6, newy + tmpLen - 1);
		g.drawLine(x + tmpLen, ceny, x + 6, newy + 1);
		g.drawLine(x + tmpLen, ceny, x + 6, newy + tmpLen - 1);
		g.drawLine(cenx, ceny, cenx + tmpLen - 6, ceny);
	}

	private void eventually(Graphics g, int x, int y) { // F p
		int newy = y - tmpLen + 1;
		int cenx, ceny;
		cenx = x + 3;
		ceny = newy + 6 - 1;
		g.drawLine(x, ceny, x + 6, newy + 1);
		g.drawLine(x, ceny, x + 6, newy + tmpLen - 1);
		g.drawLine(x + tmpLen, ceny, x + 6, newy + 1);
		g.drawLine(x + tmpLen, ceny, x + 6, newy + tmpLen - 1);
	}

	private void sofar(Graphics g, int x, int y) { // H p
		int newy = y - tmpLen + 1;
		g.drawLine(x, newy, x + tmpLen, newy); // top line
		g.drawLine(x, newy, x, newy + tmpLen);
		g.drawLine(x + tmpLen, newy + tmpLen, x, newy + tmpLen);
		g.drawLine(x + tmpLen, newy + tmpLen, x + tmpLen, newy);
		int cenx, ceny;
		cenx = x + 3;
		ceny = newy + 6;
		g.drawLine(cenx, ceny, cenx + tmpLen - 6, ceny);
	}

	private void always(Graphics g, int x, int y) { // G p
		int newy = y - tmpLen + 1;
		g.drawLine(x, newy, x + tmpLen, newy); // top line
		g.drawLine(x, newy, x, newy + tmpLen);
		g.drawLine(x + tmpLen, newy + tmpLen, x, newy + tmpLen);
		g.drawLine(x + tmpLen, newy + tmpLen, x + tmpLen, newy);
	}

	public void drawOpr(Graphics g, int x, int y) {
		switch (op) {
			case 262:
				next(g, x, y);
				break;
			case 263:
				eventually(g, x, y);
				break;
			case 264:
				always(g, x, y);
				break;
			case 268:
				previous(g, x, y);
				break;
			case 269:
				before(g, x, y);
				break;
			case 270:
				once(g, x, y);
				break;
			case 271:
				sofar(g, x, y);
				break;
			default:
				// Operators without a picture draw nothing and only print this message.
				System.out.println("this operation has no picture");
		}
	}

	/**
	 * generate an LTL formula from a file. The format of this file can be
	 * found in parser documentation.
	 * 
	 * @param filename
	 *            : file name is the name of the file which contains the LTL
	 *            formula
	 * @return the LTL formula has been generated in the file if the file is set
	 *         correct OR null if the file is invalid.
	 */
	public static OldLTL File2LTL(String filename) {
		OldLTL ltl = null;
		try {
			// Any failure while opening or parsing the file is printed and gives null.
			try (FileReader reader = new FileReader(filename)) {
				Parser yyparser = new Parser(reader);
				yyparser.yyparse();
				ltl = yyparser.parseResult;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return ltl;
	}

	/**
	 * judge if this LTL formula equal to another LTL formula
	 * @param formula another LTL formula
	 * @return the result of comparison
	 */
	public boolean equals(OldLTL formula) {
		// Compares structurally. A double negation on either side is unwrapped before the op codes
		// are checked.
		int oprType = getOP();
		// a double negation is compared by its inner formula
		if (oprType == 257 && left.getOP() == 257)
			return left.left.equals(formula);
		int oprFormula = formula.getOP();
		if (oprFormula == 257 && formula.left.getOP() == 257)
			return formula.left.left.equals(this);
		if (oprType != oprFormula) {
			return false;
		} else if (oprType == 277)
			return ap.equals(formula.ap);
		// The operand count from Parser decides whether right is compared. Unary nodes need a
		// non-null left, and binary nodes need both children on both sides.
		if (Parser.numOfOperand(this) == 1)
			return left.equals(formula.left);
		else
			return (left.equals(formula.left) & right.equals(formula.right));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof OldLTL)
			return equals((OldLTL) obj);
		else
			return false;
	}

	/**
	 * Recomputes the hash kept in size from this node's op and its direct children's op and ap
	 * only, so deeper nodes do not affect it. Java uses only the low five bits of an int shift
	 * distance, so a negative or large distance wraps and high bits are lost. For and(a, b) with
	 * two atomic children, size starts at 258 - 200 = 58 and is first shifted by 4 + 277 - 258 =
	 * 23.
	 */
	protected void setSize() {
		size = op - 200;
		if (left != null) {
			size <<= 4 + left.op - op;
			// An atomic left child must carry a non-null ap, or this line throws.
			if (left.op == 277)
				size <<= 1 + left.ap.hashCode() - 90;
			if (right != null) {
				size <<= 4 + right.op - left.op;
				if (right.op == 277)
					size <<= 1 + right.ap.hashCode() - 90;
			}
		} else {
			// A node without a left child must carry a non-null ap, or this line throws.
			size <<= 1 + ap.hashCode() - 90;
		}
	}

	@Override
	public int hashCode() {
		// a double negation hashes as its inner formula, matching equals
		if (op == Parser.NEG && left != null && left.op == Parser.NEG && left.left != null)
			return left.left.hashCode();
		return size;
	}

	/**
	 * get the negation normal formula of this formula; not implemented
	 * @return always null
	 */
	public OldLTL negNormalForm() {
		OldLTL normalF = null;
		return normalF;
	}
}
