/*
 * setProperty and unsetProperty return the prior value; getProperty may find it in the defaults
 * table, which remove leaves untouched.
 */
package goal.util;

public class Properties extends java.util.Properties {
	private static final long serialVersionUID = -6804140217708838611L;

	@Override
	public String getProperty(String key) {
		return super.getProperty(key);
	}

	@Override
	public String setProperty(String key, String value) {
		String ret = getProperty(key);
		super.put(key, value);
		return ret;
	}

	public String unsetProperty(String key) {
		String ret = super.getProperty(key);
		super.remove(key);
		return ret;
	}
}
