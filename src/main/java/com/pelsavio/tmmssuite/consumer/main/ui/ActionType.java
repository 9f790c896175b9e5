/*
 * Four action kinds, from NORMAL to SECURITY_SCAN, with no fields or methods.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

public enum ActionType {
    NORMAL,
    UPDATE_PATTERN,
    HEALTH_CHECK,
    SECURITY_SCAN
}
