/*
 * Wraps password-based key derivation and AES with hex encoding. encrypt and encryptToHex refuse
 * to work until the static salt is set, derive a 256-bit key from the token with deriveKey, then
 * run aesDecrypt or aesEncrypt and convert between bytes and uppercase hex with hexToBytes and
 * toHex. encrypt, encryptToHex, aesEncrypt and aesDecrypt catch exceptions, log them and return
 * null, so callers must check for null.
 */
package app.privacy;

import android.text.TextUtils;
import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.misc2.CrossPromotionUtils;

import app.valrirex.ValriRexUtils;

public abstract class AesCrypto {

    public static final String TAG = ValriRexUtils.logTag(AesCrypto.class);

    /**
     * Hex text decoded by hexToBytes into the PBE salt; encrypt and encryptToHex return null while
     * it is null or empty.
     */
    public static String salt = null;

    /**
     * Reverses encryptToHex: toBeDecrypt is hex that hexToBytes turns into ciphertext, and the
     * plaintext bytes become a String in the platform default charset.
     */
    public static String encrypt(String token, String toBeDecrypt) {
        try {
            if (TextUtils.isEmpty(salt)) {
                if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, "encrypt salt is null.");
                return null;
            }
            byte[] key = deriveKey(token);
            byte[] decrypted = aesDecrypt(key, hexToBytes(toBeDecrypt));
            if (decrypted != null) {
                return new String(decrypted);
            }
            return null;
        } catch (NoSuchAlgorithmException e) {
            if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Each byte yields two uppercase digits, high nibble first; masking with 0x0f after the
        // shift drops the sign-extension bits, so byte -1 (0xFF) gives "FF" and not a negative
        // index.
        final char[] hexDigits = "0123456789ABCDEF".toCharArray();
        StringBuffer sb = new StringBuffer(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(hexDigits[(bytes[i] >> 4) & 0x0f]).append(
                    hexDigits[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String encryptToHex(String token, String toBeEncrypted) {
        try {
            if (TextUtils.isEmpty(salt)) {
                if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, "encrypt salt is null.");
                return null;
            }
            byte[] key = deriveKey(token);
            // getBytes uses the platform default charset, matching new String in encrypt; a null
            // toBeEncrypted throws inside the try and ends in a null result.
            byte[] encrypted = aesEncrypt(key, toBeEncrypted.getBytes());
            if (encrypted == null || encrypted.length == 0) {
                if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, "encrypt completed, but result is null.");
                return null;
            }
            String result = toHex(encrypted);
            return result;
        } catch (NoSuchAlgorithmException e) {
            if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            if(CrossPromotionUtils.errorLogEnabled) Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static byte[] aesDecrypt(byte[] key, byte[] toBeDecrypt) {
        try {
            // Create a Secret Key instance from the decryption key bytes
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

            // Instantiate a new cipher to decrypt with (AES)
            Cipher cipher = Cipher.getInstance("AES");

            // Initialize the cipher to decrypt with the above key
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            // return decrypted result
            return cipher.doFinal(toBeDecrypt);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            // Unlike encrypt and encryptToHex, these handlers log whatever errorLogEnabled says.
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    public static byte[] aesEncrypt(byte[] key, byte[] toBeEncrypted) {
        try {
            SecretKeySpec skeySpec;
            skeySpec = new SecretKeySpec(key, "AES");
            // Cipher.getInstance("AES") uses the provider's default mode and padding, so data
            // round-trips only when aesEncrypt and aesDecrypt run with the same provider defaults.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            return cipher.doFinal(toBeEncrypted);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Generate key for password using password based encryption cipher.
     */
    public static byte[] deriveKey(String password) throws
            NoSuchAlgorithmException, InvalidKeySpecException {
        int iterationCount = 100;
        // keyLength is in bits, so 256 asks for 32 key bytes, a length AES accepts.
        int keyLength = 256;
        String algorithm = "";
        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        // The salt is decoded from the static hex string on each call; hexToBytes would throw on a
        // null salt, which is why callers test salt first.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), hexToBytes(salt), iterationCount, keyLength);
        SecretKey mKey = factory.generateSecret(spec);
        // Only the raw key bytes are returned, and aesEncrypt and aesDecrypt wrap them in a new
        // SecretKeySpec.
        return new SecretKeySpec(mKey.getEncoded(), "AES").getEncoded();
    }

    /**
     * Reads two hex digits per byte, so "0AFF" gives {0x0A, (byte) 0xFF}: Integer.valueOf parses
     * 255 and byteValue wraps it to -1. An odd trailing character is ignored, and a non-hex pair
     * throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        int byteLen = hex.length() / 2;
        byte[] bytes = new byte[byteLen];
        for (int i = 0; i < bytes.length; i++) {
            int start = i * 2;
            bytes[i] = Integer.valueOf(hex.substring(start, start + 2), 16)
                    .byteValue();
        }
        return bytes;
    }
}
