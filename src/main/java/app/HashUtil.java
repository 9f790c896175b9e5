/*
 * Turns text or bytes into lower-case hex through the JDK's MessageDigest and Mac. The byte form
 * takes only a digest name. The text form encodes the text as UTF-8 and falls back to an HMAC
 * keyed by the second argument when no digest has that name. The other public methods are aliases
 * of these two, and no state is shared between calls.
 */
package app;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes as lower-case hex. The second text argument is the digest algorithm ("MD5", "SHA-1",
 * "SHA-256"); any other text is a purpose key ("uidForWtp", "trackuserid"), and the text is then
 * hashed with HMAC-SHA256 under that key, so that one GUID gives a different id for each purpose.
 * All return null for null input.
 */
public final class HashUtil {

    private HashUtil() {
    }

    /** The hex digest of the bytes, or null when the algorithm is unknown. */
    public static String hash(String algorithm, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // Each call gets a new MessageDigest, so concurrent callers never share one.
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (NoSuchAlgorithmException e) {
            Utils.logSevereTagged("HashUtil", "no algorithm " + algorithm);
            return null;
        }
    }

    public static String hash(String text, String algorithmOrKey) {
        if (text == null) {
            return null;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        try {
            // The digest lookup comes first, so a purpose key spelled like a digest name, such as
            // "SHA-256", gives a plain digest instead of an HMAC.
            return toHex(MessageDigest.getInstance(algorithmOrKey).digest(data));
        } catch (NoSuchAlgorithmException e) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                // The key bytes are the UTF-8 form of the purpose text, so the same GUID with two
                // purposes gives two unrelated ids.
                mac.init(new SecretKeySpec(algorithmOrKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                return toHex(mac.doFinal(data));
            } catch (Exception e2) {
                // Any Mac failure gives null, the same result as null text.
                return null;
            }
        }
    }

    public static String digest(String algorithm, byte[] data) {
        return hash(algorithm, data);
    }

    public static String digest(String text, String algorithmOrKey) {
        return hash(text, algorithmOrKey);
    }

    public static String hashBytes(String algorithm, byte[] data) {
        return hash(algorithm, data);
    }

    public static String getHashED(String algorithm, byte[] data) {
        return hash(algorithm, data);
    }

    public static String hashString(String text, String algorithmOrKey) {
        return hash(text, algorithmOrKey);
    }

    public static String compute(String text, String algorithmOrKey) {
        return hash(text, algorithmOrKey);
    }

    /**
     * Each byte becomes two digits, high nibble first. For byte 0xAF, (b >> 4) & 0xf = 10 gives
     * 'a' and b & 0xf = 15 gives 'f', so the result is "af". The mask removes sign extension from
     * negative bytes.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
