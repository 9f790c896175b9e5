package com.pelsavio.mpa.feedback;

/**
 * Has no methods. sendFinishCallback casts it to FeedbackEngineSession.
 */
public interface SendFinishCallback {
}
