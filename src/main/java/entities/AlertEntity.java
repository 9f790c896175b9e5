/*
 * Immutable holder of one list entry: all four fields are set once in the constructor, and callers
 * read them directly.
 */
package entities;

/**
 * One row of WtpBWList: a user's approved or blocked URL pattern with its name; type is the list
 * (wtp_list_type).
 */
public final class AlertEntity {
    public final String id;
    public final String url;
    public final String name;
    public final int type;

    public AlertEntity(String id, String url, String name, int type) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.type = type;
    }
}
