/*
 * Three reminder kinds, each carrying a fixed integer code from 0 to 2.
 */
package app.notice.model;

public enum ReminderType {
    SUBSCRIPTION(0),
    DETECTION(1),
    RECOMMEND(2);
    
    public final int code;

    ReminderType(int code) {
        this.code = code;
    }
}
