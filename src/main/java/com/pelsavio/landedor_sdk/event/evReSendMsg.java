/*
 * Wraps the failed MsgEntry, fixed at construction, so the service resends that same entry.
 */
package com.pelsavio.landedor_sdk.event;

import com.pelsavio.landedor_sdk.database.MsgEntry;

/**
 * Asks the chat service to send a failed message again.
 */
public class evReSendMsg {
    private final MsgEntry entry;

    public evReSendMsg(MsgEntry entry) {
        this.entry = entry;
    }

    public MsgEntry getEntry() {
        return entry;
    }
}
