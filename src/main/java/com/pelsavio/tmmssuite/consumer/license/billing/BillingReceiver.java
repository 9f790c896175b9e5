/*
 * Handles license broadcasts by action. On a successful set-license request, it reads the job
 * result from the extras and logs the job ID and order ID. If a license status is present, it also
 * shows a subscription-updated toast and records an activation login for telemetry. The error
 * action is only logged, the uncompleted-purchase action is ignored, and any other action is
 * logged as a warning.
 */
package com.pelsavio.tmmssuite.consumer.license.billing;

import app.Utils;
import app.security.SecurityUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import com.pelsavio.tmmssuite.service.JobResult;
import com.pelsavio.tmmssuite.service.NetworkJobManager;
import com.pelsavio.tmmssuite.service.tc.TelemetryCollectionManager;

public class BillingReceiver extends BroadcastReceiver {
    public static final String TAG = SecurityUtils.getLogTag(BillingReceiver.class);
    public final void onReceive(Context context, Intent intent) {
        // A null context, intent or action ends processing before anything is logged.
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Utils.logDiagnosticTagged(TAG, "receive broadcast: " + intent.getAction());
        if ("com.pelsavio.tmmssuite.SetLicenseRequest.succ".equals(action)) {
            Bundle extra = intent.getExtras();
            // Without extras there is no job result to read, so the broadcast is dropped.
            if (extra == null) {
                return;
            }

            JobResult jobResult = JobResult.getJobResult(extra);
            if (null != jobResult) {
                // The result is cast straight to LicenseInformation, so this branch depends on
                // set-license jobs carrying that type.
                NetworkJobManager.LicenseInformation result = (NetworkJobManager.LicenseInformation) jobResult.result;
                Utils.logDiagnosticTagged(TAG, "jobId: " + jobResult.jobID + ", iapOrderID: " + result.iapOrderID);
                // A null or empty status skips both the toast and the telemetry call.
                if (!TextUtils.isEmpty(result.licenseStatus)) {
                    Toast.makeText(context.getApplicationContext(), context.getString(R.string.subscription_updated), Toast.LENGTH_LONG).show();
                    TelemetryCollectionManager.activationLogin();
                }
            }
        } else if ("com.pelsavio.tmmssuite.SetLicenseRequest.erro".equals(action)) {
            Utils.logNoticeTagged("TMMSBillingManager", "JOB_SET_LICENSE_REQUEST_ERRO_INTENT");
        } else if ("com.pelsavio.tmmssuite.IAPUnCompleted".equals(action)) {
            // Uncompleted purchases need no handling here.
        } else {
            Utils.logWarningTagged(TAG, "unexpected action: " + action);
        }
    }
}
