/*
 * Carries the outcome and the seq of the message it concerns, both fixed at construction. desc and
 * detail are optional: they are set by chained setters and are null otherwise.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The outcome of a sent message (seq): OK, or failed with a description and detail.
 */
public class evShowInfo {
    /**
     * There are exactly two outcomes.
     */
    public enum InfoType { OK, FAIL }

    private InfoType type;
    private String desc;
    private String detail;
    private String seq;

    public evShowInfo(InfoType type, String seq) {
        this.type = type;
        this.seq = seq;
    }

    public InfoType getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public evShowInfo setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public evShowInfo setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getSeq() {
        return seq;
    }
}
