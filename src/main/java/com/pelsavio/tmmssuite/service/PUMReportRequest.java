/*
 * Sends one usage event to HTTPS_PUM_UBM_URL as a JSON POST. genRequestString builds the body
 * through getJsonData. That method gathers a consumer id prefix, a SHA-1 of ANDROID_ID and an
 * event object from getEvent, and adds the request headers as a side effect. processResponseBody
 * deletes the stored job and logs the reply without parsing it, returning null.
 */
package com.pelsavio.tmmssuite.service;

import app.AppContextHolder;
import app.HashUtil;
import app.Utils;

import android.provider.Settings;

import com.pelsavio.tmmssuite.tracker.InstallReferrerHandler;

import prefs.AppPrefs;
import prefs.PrefStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PUMReportRequest extends HTTPPostJob {
    private static final String TAG = "PUMReportRequest";

    /**
     * Event name taken from the constructor; it is written into the eventName field when the body
     * is built.
     */
    private String curEvent;

    /**
     * Values missing from MMKV come back as null. org.json's put with a null value removes the
     * key, so missing entries are simply left out of the event.
     */
    private String getEvent() throws JSONException {
        JSONObject event = new JSONObject();
        event.put("eventName", curEvent);
        event.put("Source", PrefStore.getSource());
        event.put("s", PrefStore.mmkv.getString("__s", null));
        event.put("c", PrefStore.mmkv.getString("__c", null));
        event.put("LOCALE",PrefStore.mmkv.getString("__locale", null));
        event.put("v", PrefStore.mmkv.getString("__v", null));
        event.put("g", PrefStore.mmkv.getString("__g", null));
        event.put("FROM", PrefStore.mmkv.getString("__from", null));
        event.put("pkgVID", PrefStore.mmkv.getString("__pkg_vid", null));
        // The event is returned as a string, so it ends up inside the Data entry as an escaped
        // JSON string, not as a nested object.
        return event.toString();
    }
    private String getJsonData() throws JSONException, ServiceErrorException {
        String[] arr = InstallReferrerHandler.utmParamKeys;
        String utmSource = AppPrefs.store.getString("utm_source", "");
        if (utmSource != null) {
            utmSource = utmSource.trim();
        }
        String consumerId = serviceDelegate.prefHelper.oriConsumerAccountId();
        // Only the part before the first dot is kept: "abc.def" yields "abc". A value starting
        // with a dot, such as ".def", and a null or empty id both yield "".
        if (consumerId != null && !consumerId.isEmpty()) {
            String[] arr2 = consumerId.split("\\.");
            if (arr2[0].isEmpty()) {
                consumerId = "";
            } else {
                consumerId = arr2[0];
            }
        } else {
            consumerId = "";
        }
        String androidId = Settings.Secure.getString(AppContextHolder.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The device id is sent only as a SHA-1 digest. An empty or blank result is sent as "".
        androidId = HashUtil.digest(androidId, "SHA-1");
        if (androidId == null || androidId.trim().isEmpty()) {
            androidId = "";
        }
        JSONObject obj = new JSONObject();
        obj.put("OS", "Android");
        obj.put("OSVersion", android.os.Build.VERSION.RELEASE);
        obj.put("DeviceID", androidId);
        JSONArray arr3 = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("Event",getEvent());
        jsonObj.put("Time",System.currentTimeMillis());
        jsonObj.put("CAID", consumerId);
        arr3.put(jsonObj);
        obj.put("Data", arr3);
        // The headers are added here, during body generation, so they are present only once
        // genRequestString has run.
        customizeHeader(obj.toString().length() * 2);
        Utils.logSevereTagged(TAG, "pum body = " + obj.toString());
        return obj.toString();
    }

    @Override
    public String processResponseBody(String response) throws JSONException,
            ResponseDecodingException, ServiceErrorException,
            UnsupportedEncodingException, IOException {
        // The job is deleted and nothing is parsed, so any response body counts as done.
        serviceDelegate.jobStore.deleteJob(jobID);
        Utils.logSevereTagged(TAG, "response = " + response);
        return null;
    }

    @Override
    public String genRequestString() throws JSONException, ServiceErrorException {
        return getJsonData();
    }

    /**
     * needMore is passed as HTTPPostJob's isRetry, and its negation is passed as needMore. The job
     * is always asynchronous.
     */
    public PUMReportRequest(Boolean needMore, String event, String jobID) {
        super(needMore, !needMore, true,
                "com.pelsavio.tmmssuite.start.PUMReportRequest",
                "com.pelsavio.tmmssuite.PUMReportRequest.succ",
                "com.pelsavio.tmmssuite.PUMReportRequest.erro",
                ServiceConfig.HTTPS_PUM_UBM_URL,
                jobID);
        this.curEvent = event;
    }
    private void customizeHeader(int contentLength) {
        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.addHeader("X-UBM-Product", "TMMS");
    }
}
