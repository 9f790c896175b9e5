/*
 * Carries one outgoing message, its text or its image or video URL, plus two flags. Each setter
 * returns the event so it is built in one chain.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * Asks the chat service to send a message: text, image or video.
 */
public class evSendMsg {
    private String msg;
    private String imageUrl;
    private String videoUrl;
    /**
     * False unless set.
     */
    private boolean silentMode;
    /**
     * A Boolean, not a boolean, so it can be left null, which differs from false; readers that
     * unbox it must check for null first.
     */
    private Boolean stopRemote;

    public evSendMsg() {
    }

    public String getMsg() {
        return msg;
    }

    public evSendMsg setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public evSendMsg setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public evSendMsg setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public evSendMsg setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
        return this;
    }

    public Boolean getStopRemote() {
        return stopRemote;
    }

    public evSendMsg setStopRemote(Boolean stopRemote) {
        this.stopRemote = stopRemote;
        return this;
    }
}
