/*
 * Helpers that decide from stored preferences whether a report is due, turn nested maps into
 * JSONObjects, and RSA-encrypt text. The MMKV store "drs_preference" holds last_report in
 * milliseconds and expire in days. rsaEncrypt loads publicKey through loadPublicKey on first use
 * and reuses it after that.
 */
package drs;

import app.AppContextHolder;

import android.content.Context;
import android.util.Base64;

import com.bumptech.glide.c_2;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DrsUtils {

    /**
     * Opened once at class load.
     */
    public static final MMKV prefs = MMKV.mmkvWithID("drs_preference");

    /**
     * Raw PEM bytes read by the most recent loadPublicKey call.
     */
    public static byte[] publicKeyBytes;
    public static PublicKey publicKey;

    /**
     * Compares calendar days, not exact times. Both sides are rounded to local midnight. Example:
     * expire 7 with last_report at some time on day D gives false through day D+6 and true from
     * D+7. With no stored values both read as 0, so today is compared against the epoch day and
     * the result is true.
     */
    public static boolean isReportDue()
    {
        long l;
        synchronized ("last_report")
        {
            final Context context = AppContextHolder.appContext;
            final MMKV mmkv = prefs;
            c_2.Q(context, "drs_preference", mmkv);
            l = mmkv.getLong("last_report", 0L);
            final int expire = mmkv.getInt("expire", 0);
            if (addDaysToMillis(0, System.currentTimeMillis()) < addDaysToMillis(expire, l))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves l by i calendar days in the default time zone, then truncates to 00:00:00.000.
     * Example: 15:30 on some day with i = 3 becomes midnight starting the third day after.
     */
    public static long addDaysToMillis(int i, long l) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(l);
        c.add(Calendar.DATE, i);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime().getTime();
    }

    /**
     * Keys with null values are left out. Nested Maps become nested JSONObjects. Arrays become
     * JSONArrays, but only String[] and HashMap[] elements are copied into them. The component
     * type must be exactly HashMap, not another Map.
     */
    public static JSONObject toJson(Map<String, ?> data) throws JSONException
    {
        JSONObject json = new JSONObject();
        for (String key : data.keySet())
        {
            Object value = data.get(key);
            if (value == null)
            {
                continue;
            }
            if (value.getClass().isArray())
            {
                JSONArray array = new JSONArray();
                int i, length = Array.getLength(value);
                Class<?> componentType = value.getClass().getComponentType();
                if (componentType == String.class)
                {
                    for (i = 0; i < length; ++i)
                    {
                        array.put(Array.get(value, i));
                    }
                }
                else if (componentType == HashMap.class)
                {
                    for (i = 0; i < length; ++i)
                    {
                        array.put(toJson((Map<String, ?>) Array.get(value, i)));
                    }
                }
                json.put(key, array);
            }
            else
            {
                if (value instanceof Map)
                {
                    value = toJson((Map<String, ?>) value);
                }
                json.put(key, value);
            }
        }
        return json;
    }

    /**
     * Splits the UTF-8 bytes into 245-byte chunks and encrypts each with RSA/ECB/PKCS1Padding.
     * Each ciphertext is Base64-encoded with flag 2, which is NO_WRAP, so there are no line
     * breaks. The encoded parts are concatenated with no separator. Errors while loading the key
     * propagate, because that happens before the try.
     */
    public static String rsaEncrypt(String str) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException
    {
        String res = "";
        // Double-checked locking on the class, so that at most one thread loads the key while
        // others wait for it.
        if (publicKey == null)
        {
            synchronized (DrsUtils.class)
            {
                if (publicKey == null)
                {
                    publicKey = loadPublicKey();
                }
            }
        }
        PublicKey key = publicKey;
        try
        {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = str.getBytes("UTF-8");
            ArrayList<String> listRes = new ArrayList<>();
            // Example: 100 bytes gives 100 / 245 = 0, so one block is encrypted. 600 bytes gives
            // two full chunks, 0–245 and 245–490, then a final chunk 490–600 of 110 bytes: three
            // encoded parts.
            if (data.length / 245 == 0)
            {
                res = new String(Base64.encode(cipher.doFinal(data), 2));
            }
            else
            {
                for (int i = 0; i < data.length / 245; ++i)
                {
                    listRes.add(new String(Base64.encode(cipher.doFinal(Arrays.copyOfRange(data, i * 245, 245 * (i + 1))), 2)));
                }
                res = new String(Base64.encode(cipher.doFinal(Arrays.copyOfRange(data, 245 * (data.length / 245), data.length)), 2));
            }
            listRes.add(res);
            res = listRes.stream().reduce("", (s, s2) -> s + s2);
        } catch (Exception e)
        {
            // Any failure in encryption or encoding yields "" instead of partial output.
            e.printStackTrace();
            res = "";
        }
        return res;
    }

    /**
     * Reads the PEM asset, keeps its bytes in publicKeyBytes, and strips the BEGIN/END lines and
     * all whitespace. The rest is Base64-decoded and parsed as an X.509 SubjectPublicKeyInfo RSA
     * key.
     */
    public static PublicKey loadPublicKey() throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        InputStream open = AppContextHolder.appContext.getAssets().open("drs/prod.publickey.1.1.pem");
        publicKeyBytes = new byte[open.available()];
        open.read(publicKeyBytes);
        open.close();
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(new String(publicKeyBytes).replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", ""), 2)));
    }
}
