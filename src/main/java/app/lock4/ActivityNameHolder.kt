/*
 * Wraps one activity name string in an immutable holder object.
 */
package app.lock4

class ActivityNameHolder(val activityName: String)
