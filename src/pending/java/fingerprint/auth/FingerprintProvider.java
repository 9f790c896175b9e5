package fingerprint.auth;

import app.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Log;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.n_2;
import com.pelsavio.landedor_sdk.tmms.TmmsInteractor;
import com.pelsavio.tmmssuite.service.fcm.RegistrationAgent;

import java.io.IOException;

import loader.AppLockCallback;
import loader.DatabaseUtils;
import loader.DebugFlags;
import loader.LottieAnimationListener;
import loader.MarginUpdateListener;
import loader.MultiValueMap;

public final class FingerprintProvider implements LottieAnimationListener, AppLockCallback, OnCompleteListener {

    public final int kind;
    public final Context context;

    public static FingerprintProvider create(Context context){
        // create always uses kind 0, so createHelper returns a DebugFlags.
        return new FingerprintProvider(context, 0);
    }

    @Override
    public final Class getDataClass(){
        return AssetFileDescriptor.class;
    }

    @Override
    public final MarginUpdateListener createHelper(MultiValueMap map){

        Context context2 = context;
        // Only kind 1 gives a DatabaseUtils; every other kind falls to default.
        switch (kind){
            default:
                return new DebugFlags(context2, 1);
            case 1:
                return new DatabaseUtils(context2, this);
        }
    }

    @Override
    public final void close(Object descriptor) throws IOException{
        ((AssetFileDescriptor)descriptor).close();
    }

    public final boolean isFingerprintEnrolled(){
        // Reports false below API 23 or when there is no fingerprint manager, never throws.
        if(Build.VERSION.SDK_INT >= 23){
            FingerprintManager fManager = FingerprintCompat.getFingerprintManager(context);
            if(fManager != null)
                return FingerprintCompat.hasEnrolled(fManager);
        }
        return false;
    }

    public final boolean isFingerprintAvailable(){
        if(Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fManager = FingerprintCompat.getFingerprintManager(context);
            if(fManager != null)
                return FingerprintCompat.isHardwareDetected2(fManager);
        }
        return false;
    }

    @Override
    public final Object open(Resources res, int id, Resources.Theme theme){
        return res.openRawResourceFd(id);
    }

    @Override
    public final void onComplete(Task task){
        Throwable exception;
        // Any exception while saving or publishing the token drops to the shared failure report
        // below. The success path returns before reaching it.
        if(task.isSuccessful()) {

            try{
                String newToken = (String)task.getResult();
                Utils.logSevereTagged("RegistrationAgent", "GCM Registration newToken: " + newToken);
                RegistrationAgent.saveToken(context, newToken);
                RegistrationAgent.onRegistered(context);
                Log.d("LandeDorUtil", "updateFcmDeviceToken:" + newToken);
                TmmsInteractor.updateFcmDeviceToken(newToken);
                return;
            } catch (Exception ex){
                exception = ex;
                ex.printStackTrace();
            }
        } else {
            // A task that failed without throwing still needs an exception, so the failure report
            // has a message.
            exception = new IllegalStateException("FirebaseInstallations Completed but Failed");
        }

        Utils.logExceptionTagged("RegistrationAgent", "GCM failed to complete token refresh: ", exception);
        RegistrationAgent.onRegistrationFailed(context, exception.getMessage());
    }

    public FingerprintProvider(Context context, int kind){
        this.kind = kind;
        this.context = context;
    }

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
                    // With no listener, authentication can't be cancelled from here.
                    cs2 = null;
                }
                // The callback wraps nwInfo. A null holder passes a null crypto object, giving
                // authentication with no key attached.
                FingerprintCompat.authenticate2(fingerprintManager, FingerprintCompat.toCryptoObject(holder), cs2, 0, new FingerprintAuthCallback(nwInfo), null);
            }
        }
    }
}
