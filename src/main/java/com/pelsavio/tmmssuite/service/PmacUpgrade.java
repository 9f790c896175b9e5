/*
 * Fetches a server message matching the app version, VID and locale, and shows it as a
 * notification. genPmacURL fills PMAC_URL_FORMAT with version, VID and locale in that order.
 * processResponseBody parses the JSON into PmacUpgrateResponse, replaces any earlier notification
 * through Notification4PMAC, and then deletes the job.
 */
package com.pelsavio.tmmssuite.service;

import debug.DebugLog;
import app.Utils;

import android.content.Context;

import org.json.JSONException;

public class PmacUpgrade extends HTTPGetJob {
    public static final String TAG = ServiceConfig.makeLogTag(PmacUpgrade.class);
    public PmacUpgrade(Boolean isASyn, String url, String jobID) {
        super(isASyn, !isASyn, true, "com.pelsavio.tmmssuite.start.PmacUpgrade", null, null, url, jobID);
    }

    public static String genPmacURL(Context context, String locale, String appVer) {
        String vid = ServiceConfig.getVID(context);

        // An empty VID is sent as "DEFAULT".
        if (vid.equals("")) {
            vid = "DEFAULT";
        } else {
            vid = ServiceConfig.getVID(context);
        }

        String pmacURL = String.format(ServiceConfig.PMAC_URL_FORMAT, appVer, vid, locale);
        return pmacURL;
    }

    @Override
    public String processResponseBody(String httpResponseBody) throws ResponseDecodingException, ServiceErrorException {
        DebugLog.log("Pmac response ", httpResponseBody, TAG);

        ProtocolJsonParser.PmacUpgrateResponse pmacResponse;
        try {
             pmacResponse = ProtocolJsonParser.fillParameters(ProtocolJsonParser.PmacUpgrateResponse.class, httpResponseBody,null);
        } catch ( JSONException  e) {
            e.printStackTrace();
            // A parse failure becomes a ResponseDecodingException, so no notification is shown and
            // the job is not deleted here.
            throw new ResponseDecodingException(e);
        }

        // Clearing first means the notification is posted again rather than updated in place.
        Notification4PMAC.clearNotification(serviceDelegate);
        Notification4PMAC.setNoGoogleAccountNotification(serviceDelegate, pmacResponse.Notification, pmacResponse.URL);

        Utils.logSevereTagged(TAG, "finished pmac upgrade");

        serviceDelegate.jobStore.deleteJob(jobID);
        return null;
    }

}
