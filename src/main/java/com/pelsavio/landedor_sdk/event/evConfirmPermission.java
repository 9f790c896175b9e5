/*
 * Carries the answer to a remote-assistance request, together with the request's seq and the URL
 * the result goes to. Each setter returns the event so it is built in one chain.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * The user's answer to a remote-assistance request.
 */
public class evConfirmPermission {
    /**
     * The answer is kept as a string, not a boolean, so the sender decides its values.
     */
    private String isAgress;
    private String resultUrl;
    private String seq;

    public evConfirmPermission() {
    }

    public String getIsAgress() {
        return isAgress;
    }

    public evConfirmPermission setIsAgress(String isAgress) {
        this.isAgress = isAgress;
        return this;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public evConfirmPermission setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
        return this;
    }

    public String getSeq() {
        return seq;
    }

    public evConfirmPermission setSeq(String seq) {
        this.seq = seq;
        return this;
    }
}
