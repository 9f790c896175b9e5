package com.pelsavio.mpa.feedback;

/**
 * Has no methods. sendFinishCallback casts it to FeedbackWorker2.
 */
public interface SendFinishCallback {
}
