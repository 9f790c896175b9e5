/*
 * Each query fetches the manager afresh through FingerprintCompat and reports false when the SDK
 * is below 23 or no manager comes back, so callers need no version checks. Authentication passes
 * the crypto holder, a cancellation signal and the n_2 callback down through FingerprintCompat and
 * FingerprintAuthCallback.
 */
package fingerprint.auth;

import app.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;


import com.google.gson.internal.n_2;

import java.io.IOException;


/**
 * The device's fingerprint sensor: whether one is there with a finger enrolled, and the
 * authentication that the app lock's keyguard poll starts.
 */
public final class FingerprintProvider {

    /**
     * Set only by the constructor; create always passes 0, and no method here reads it.
     */
    public final int kind;
    public final Context context;

    public static FingerprintProvider create(Context context){
        return new FingerprintProvider(context, 0);
    }


    public final boolean isFingerprintEnrolled(){
        if(Build.VERSION.SDK_INT >= 23){
            FingerprintManager fManager = FingerprintCompat.getFingerprintManager(context);
            if(fManager != null)
                return FingerprintCompat.hasEnrolled(fManager);
        }
        return false;
    }

    /**
     * Reports hardware presence only; a sensor with no enrolled finger still gives true here.
     */
    public final boolean isFingerprintAvailable(){
        if(Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fManager = FingerprintCompat.getFingerprintManager(context);
            if(fManager != null)
                return FingerprintCompat.isHardwareDetected2(fManager);
        }
        return false;
    }


    public FingerprintProvider(Context context, int kind){
        this.kind = kind;
        this.context = context;
    }

    /**
     * Does nothing below SDK 23 or without a manager, and in that case no method on nwInfo is ever
     * called.
     */
    public final void startFingerprintAuth(CryptoHolder holder, androidx.core.os.CancellationSignal listener, n_2 nwInfo){
        if(Build.VERSION.SDK_INT >= 23){
            FingerprintManager fingerprintManager = FingerprintCompat.getFingerprintManager(context);
            if(fingerprintManager != null){
                CancellationSignal cs2;
                if(listener != null){
                    // The signal is created lazily, and cancelled at once if cancel was requested
                    // before it existed, so authentication can't start live.
                    cs2 = (CancellationSignal) listener.getCancellationSignalObject();
                } else {
                    // Without a listener, authentication cannot be cancelled from here.
                    cs2 = null;
                }
                // Flags 0 and a null handler are passed; a null holder becomes a null crypto
                // object.
                FingerprintCompat.authenticate2(fingerprintManager, FingerprintCompat.toCryptoObject(holder), cs2, 0, new FingerprintAuthCallback(nwInfo), null);
            }
        }
    }
}
