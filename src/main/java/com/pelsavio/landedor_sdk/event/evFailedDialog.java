/*
 * Holds the failed dialog's title, content and confirm label, filled by chained setters; any field
 * left unset stays null.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * A failure to show in the chat's failed dialog.
 */
public class evFailedDialog {
    private String title;
    private String content;
    /**
     * Label of the confirm button.
     */
    private String confirm;

    public evFailedDialog() {
    }

    public String getTitle() {
        return title;
    }

    public evFailedDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public evFailedDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public String getConfirm() {
        return confirm;
    }

    public evFailedDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }
}
