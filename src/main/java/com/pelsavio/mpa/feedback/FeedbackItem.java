package com.pelsavio.mpa.feedback;

import localscan.LocalScanDao;

/**
 * One queued submission, whose token names its archive, Mpa_{token}.pb.
 */
public final class FeedbackItem {
    public String token;
    public String data;
    public int type; // 2 - single file, 3 - text, otherwise a folder
    public FeedbackListener listener;
    public LocalScanDao key;

    public FeedbackItem() {}
}
