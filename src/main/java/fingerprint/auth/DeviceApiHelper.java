/*
 * Static one-call wrappers over platform APIs: a media-location permission check, SMS parsing from
 * a PDU, a key-generation builder and its user-authentication flag, the user manager lookup and
 * view scroll indicators. None of them holds state.
 */
package fingerprint.auth;

import android.content.Context;
import android.os.UserManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.telephony.SmsMessage;
import android.view.View;

public abstract class DeviceApiHelper {

    public static int checkMediaLocationPermission(Context context){
        return context.checkSelfPermission("android.permission.ACCESS_MEDIA_LOCATION");
    }
    public static SmsMessage createSmsFromPdu(String format, byte[] pdu){
        return SmsMessage.createFromPdu(pdu, format);
    }
    public static KeyGenParameterSpec.Builder newKeyGenBuilder(){
        // The alias is fixed at default_key and the purposes allow only encrypt and decrypt, so
        // every call yields a builder for that same key.
        return new KeyGenParameterSpec.Builder("default_key", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);
    }
    public static KeyGenParameterSpec.Builder requireUserAuth(KeyGenParameterSpec.Builder builder){
        return builder.setUserAuthenticationRequired(true);
    }
    public static Object getUserManager(Context context){
        return context.getSystemService(UserManager.class);
    }
    public static void applyScrollIndicators(int indicators, View view){
        view.setScrollIndicators(indicators);
    }
}
