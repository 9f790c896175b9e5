/*
 * Opens the MMKV store "LICENSE_SHARED" once, at class load, for license code.
 */
package app.license;

import com.tencent.mmkv.MMKV;

public abstract class LicenseStore {
    public static final MMKV store;
    
    static {
        store = MMKV.mmkvWithID("LICENSE_SHARED");
    }
}
