/*
 * A live view of one address in EmailStore's store. The value is read on every getValue call and
 * is 0 when unset; setValue writes at once and returns the previous value.
 */
package prefs;

import java.util.Map;

/**
 * A stored secondary email address with the time it was added.
 */
public final class EmailEntry implements Map.Entry<String, Long> {
    public final String email;

    public EmailEntry(String email) {
        this.email = email;
    }

    @Override
    public String getKey() {
        return email;
    }

    @Override
    public Long getValue() {
        return EmailStore.prefs.getLong(email, 0L);
    }

    @Override
    public Long setValue(Long value) {
        Long old = getValue();
        EmailStore.prefs.putLong(email, value);
        return old;
    }
}
