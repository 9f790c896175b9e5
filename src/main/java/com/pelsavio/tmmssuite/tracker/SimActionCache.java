package com.pelsavio.tmmssuite.tracker;

import androidx.emoji2.text.q_2;

/**
 * The SIM-check actions, made once and shared by every SIM watch of MainService.
 */
public final class SimActionCache {
    public static q_2 firstChangeAction;
    public static q_2 secondChangeAction;
    public static q_2 lockedAction;
    public static q_2 insertedAction;
    public static q_2 removedAction;
    public static q_2 unchangedAction;

    private SimActionCache() {
    }
}
