/*
 * Receives one FeedbackResult per feedback item, on success or failure.
 */
package com.pelsavio.mpa.feedback;

public interface FeedbackListener {
    void onResult(FeedbackResult result);
}
