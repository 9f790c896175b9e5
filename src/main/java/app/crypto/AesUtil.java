/*
 * Encrypts and decrypts strings with AES, taking the key from one of two sources:
 * PBKDF2WithHmacSHA1 over a password and a looked-up salt (deriveKey), or a SHA1PRNG seeded with a
 * string (generateSeedKey). Both key functions memoize per input in static maps, synchronizing on
 * the map for each read and write, so repeated calls skip derivation. encryptToHex always uses the
 * derived key and hex-encodes the ciphertext, while decrypt hex-decodes its input and picks the
 * key source by flag. Failures other than BadPaddingException are printed and become empty or null
 * results.
 */
package app.crypto;

import sss.ResultUtils;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtil {
    /**
     * Maps each password to its 32-byte derived key; entries are never removed.
     */
    public static final HashMap keyCache = new HashMap();
    /**
     * Maps each seed string to its 16-byte generated key; entries are never removed.
     */
    public static final HashMap seedKeyCache = new HashMap();
    /**
     * Hex salt string, loaded on the first cache miss in deriveKey and then shared by every later
     * derivation.
     */
    public static String salt = null;

    /**
     * Returns "" rather than null when encryption fails; the plaintext bytes come from the
     * platform default charset.
     */
    public static String encryptToHex(String password, String str) {
        byte[] encrypt = null;
        try {
            byte[] key = deriveKey(password);
            encrypt = encryptBytes(key, str.getBytes());
            if (encrypt == null || encrypt.length == 0) {
                Log.e("AesEncryption", "encrypt completed, null");
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (encrypt == null) {
            return "";
        }
        int length = encrypt.length;
        StringBuffer stringBuffer = new StringBuffer(length * 2);
        // Each byte becomes two uppercase hex digits, high nibble first, and the & 15 drops sign
        // extension; for example, byte -1 gives "FF" and byte 10 gives "0A", so the output is
        // twice the ciphertext length.
        for (int i = 0; i < length; i++) {
            byte value = encrypt[i];
            stringBuffer.append("0123456789ABCDEF".charAt((value >> 4) & 15));
            stringBuffer.append("0123456789ABCDEF".charAt(value & 15));
        }
        return stringBuffer.toString();
    }

    public static byte[] deriveKey(String password) throws GeneralSecurityException {
        HashMap hashMap = keyCache;
        synchronized (hashMap) {
            // The lookup and the later put are separate locked steps, so two threads that miss
            // together both derive the key and the second put overwrites the first with an equal
            // value.
            if (hashMap.containsKey(password)) {
                return (byte[]) hashMap.get(password);
            }
        }
        if (salt == null) {
            salt = ResultUtils.lookupValue("PelsaVio/salt");
        }
        SecretKeyFactory instance = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        System.currentTimeMillis();
        // A 256-bit key length makes the derived key 32 bytes, which selects AES-256 in the
        // ciphers below.
        KeySpec keySpec = new PBEKeySpec(password.toCharArray(), ResultUtils.hexToBytes(salt), 100, 256);
        SecretKey secretKey = instance.generateSecret(keySpec);
        byte[] encoded = secretKey.getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(encoded, "AES");
        byte[] encoded2 = secretKeySpec.getEncoded();
        synchronized (hashMap) {
            hashMap.put(password, encoded2);
        }
        return encoded2;
    }

    /**
     * When isDeriveKey is true the key comes from PBKDF2, otherwise from the seeded generator; a
     * BadPaddingException, typically a wrong key or corrupted data, is rethrown so callers can
     * tell it apart from other failures, which return null.
     */
    public static String decrypt(String password, String str, boolean isDeriveKey) throws BadPaddingException {
        byte[] decrypt = null;
        try {
            byte[] key = isDeriveKey ? deriveKey(password) : generateSeedKey(password);
            decrypt = decryptBytes(key, ResultUtils.hexToBytes(str));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e2) {
            throw e2;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (decrypt != null) {
            return new String(decrypt);
        }
        return null;
    }

    public static byte[] decryptBytes(byte[] key, byte[] data) throws BadPaddingException {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // Mode 2 is Cipher.DECRYPT_MODE; the bare "AES" transformation uses the provider's
            // default mode and padding.
            cipher.init(2, secretKeySpec);
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            return null;
        } catch (BadPaddingException e2) {
            throw e2;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptBytes(byte[] key, byte[] data) {
        byte[] doFinal = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // Mode 1 is Cipher.ENCRYPT_MODE; every path returns doFinal, which stays null if an
            // exception occurs before it is assigned.
            cipher.init(1, secretKeySpec);
            doFinal = cipher.doFinal(data);
            if (doFinal == null || doFinal.length == 0) {
                Log.e("AesEncryption", "do encrypt result is null");
                return doFinal;
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
            return doFinal;
        } catch (Exception e2) {
            e2.printStackTrace();
            return doFinal;
        }
        return doFinal;
    }

    // Derives a deterministic key from the seed through a seeded SHA1PRNG.
    public static byte[] generateSeedKey(String seed) throws GeneralSecurityException {
        SecureRandom secureRandom;
        KeyGenerator instance;
        HashMap hashMap = seedKeyCache;
        synchronized (hashMap) {
            if (hashMap.containsKey(seed)) {
                return (byte[]) hashMap.get(seed);
            }
        }
        byte[] bytes = seed.getBytes();
        instance = KeyGenerator.getInstance("AES");
        // Asks for the "Crypto" provider by name; if it is missing, NoSuchProviderException, a
        // GeneralSecurityException, propagates, and decrypt's catch-all turns it into null.
        secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        secureRandom.setSeed(bytes);
        // A 128-bit key size makes the cached key 16 bytes, and reseeding with the same bytes
        // yields the same key.
        instance.init(128, secureRandom);
        byte[] encoded = instance.generateKey().getEncoded();
        synchronized (hashMap) {
            hashMap.put(seed, encoded);
        }
        return encoded;
    }
}
