/*
 * Tells whether an entry's file is a classpath example or a user-directory file.
 */
package goal.repo;

public enum EntryType {
	SystemDefined, UserDefined
}
