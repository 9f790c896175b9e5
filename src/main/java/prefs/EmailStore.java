/*
 * Keeps the secondary addresses in an MMKV store, with a cached copy of its keys in emails. The
 * constructor seeds a fake1 placeholder into an empty store. replaceEmail swaps a slot's key for a
 * new address while keeping that slot's added time. Both lock on the same interned string literal,
 * so their check-then-write steps never run at the same time.
 */
package prefs;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The secondary email addresses: each address is a key whose value is the time it was added.
 * Empty slots are kept as "fake1" / "fake2", so the list always shows two rows.
 */
public final class EmailStore {
    public static final int MAX_EMAILS = 2;
    public static final MMKV prefs = MMKV.mmkvWithID("secondary_email_preference");

    public final Context context;
    public final ArrayList<String> emails = new ArrayList<>();

    public EmailStore(Context context) {
        this.context = context;
        synchronized ("secondary_email_preference") {
            if (getEmailCount() == 0) {
                prefs.putLong("fake1", System.currentTimeMillis());
            }
        }
        reload();
    }

    /**
     * An empty value or a placeholder slot.
     */
    public static boolean isBlank(String email) {
        return TextUtils.isEmpty(email) || email.startsWith("fake");
    }

    /**
     * Number of stored keys, placeholders included.
     */
    public static int getEmailCount() {
        String[] keys = prefs.allKeys();
        return keys == null ? 0 : keys.length;
    }

    private void reload() {
        emails.clear();
        String[] keys = prefs.allKeys();
        if (keys != null) {
            emails.addAll(Arrays.asList(keys));
        }
    }

    private int realEmailCount() {
        int count = 0;
        for (String email : emails) {
            if (!isBlank(email)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Puts newEmail in the place of oldEmail (a placeholder or a stored address), keeping its
     * position. Returns -2 when newEmail is already stored, -1 when no slot is free, else 0.
     */
    public int replaceEmail(String oldEmail, String newEmail) {
        synchronized ("secondary_email_preference") {
            reload();
            if (!TextUtils.equals(oldEmail, newEmail) && emails.contains(newEmail)) {
                return -2;
            }
            long addedTime = System.currentTimeMillis();
            // Replacing an existing key carries over its added time and removes the old key, so
            // the number of keys stays the same. For example, [fake1] with ("fake1", "a@b") leaves
            // [a@b] holding fake1's time.
            if (!TextUtils.isEmpty(oldEmail) && emails.contains(oldEmail)) {
                addedTime = prefs.getLong(oldEmail, addedTime);
                prefs.removeValueForKey(oldEmail);
            } else if (!isBlank(newEmail) && realEmailCount() >= MAX_EMAILS) {
                return -1;
            }
            prefs.putLong(newEmail, addedTime);
            // Reloaded so that emails matches the store after the write.
            reload();
            return 0;
        }
    }
}
