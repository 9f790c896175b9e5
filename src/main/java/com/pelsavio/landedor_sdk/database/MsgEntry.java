/*
 * Plain data holder for one msg_table row, read and written field by field by MsgDao_Impl. The int
 * constants give the meaning of stored messageType and isSent values. isMySelf groups types 1, 3
 * and 5, and the constructor with arguments puts its single URL into the image or video field
 * according to the type.
 */
package com.pelsavio.landedor_sdk.database;

import androidx.annotation.NonNull;

public class MsgEntry{

    /**
     * The no-argument constructor leaves this null, so it must be set before insert because
     * msg_table declares _id NOT NULL and primary key.
     */
    @NonNull
    private String _id;
    private String token;
    private String sequence;
    private int messageType;
    private String messageText;
    private String imageUrl;
    private String videoUrl;
    private Long mDate;

    private boolean stopremote;

    /**
     * Holds one of the SENTSTATUS values below; the no-argument constructor starts it at
     * SENTSTATUS_SENDING (0).
     */
    private int isSent;
    public static final int SENTSTATUS_SENDING = 0;
    public static final int SENTSTATUS_DONE = 1;
    public static final int SENTSTATUS_FAILURE = 2;

    private boolean state;


    /**
     * These are the messageType values. MsgDao_Impl.getSelfMediaMsg selects 3 and 5 by number, so
     * renumbering them would change what that query returns.
     */
    public static final int TYPE_MYSELF_TEXT = 1;
    public static final int TYPE_FRIEND_TEXT = 2;
    public static final int TYPE_MYSELF_IMAGE = 3;
    public static final int TYPE_FRIEND_IMAGE = 4;
    public static final int TYPE_MYSELF_VIDEO = 5;
    public static final int TYPE_FRIEND_VIDEO = 6;
    public static final int TYPE_STATUS = 7;
    public static final int TYPE_START_QUESTION = 8;
    public static final int TYPE_REMOTE_ASSISTANCE = 9;
    public static final int TYPE_SEPERATE_LINE = 10;
    public static final int TYPE_OPEN_SYSTEM_PREFERENCE = 11;
    public static final int TYPE_OFFDUTY_TEXT = 12;

    /**
     * Starts with an empty sequence instead of null and with state true. messageType stays 0,
     * which matches none of the TYPE constants.
     */
    public MsgEntry() {
        this.sequence = "";
        this.isSent = 0;
        this.state = true;
    }

    public Long getDate() {
        return mDate;
    }

    public String getId() {
        return this._id;
    }

    public String getImageUrl() { return imageUrl; }

    public int getIsSent() {
        return isSent;
    }

    public String getMessageText() {
        return messageText;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getSequence() {
        return sequence;
    }

    public boolean getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public String getVideoUrl() { return videoUrl; }

    public boolean isMySelf() {
        // True only for types 1, 3 and 5; every other value, including the default 0, gives false.
        return this.messageType == TYPE_MYSELF_TEXT || this.messageType == TYPE_MYSELF_IMAGE || this.messageType == TYPE_MYSELF_VIDEO;
    }

    public boolean isStopremote() {
        return stopremote;
    }

    public void setDate(Long date) {
        this.mDate = date;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSequence(String sequence) { this.sequence = sequence; }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setStopremote(boolean stopremote) {
        this.stopremote = stopremote;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    /**
     * stopremote is unboxed into a boolean field, so it must not be null. _id is left null and
     * must be set before insert.
     */
    public MsgEntry(String token, String sequence, int messageType, String messageText, String videoUrl, Long date, Boolean stopremote, int isSent) {
        this.token = token;
        this.sequence = sequence;
        this.messageType = messageType;
        this.messageText = messageText;
        // The media URL goes to imageUrl or videoUrl depending on the message type
        if (messageType == TYPE_MYSELF_IMAGE || messageType == TYPE_FRIEND_IMAGE) {
            this.imageUrl = videoUrl;
        } else if (messageType == TYPE_MYSELF_VIDEO || messageType == TYPE_FRIEND_VIDEO) {
            this.videoUrl = videoUrl;
        }
        // Types other than the four image and video ones ignore the URL argument and keep both URL
        // fields null.
        this.mDate = date;
        this.isSent = isSent;
        this.state = true;
        this.stopremote = stopremote;
    }
}
