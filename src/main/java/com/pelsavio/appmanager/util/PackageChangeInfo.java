/*
 * Holds an immutable pair: a package name and the broadcast action reported for it. The
 * constructor does not check either value, so both can be null.
 */
package com.pelsavio.appmanager.util;

/**
 * A package that was removed from the device, with why (the broadcast action that told of it).
 */
public final class PackageChangeInfo {
    public final String packageName;
    public final String reason;

    public PackageChangeInfo(String packageName, String reason) {
        this.packageName = packageName;
        this.reason = reason;
    }
}
