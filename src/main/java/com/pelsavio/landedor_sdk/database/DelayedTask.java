/*
 * Runs one of two deferred actions chosen by kind, casting owner and argument to what that kind
 * needs. Kind 9 updates MainService's notification, kind 19 resumes ControlFragmentB's first
 * start, and any other kind does nothing.
 */
package com.pelsavio.landedor_sdk.database;

import com.pelsavio.tmmssuite.consumer.MainService;

import app.ui.listeners.ControlFragmentB;
import prefs.AppPrefs;

/**
 * Delayed work posted by several screens, by kind:
 * 9 (MainService, reason): the ongoing notification is brought in line with its setting;
 * 19 (ControlFragmentB, source): the parental controls' first start goes on.
 */
public class DelayedTask implements Runnable {
    private final int kind;
    private final Object owner;
    private final Object argument;

    public DelayedTask(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 9: {
                // If the owner or argument is the wrong type for this kind, the cast fails here
                // with a ClassCastException.
                MainService service = (MainService) owner;
                // The notification is changed only when the setting and the service's foreground
                // state differ, so a repeated post with nothing changed does nothing.
                if (AppPrefs.isOngoingNotificationEnabled() != service.isForeground) {
                    MainService.updateNotification(service, "set", (String) argument);
                }
                break;
            }
            case 19:
                ((ControlFragmentB) owner).onFirstStart((String) argument);
                break;
            default:
                break;
        }
    }
}
