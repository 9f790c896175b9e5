/*
 * Stores one boolean flag under wifi_check_mitm in the MMKV instance "mmkv_wifi"; the flag reads
 * false until it is set.
 */
package app.wifi2;

import com.tencent.mmkv.MMKV;

public abstract class WifiCheckStore {

    public static final MMKV store = MMKV.mmkvWithID("mmkv_wifi");

    public static boolean isMitmCheckEnabled() {
        return store.decodeBool("wifi_check_mitm", false);
    }

    public static void setMitmCheckEnabled(boolean enabled) {
        store.encode("wifi_check_mitm", enabled);
    }
}
