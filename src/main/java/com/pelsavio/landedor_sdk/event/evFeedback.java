/*
 * Carries a rating and a free comment, both as strings and keyed by seq; setters return the event
 * so it is filled in one chain.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The user's rating and comment of the session.
 */
public class evFeedback {
    private String seq;
    /**
     * Kept as text, so the sender chooses its format.
     */
    private String rating;
    private String comment;

    public evFeedback() {
    }

    public String getSeq() {
        return seq;
    }

    public evFeedback setSeq(String seq) {
        this.seq = seq;
        return this;
    }

    public String getRating() {
        return rating;
    }

    public evFeedback setRating(String rating) {
        this.rating = rating;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public evFeedback setComment(String comment) {
        this.comment = comment;
        return this;
    }
}
