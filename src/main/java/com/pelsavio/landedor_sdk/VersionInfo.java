/*
 * Reports the SDK build both as a plain number and as a dotted string.
 */
package com.pelsavio.landedor_sdk;

public class VersionInfo {
    public static long getVersionNo() {
        return 173;
    };
    public static String getFullVerString() {
        return "1.3.173";
    }
}
