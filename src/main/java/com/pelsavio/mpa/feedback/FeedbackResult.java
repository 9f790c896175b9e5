/*
 * Outcome handed to FeedbackListener: the item's data, a success flag and a failure code.
 */
package com.pelsavio.mpa.feedback;

public final class FeedbackResult {
    public String fileName;
    public boolean success;
    public int errorCode;

    public FeedbackResult() {
    }
}
