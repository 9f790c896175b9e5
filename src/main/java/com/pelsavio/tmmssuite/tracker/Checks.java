/*
 * checkNotNull returns its argument unchanged, so a call can be inlined. A null value throws
 * NullPointerException with the string form of name as its message.
 */
package com.pelsavio.tmmssuite.tracker;

/**
 * Argument checks that name the missing argument.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T value, Object name) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(name));
        }
        return value;
    }
}
