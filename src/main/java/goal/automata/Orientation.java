/*
 * Four orientations, each mapped to and from its lowercase name.
 */
package goal.automata;

/**
 * An orientation, convertible from and to its lowercase name.
 */
public enum Orientation {
	Top,
	Bottom,
	Left,
	Right;

	/**
	 * Matching ignores case, so "LEFT" gives Left; null or an unrecognised word such as "diag"
	 * gives defaultValue unchanged.
	 */
	public static Orientation fromString(String value, Orientation defaultValue) {
		Orientation result = defaultValue;
		if (value != null) {
			if (value.equalsIgnoreCase("top")) {
				result = Top;
			} else if (value.equalsIgnoreCase("bottom")) {
				result = Bottom;
			} else if (value.equalsIgnoreCase("left")) {
				result = Left;
			} else if (value.equalsIgnoreCase("right")) {
				result = Right;
			}
		}
		return result;
	}

	/**
	 * Falls back to Top when the text is null or unknown.
	 */
	public static Orientation fromString(String value) {
		return fromString(value, Top);
	}

	public String toString() {
		String result;
		switch (this) {
		case Top:
			result = "top";
			break;
		case Bottom:
			result = "bottom";
			break;
		case Left:
			result = "left";
			break;
		case Right:
			result = "right";
			break;
		default:
			result = "";
		}
		return result;
	}
}
