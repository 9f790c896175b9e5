/*
 * Holds a dialog's title, body and confirm-button label. Each setter returns the event so it is
 * built in one chain, and any field left unset stays null.
 */
package com.pelsavio.landedor_sdk.event;

/**
 * An error to show in a plain dialog.
 */
public class evErrorDialog {
    private String title;
    private String content;
    /**
     * Label of the confirm button.
     */
    private String confirmButton;

    public evErrorDialog() {
    }

    public String getTitle() {
        return title;
    }

    public evErrorDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public evErrorDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public String getConfirmButton() {
        return confirmButton;
    }

    public evErrorDialog setConfirmButton(String confirmButton) {
        this.confirmButton = confirmButton;
        return this;
    }
}
