/*
 * Delayed end-of-session step that clears the activity's wait-for-send flag through the outer
 * listener, then posts a non-quiet user termination event on the default EventBus.
 */
package com.pelsavio.landedor_sdk.activity;

import com.pelsavio.landedor_sdk.event.evTerminateSessionByUser;

import org.greenrobot.eventbus.EventBus;

class ChatMainActivity$12$1 implements Runnable {

    final ChatMainActivity$12 outer;

    public ChatMainActivity$12$1(ChatMainActivity$12 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.waitForSendMsg = false;
        EventBus.getDefault().post(new evTerminateSessionByUser().setQuietClose(false));
    }
}
