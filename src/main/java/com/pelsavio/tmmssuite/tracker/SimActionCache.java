/*
 * These static fields stay null until some caller stores the actions. A reader must either check
 * for null or run after that store has happened.
 */
package com.pelsavio.tmmssuite.tracker;

import androidx.emoji2.text.SimCheckAction;

/**
 * The SIM-check actions, made once and shared by every SIM watch of MainService.
 */
public final class SimActionCache {
    public static SimCheckAction firstChangeAction;
    public static SimCheckAction secondChangeAction;
    public static SimCheckAction lockedAction;
    public static SimCheckAction insertedAction;
    public static SimCheckAction removedAction;
    public static SimCheckAction unchangedAction;

    private SimActionCache() {
    }
}
