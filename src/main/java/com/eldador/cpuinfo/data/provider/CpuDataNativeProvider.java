/*
 * Loads the cpuinfo-libs native library when the class initialises and exposes its getCpuName
 * function.
 */
package com.eldador.cpuinfo.data.provider;

import android.util.Log;

public class CpuDataNativeProvider {
    static {
        try {
            System.loadLibrary("cpuinfo-libs");
        } catch (Exception e) {
            Log.e("CpuDataNativeProvider", "load lib " + e);
        }
    }

    public static native String getCpuName();
}
