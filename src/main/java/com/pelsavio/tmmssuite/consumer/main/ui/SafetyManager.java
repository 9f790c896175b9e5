package com.pelsavio.tmmssuite.consumer.main.ui;

/**
 * Event: log collection was switched on or off, so the settings screen refreshes its send-log row.
 */
public final class SafetyManager {
}
