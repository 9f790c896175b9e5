/*
 * Reads one battery saver item switch from the "smart_screen" MMKV store on each call, and returns
 * defaultValue when the key is absent.
 */
package state;

import com.tencent.mmkv.MMKV;

/**
 * Which connections a battery saver mode turns off ("ITEM_TURN_OFF_BLUETOOTH" ...), kept with the
 * smart-screen settings.
 */
public class ItemSettings {
    public boolean getBoolean(String key, boolean defaultValue) {
        return MMKV.mmkvWithID("smart_screen").getBoolean(key, defaultValue);
    }
}
