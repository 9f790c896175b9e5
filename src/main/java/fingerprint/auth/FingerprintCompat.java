/*
 * Casts plain Object arguments to FingerprintManager types and calls through, so callers can pass
 * them without naming those types. It also converts between CryptoObject and CryptoHolder in both
 * directions, carrying at most one of cipher, signature or MAC. FingerprintProvider gets the
 * manager here, and FingerprintAuthCallback converts the success result back.
 */
package fingerprint.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public abstract class FingerprintCompat {

    /**
     * Each Object must already be of the matching FingerprintManager type or the casts throw
     * ClassCastException; the signal and handler are passed through as given.
     */
    public static void authenticate2(Object managerObj, Object cryptoObj, CancellationSignal cancellationSignal, int flags, Object callbackObj, Handler handler){
        FingerprintManager manager = (FingerprintManager)managerObj;
        FingerprintManager.CryptoObject crypto = (FingerprintManager.CryptoObject)cryptoObj;
        FingerprintManager.AuthenticationCallback callback =
                (FingerprintManager.AuthenticationCallback)callbackObj;
        manager.authenticate(crypto, cancellationSignal, flags, callback, handler);
    }

    public static FingerprintManager.CryptoObject getCryptoObject(Object obj){
        return ((FingerprintManager.AuthenticationResult)obj).getCryptoObject();
    }

    public static FingerprintManager getFingerprintManager(Context context){
        FingerprintManager manager = null;
        // The result depends on the SDK level: at 23 the service is returned without a feature
        // check, above 23 only when the device reports the fingerprint feature, and below 23 the
        // method returns null. For example, at SDK 28 on a device without the feature it returns
        // null.
        if(Build.VERSION.SDK_INT == 23)
            manager = context.getSystemService(FingerprintManager.class);
        else if(Build.VERSION.SDK_INT > 23 && context.getPackageManager().hasSystemFeature("android.hardware.fingerprint"))
            return context.getSystemService(FingerprintManager.class);
        return manager;
    }

    public static boolean hasEnrolled(Object obj){
        FingerprintManager manager = (FingerprintManager)obj;
        return manager.hasEnrolledFingerprints();
    }

    public static boolean isHardwareDetected2(Object obj){
        FingerprintManager manager = (FingerprintManager)obj;
        return manager.isHardwareDetected();
    }

    public static CryptoHolder toCryptoHolder(Object obj){
        FingerprintManager.CryptoObject object = (FingerprintManager.CryptoObject)obj;
        if(object == null)
            return null;
        else {
            // Checked in the order cipher, signature, MAC, so the first non-null one wins; a
            // crypto object with none of them yields null.
            if(object.getCipher() != null)
                return new CryptoHolder(object.getCipher());
            else if(object.getSignature() != null)
                return new CryptoHolder(object.getSignature());
            else if(object.getMac() != null)
                return new CryptoHolder(object.getMac());
        }
        return null;
     }

        public static FingerprintManager.CryptoObject toCryptoObject(CryptoHolder holder) {

        // Follows the same cipher, signature, MAC order as toCryptoHolder; each branch calls u
        // before building the result, and a holder with none of the three gives null.
        if(holder == null)
            return null;
        Cipher cipher = holder.cipher;
        if(cipher != null) {
            com.google.android.material.internal.FingerprintCryptoObjects.u();
            return com.google.android.material.internal.FingerprintCryptoObjects.n(cipher);
        }
        Signature signature = holder.signature;
        if(signature != null) {
            com.google.android.material.internal.FingerprintCryptoObjects.u();
            return com.google.android.material.internal.FingerprintCryptoObjects.m(signature);
        }
        Mac mac = holder.mac;
        if(mac != null) {
            com.google.android.material.internal.FingerprintCryptoObjects.u();
            return com.google.android.material.internal.FingerprintCryptoObjects.o(mac);
        }
        return null;
    }
}
