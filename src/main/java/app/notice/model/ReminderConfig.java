/*
 * Immutable holder for a reminder's priority and three parts: startTime and repeatTime are
 * TextItem values, while endTime is a NotificationData.
 */
package app.notice.model;

import text.TextItem;

public final class ReminderConfig {

    public final TextItem startTime;

    public final NotificationData endTime;

    public final TextItem repeatTime;

    public final int priority;

    public ReminderConfig(int priority, TextItem startTime, NotificationData endTime, TextItem repeatTime) {
        this.priority = priority;
        this.startTime = startTime;
        this.endTime = endTime;
        this.repeatTime = repeatTime;
    }
}
