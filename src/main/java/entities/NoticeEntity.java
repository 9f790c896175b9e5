/*
 * Immutable holder of one cached rating answer, with every field set once in the constructor. For
 * example, an entry with dateCreated 1000 and ttl 5000 covers reads until 6000. Nothing here
 * checks expiry, so readers compare these two fields with the current time themselves.
 */
package entities;

/**
 * One row of WtpCache: a rating server answer for a URL, kept for ttl ms from dateCreated.
 */
public final class NoticeEntity {
    public final int type;
    public final int category;
    public final int level;
    public final long ttl;
    public final long dateCreated;
    public final String id;
    public final String url;
    public final int score;
    public final int wildcardLevel;

    /**
     * Arguments are stored as given, without checks, so a ttl of 0 yields an entry that is already
     * out of date.
     */
    public NoticeEntity(int type, int category, int level, long ttl, long dateCreated, String id, String url, int score, int wildcardLevel) {
        this.type = type;
        this.category = category;
        this.level = level;
        this.ttl = ttl;
        this.dateCreated = dateCreated;
        this.id = id;
        this.url = url;
        this.score = score;
        this.wildcardLevel = wildcardLevel;
    }
}
