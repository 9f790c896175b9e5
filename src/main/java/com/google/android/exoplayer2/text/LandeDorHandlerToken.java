/*
 * Holds only the case number it was built with and has no behaviour, so only its identity and
 * caseId can matter to anyone holding it.
 */
package com.google.android.exoplayer2.text;

/**
 * A handler object handed to the chat support SDK (LandeDorHelper.logHandler, case 29) and the
 * provider type of SecurityUtils.service; no member is called on it.
 */
public final class LandeDorHandlerToken {
    public final int caseId;

    public LandeDorHandlerToken(int caseId) {
        this.caseId = caseId;
    }
}
