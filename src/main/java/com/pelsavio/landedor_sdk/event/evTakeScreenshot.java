/*
 * Carries whether capture was granted, the request's seq and result URL, and whether a screenshot
 * is to be taken. Setters chain, and both flags are false unless set.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Screen capture permission result for remote assistance.
 */
public class evTakeScreenshot {
    private boolean granted;
    private String seq;
    private String resultUrl;
    /**
     * Kept apart from granted, so a grant can be reported without a capture being asked for.
     */
    private boolean needTakeScreen;

    public evTakeScreenshot() {
    }

    public boolean isGranted() {
        return granted;
    }

    public evTakeScreenshot setGranted(boolean granted) {
        this.granted = granted;
        return this;
    }

    public String getSeq() {
        return seq;
    }

    public evTakeScreenshot setSeq(String seq) {
        this.seq = seq;
        return this;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public evTakeScreenshot setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
        return this;
    }

    public boolean isNeedTakeScreen() {
        return needTakeScreen;
    }

    public evTakeScreenshot setNeedTakeScreen(boolean needTakeScreen) {
        this.needTakeScreen = needTakeScreen;
        return this;
    }
}
