/*
 * Immutable feedback database row. The first constructor builds new records with retryNum -1 and
 * shifts the type down by one, while the second keeps values read back from the table unchanged.
 */
package com.pelsavio.mpa.feedback;

public final class FeedbackRecord {
    public final String token;
    public final int retryNum;
    public final int type;
    public final String fileName;
    public final String extra;

    public FeedbackRecord(String token, String fileName, int type, String extra) {
        this.token = token;
        this.fileName = fileName;
        this.retryNum = -1;
        this.extra = extra;

        // For example, an item of type 2 is stored as type 1, and the text path passes 3 so it
        // becomes 2.
        this.type = type - 1;

    }

    public FeedbackRecord(int retryNum, String token, int type, String fileName, String extra) {
        this.token = token;
        this.fileName = fileName;
        this.retryNum = retryNum;
        this.extra = extra;
        this.type = type;
    }
}
