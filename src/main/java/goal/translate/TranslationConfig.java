package goal.translate;

import java.util.Properties;

/**
 * This class represents a {@code TranslationConfig} object, which contains all
 * necessary attributes to configure a translation.
 */
public class TranslationConfig {

	public static final String SIMPLIFY_FORMULA = "SimplifyFormula";
	public static final String SIMPLIFY_GBA = "SimplifyGBA";
	public static final String SIMPLIFY_BA = "SimplifyBA";
	public static final String SIMPLIFY_PROJECTION = "SimplifyProjection";

	private Properties props = new Properties();

	public void setEnabled(String key, boolean b) {
		this.props.setProperty(key, String.valueOf(b));
	}

	public boolean isEnabled(String key) {
		// An unset key gives false, since parseBoolean(null) is false; only "true", in any case,
		// counts as enabled.
		return Boolean.parseBoolean(props.getProperty(key));
	}
}
