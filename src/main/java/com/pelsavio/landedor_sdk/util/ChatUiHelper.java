/*
 * Wires the chat screen's input views into one fluent helper made by with() and the bind calls.
 * The add button's listener reads addLayout and bottomLayout when it is clicked, so both must be
 * bound before the user can press it. configEnableStatus uses the text, send, mic and add views
 * without null checks, so all of them must be bound first. Only the keyboard helpers and
 * hideBottomLayout tolerate unbound views.
 */
package com.pelsavio.landedor_sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The chat screen's input area: text field, send, mic and add buttons and the add panel.
 */
public class ChatUiHelper {
    private final Activity activity;
    private final InputMethodManager inputManager;
    private LinearLayout contentLayout;
    private EditText editText;
    private RelativeLayout bottomLayout;
    private View addLayout;
    private ImageButton addButton;
    private ImageButton sendButton;
    private ImageButton micButton;

    /**
     * Private, so instances come only through with(). The InputMethodManager is fetched once here.
     */
    private ChatUiHelper(Activity activity) {
        this.activity = activity;
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static ChatUiHelper with(Activity activity) {
        return new ChatUiHelper(activity);
    }

    public ChatUiHelper bindContentLayout(LinearLayout layout) {
        this.contentLayout = layout;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout layout) {
        this.bottomLayout = layout;
        return this;
    }

    public ChatUiHelper bindAddLayout(View layout) {
        this.addLayout = layout;
        return this;
    }

    /**
     * The add button opens and closes the add panel, while it is enabled.
     */
    public ChatUiHelper bindToAddButton(ImageButton button) {
        this.addButton = button;
        // A click on an open panel closes it without raising the keyboard. A click on a closed
        // panel hides the keyboard first, so the two do not both take the screen, and then shows
        // the panel with its bottom container.
        button.setOnClickListener(v -> {
            if (addLayout.getVisibility() == View.VISIBLE) {
                hideBottomLayout(false);
            } else {
                hideSoftInput();
                addLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    public ChatUiHelper bindSendButton(ImageButton button) {
        this.sendButton = button;
        return this;
    }

    public ChatUiHelper bindMicButton(ImageButton button) {
        this.micButton = button;
        return this;
    }

    /**
     * Enables or disables the whole input: text, send, mic and add.
     */
    public void configEnableStatus(boolean enabled) {
        // Disabling also closes the add panel, so it cannot stay open with a dead add button.
        editText.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        micButton.setEnabled(enabled);
        addButton.setEnabled(enabled);
        if (!enabled) {
            hideBottomLayout(false);
        }
    }

    /**
     * Enables or disables typing only (text, send and mic).
     */
    public void configEnableStatus2(boolean enabled) {
        // The add button keeps its state; configAddChatBtnStatus controls it separately.
        editText.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        micButton.setEnabled(enabled);
    }

    public void configAddChatBtnStatus(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    /**
     * Hides only the add panel; bottomLayout stays as it is. Raising the keyboard is optional.
     */
    public void hideBottomLayout(boolean showSoftInput) {
        if (addLayout != null) {
            addLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput2();
        }
    }

    public void hideSoftInput() {
        // Does nothing until an input manager and a text field exist.
        if (inputManager != null && editText != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public void showSoftInput2() {
        // Focus comes first because showSoftInput needs the view to be focused. SHOW_IMPLICIT
        // marks the request as not explicitly made by the user.
        editText.requestFocus();
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
