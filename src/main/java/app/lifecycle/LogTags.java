/*
 * Holds the log tag that SecurityUtils derives from this class.
 */
package app.lifecycle;

import app.security.SecurityUtils;

public abstract class LogTags {
	public static final String TAG = SecurityUtils.getLogTag(LogTags.class);
}
