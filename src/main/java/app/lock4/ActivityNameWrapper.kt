/*
 * Carries one activity name string as a read-only property.
 */
package app.lock4

class ActivityNameWrapper(val activityName: String)
