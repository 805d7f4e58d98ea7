package goal.config;

import java.util.Properties;

/**
 * A part of a configuration dialog that edits some preferences. Saving collects the edited values
 * of every part and passes them to {@link Configuration#save(Properties)}.
 */
public interface ConfigurationHandler {

	/**
	 * Writes the values currently shown into the properties, under the keys of
	 * {@link Configuration}.
	 * 
	 * @param props the properties to write to
	 */
	void update(Properties props);
}
