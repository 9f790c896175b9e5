package com.pelsavio.mars.marssdk.scan;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of one file scan. The local scan fills "localvirusname", "localmajortype" and
 * "localminortype"; the cloud (Mars) fields are present only when the cloud answered.
 */
public final class ScanResult {
    private final String pkgName;
    private final int versionCode;
    private final String key;
    private final long scanTime;
    private final boolean localScanned;
    private final boolean marsScanned;
    private final int marsCode;
    private final boolean exception;
    private final Map<String, String> values;

    public ScanResult(String pkgName, int versionCode, String key, long scanTime, boolean localScanned,
                      boolean marsScanned, int marsCode, boolean exception, Map<String, String> values) {
        this.pkgName = pkgName;
        this.versionCode = versionCode;
        this.key = key;
        this.scanTime = scanTime;
        this.localScanned = localScanned;
        this.marsScanned = marsScanned;
        this.marsCode = marsCode;
        this.exception = exception;
        this.values = values == null ? new HashMap<>() : values;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /** The engine's task key of the scanned file; handed back on the next scan of the same file. */
    public String getKey() {
        return key;
    }

    /** Milliseconds the scan took. */
    public long getScanTime() {
        return scanTime;
    }

    public boolean isLocalScanned() {
        return localScanned;
    }

    public boolean isMarsScanned() {
        return marsScanned;
    }

    /** The cloud knew the file (code 200). */
    public boolean marsScanSuccess() {
        return marsScanned && marsCode == 200;
    }

    /** The cloud did not know the file and asked for a sample (code 404). */
    public boolean isMissingSample() {
        return marsScanned && marsCode == 404;
    }

    /** The scan could not read the file. */
    public boolean scanException() {
        return exception;
    }

    public String getValueByKey(String name) {
        return values.get(name);
    }

    @Override
    public String toString() {
        return "ScanResult(pkgName=" + pkgName + ", versionCode=" + versionCode + ", local=" + localScanned
                + ", mars=" + marsScanned + ", values=" + values + ")";
    }
}
