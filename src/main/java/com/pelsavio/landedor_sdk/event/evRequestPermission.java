/*
 * Carries the request's seq and the URL the answer goes to, with chained setters;
 * evConfirmPermission has matching seq and resultUrl fields for the answer.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Support asks for remote assistance; the answer goes to url.
 */
public class evRequestPermission {
    private String url;
    private String seq;

    public evRequestPermission() {
    }

    public String getUrl() {
        return url;
    }

    public evRequestPermission setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getSeq() {
        return seq;
    }

    public evRequestPermission setSeq(String seq) {
        this.seq = seq;
        return this;
    }
}
