/*
 * Provides three AES string helpers. decryptCbc decodes hex input with a hex key that is looked up
 * once and cached, plus the fixed iv. decryptEcb and encryptEcb use the bytes of the keyFour
 * constant as the key and exchange Base64 text. All three print exceptions and return null on
 * failure.
 */
package app.crypto;

import sss.ResultUtils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import support.AppConstants;

public abstract class CipherUtil {
    /**
     * Sixteen bytes, the AES block size that a CBC IvParameterSpec must match.
     */
    public static final byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    public static final String key = AppConstants.keyFour;
    public static byte[] cachedKey = null;

    public static String decryptCbc(String str) {
        byte[] doFinal = null;
        try {
            synchronized (CipherUtil.class) {
                // Checked under the class lock, so the key is looked up and decoded only once per
                // process.
                if (cachedKey == null) {
                    cachedKey = ResultUtils.hexToBytes(ResultUtils.lookupValue("PelsaVio/marskey"));
                }
            }
            byte[] keyBytes = cachedKey;
            byte[] bytes = ResultUtils.hexToBytes(str);
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
                Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
                instance.init(2, secretKeySpec, new IvParameterSpec(iv));
                doFinal = instance.doFinal(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If decryption failed, doFinal is still null, and new String(null) throws; the outer
            // catch then returns null.
            return new String(doFinal);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static String decryptEcb(String str) {
        String str2;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(2, new SecretKeySpec(key.getBytes(), "AES"));
            // Base64 flag 3 is NO_PADDING | NO_WRAP, which matches what encryptEcb produces, so
            // its output decrypts here.
            str2 = new String(cipher.doFinal(Base64.decode(str, 3)));
        } catch (Exception e) {
            e.printStackTrace();
            str2 = null;
        }
        return str2;
    }

    public static String encryptEcb(String str) {
        String str2 = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            cipher.init(1, new SecretKeySpec(key.getBytes(), "AES"));
            str2 = Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str2;
    }
}
