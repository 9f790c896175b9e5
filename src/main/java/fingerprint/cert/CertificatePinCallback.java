/*
 * Handles the outcome of an OkHttp call and reports it as a cert_detect ErrorInfo posted to two
 * event buses. A failed call reports the certificate issuer, and when the failure text names
 * CertPathValidatorException it also increments level and logs extra diagnostics; a response
 * reports wifi_safe.
 */
package fingerprint.cert;

import app.Utils;
import app.error.ErrorInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.l0_2;

import certinfo.CertificateInfo;


import com.google.gson.internal.n_2;

import services.AppServiceLocator;

import bus.AsyncRunner;
import events.CoroutineScopes;
import events.EventBus;




import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;



import debug.DebugLog;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

public final class CertificatePinCallback implements Callback {

    /**
     * Counts failures that named CertPathValidatorException; it starts at 0 and is only
     * incremented.
     */
    public int level;
    /**
     * Holds the Context given to the constructor; it is cast back to Context for the diagnostic
     * log.
     */
    public Object value;


    @Override
    public final void onFailure(Call call, IOException e) {
        Utils.logSevereTagged("CertificatePin", "onFailure" + e.toString());
        // The match must start after index 0, so text that begins with the exception name does not
        // count.
        if(e.toString().indexOf("CertPathValidatorException") > 0){
            level += 1;
            Utils.logDiagnosticTagged("CertificatePin",
                    l0_2.q("CertPathValidatorException error,wifiName:", n_2.t((Context)value, true), ";encrypt type:",
                    n_2.u((Context)value), ";certificate issuer:").append(CertificateInfo.issuer).toString());
        }
        EventBus.post(CoroutineScopes.getEventBus(), new ErrorInfo("cert_detect", CertificateInfo.issuer));
        AsyncRunner.post(AppServiceLocator.getEventBus(), new ErrorInfo("cert_detect", CertificateInfo.issuer));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Utils.logSevereTagged("CertificatePin", "onResponse:" + response);
        EventBus.post(CoroutineScopes.getEventBus(), new ErrorInfo("cert_detect", "wifi_safe"));
        AsyncRunner.post(AppServiceLocator.getEventBus(), new ErrorInfo("cert_detect", "wifi_safe"));
        // Closing releases the response body, which is never read here.
        response.close();
    }

    public CertificatePinCallback(Context context) {
        value = context;
        level = 0;
    }

}
