/*
 * Chrome client for a WebView. When built with kind 3, it logs each page console message under the
 * AppAuthWebView tag and posts an InvalidCredentialEvent to the event bus if the text mentions an
 * invalid credential. Every other kind only defers to the base handler, and both paths return
 * whatever the base handler returns.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import credential.InvalidCredentialEvent;
import debug.DebugLog;
import events.CoroutineScopes;
import events.EventBus;

public final class ConsoleLogWebChromeClient extends WebChromeClient {
    /**
     * Fixed at construction; only the value 3 adds the logging and the credential check.
     */
    public final int kind;

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        switch (kind) {
            case 3:
                DebugLog.log("received msg: ", consoleMessage != null ? consoleMessage.message() : null, "AppAuthWebView");
                // a console message containing "invalid credential" (any case) posts the credential event
                boolean invalidCredential = false;
                // A null message or null message text leaves the flag false, so no event is
                // posted.
                if (consoleMessage != null) {
                    String message = consoleMessage.message();
                    if (message != null && kotlin.text.StringsKt.contains(message, "invalid credential", true)) {
                        invalidCredential = true;
                    }
                }
                if (invalidCredential) {
                    EventBus.post(CoroutineScopes.getEventBus(), new InvalidCredentialEvent());
                }
                return super.onConsoleMessage(consoleMessage);
            default:
                return super.onConsoleMessage(consoleMessage);
        }
    }

    public ConsoleLogWebChromeClient(int kind) {
        this.kind = kind;
    }
}
