/*
 * Immutable holder of one update log entry; its four fields are set once in the constructor and
 * read directly.
 */
package entities;

/**
 * One row of TMUpdateLog: the result text of one pattern update.
 */
public final class UpdateLogEntity {
    public final int type;
    public final long dateCreated;
    public final String id;
    public final String message;

    public UpdateLogEntity(int type, long dateCreated, String id, String message) {
        this.type = type;
        this.dateCreated = dateCreated;
        this.id = id;
        this.message = message;
    }
}
