/*
 * Carries one incoming message: its text or its image or video URL, plus msgType, the value the
 * chat list switches on to pick a row layout. Setters chain, unset strings stay null, and msgType
 * defaults to 0.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * A message from support: text, image or video, with its chat item type.
 */
public class evRecvMsg {
    private String msg;
    private String imageUrl;
    private String videoUrl;
    private int msgType;

    public evRecvMsg() {
    }

    public String getMsg() {
        return msg;
    }

    public evRecvMsg setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public evRecvMsg setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public evRecvMsg setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public evRecvMsg setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }
}
