/*
 * Holds a blank-string test and a helper that turns a seed into its SHA-256 digest in hex.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Converters {
    private Converters() {
    }

    public static boolean isNotEmptyString(String s) {
        // Whitespace-only text counts as empty, so "  " gives false.
        return s != null && s.trim().length() > 0;
    }

    /** The hex SHA-256 of the seed, used as an encryption salt. */
    public static String computeSalt(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first, so the 32 digest
                // bytes give 64 characters; the masks undo the sign extension of negative bytes.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
