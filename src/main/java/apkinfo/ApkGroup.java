/*
 * A mutable group with a fixed name, a raw list that callers fill, and a size total that starts at
 * 0 until callers add to it.
 */
package apkinfo;

import java.util.ArrayList;

/**
 * A group of installer (APK) files in the APK list, with their total size in bytes.
 */
public final class ApkGroup {
    public final String name;
    public final ArrayList items = new ArrayList();
    public long size;

    public ApkGroup(String name) {
        this.name = name;
    }
}
