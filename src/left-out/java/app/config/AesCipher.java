/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV that are first recovered
 * through TmEncrypt.decryptStr. encrypt pads the text with padPkcs7, turns the hex IV into bytes
 * with hexToBytes, encrypts and returns Base64. decrypt reverses this and drops the padding with
 * trim(). ControllerScopeHolder.useJavaBase64() chooses between java.util.Base64 and
 * android.util.Base64, and both methods ask it, so their output and input formats match. Both
 * methods log the exception message and return null on any failure caught inside their try block.
 */
package app.config;

import app.Utils;

import app.broadcast.ControllerScopeHolder;

import com.pelsavio.tmmssuite.encrypt.TmEncrypt;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    /**
     * Shared instance; the class has no mutable state, so one copy serves every caller.
     */
    public static final AesCipher instance = new AesCipher();
    /**
     * Log tag used when a caught exception's message is reported.
     */
    public final String tag = AesCipher.class.getSimpleName();

    public static String padPkcs7(String input) {
        int length = input.length();
        try {
            // The padding is sized from the UTF-8 byte count, not the char count, because the
            // cipher works on bytes; for example "é" is one char but two bytes.
            byte[] bytes = input.getBytes("UTF-8");
            System.out.println(bytes.length);
            length = bytes.length;
        } catch (UnsupportedEncodingException unused) {
        }
        int blockSize = 16;
        // cnt is the pad length and is always between 1 and 16. A 20-byte input gives 16 - 4 = 12,
        // and a 32-byte input gets a full block of 16 rather than 0, so the padding can always be
        // told apart from the data.
        int cnt = blockSize - (length % blockSize);
        String padding = "";
        for (int i = 0; i < cnt; i++) {
            padding = kotlinx.serialization.json.internal.a_2.p(padding).append((char) cnt).toString();
        }
        return kotlinx.serialization.json.internal.a_2.n(input, padding);
    }

    /**
     * Parses pairs of hex digits into bytes, so the output is half the string's length. For "0a1b"
     * the loop writes 0x0a, then 0x1b, and stops on its third pass because i is 4.
     */
    public static byte[] hexToBytes(String str) {
        String lowerCase = str.toLowerCase();
        int length = lowerCase.length() >> 1;
        byte[] bArr = new byte[length];
        int i = 0;
        for (int i2 = 0; i2 < lowerCase.length(); i2++) {
            // i moves two characters for every byte written, so it passes the end of the string
            // after half the loop's passes. This check returns the array at that point.
            if (i > lowerCase.length() - 1) {
                return bArr;
            }
            // The first digit of each pair becomes the high four bits of the byte and the second
            // digit fills the low four bits.
            bArr[i2] = (byte) ((byte) (Character.digit(lowerCase.charAt(i), 16) & 255) << 4
                    | (byte) (Character.digit(lowerCase.charAt(i + 1), 16) & 255));
            i += 2;
        }
        System.out.println(length);
        return bArr;
    }

    public final String decrypt(String data) {
        try {
            // The key string's UTF-8 bytes are used directly as the AES key. Anything other than
            // 16, 24 or 32 bytes makes cipher.init throw, and the method then returns null.
            String key = TmEncrypt.decryptStr("!CRYPT!523063D171DA64D2A3AD00E3B4675EEF8F710BFD40219F2759969E112DE8357979B5827E67F4B16CF104C66213B");
            String iv = TmEncrypt.decryptStr("!CRYPT!523D5698279B5B4FAEB3D77C83F96A8BA3FEE3A88227AA69B79D1E055D253DD1A29F82B7B85F1F2A2E64D6E7A6E");
            byte[] decoded = ControllerScopeHolder.useJavaBase64()
                    ? Base64.getDecoder().decode(data)
                    : android.util.Base64.decode(data, 0);
            byte[] decodedIv = hexToBytes(iv);
            // NoPadding leaves the padding bytes in the plaintext, so they have to be removed
            // after doFinal.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(decodedIv));
            byte[] doFinal = cipher.doFinal(decoded);
            // Each padding byte has a value from 1 to 16 and decodes to a control character, so
            // trim() strips it. trim() also strips any whitespace at the ends of the real
            // plaintext.
            return new String(doFinal).trim();
        } catch (Exception e) {
            Utils.logNoticeTagged(tag, e.getMessage());
            return null;
        }
    }

    /**
     * keyCipher and ivCipher are passed through TmEncrypt.decryptStr before use, so callers pass
     * them in the same form that decrypt embeds.
     */
    public final String encrypt(String data, String keyCipher, String ivCipher) {
        // These two calls sit outside the try, so any exception they throw reaches the caller
        // instead of producing a null return.
        String key = TmEncrypt.decryptStr(keyCipher);
        String iv = TmEncrypt.decryptStr(ivCipher);
        try {
            String paddedData = padPkcs7(data);
            byte[] decodedIv = hexToBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] bytes = paddedData.getBytes();
            int length = bytes.length;
            // Rounds the length up to the next multiple of the block size and leaves the extra
            // bytes zero, so NoPadding never gets a partial block. For example, 20 bytes becomes
            // 32.
            int length2 = length % blockSize != 0 ? length + (blockSize - (length % blockSize)) : length;
            byte[] input = new byte[length2];
            System.arraycopy(bytes, 0, input, 0, bytes.length);
            byte[] encodeKey = key.getBytes("utf-8");
            // Mode 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, new SecretKeySpec(encodeKey, "AES"), new IvParameterSpec(decodedIv));
            byte[] doFinal = cipher.doFinal(input);
            new String(doFinal, "UTF-8");
            // The same flag that decrypt reads picks the Base64 encoder, so text encrypted here
            // decodes the same way there.
            return ControllerScopeHolder.useJavaBase64()
                    ? Base64.getEncoder().encodeToString(doFinal)
                    : android.util.Base64.encodeToString(doFinal, 0);
        } catch (Exception e) {
            Utils.logNoticeTagged(tag, e.getMessage());
            return null;
        }
    }
}
