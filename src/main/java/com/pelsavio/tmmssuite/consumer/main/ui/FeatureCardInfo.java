/*
 * Holds the display data of one feature card, along with the fixed feature-ID orderings used to
 * arrange the cards. The static ordering is picked once, at class initialisation, from one of two
 * arrays depending on whether the hub preferences include call blocking. Both arrays hold the same
 * IDs; the call-blocking one moves 13 ahead of 0 and 10. Constructing a card can override its
 * status while a scan is active or the app state is restricted.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.view.View;

import app.Utils;
import config.AppConfig;
import app.hub.flags.HubPrefs;
import app.scan2.ScanAgent;
import state.AppState;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class FeatureCardInfo {
    public static final Integer[] ALL_FEATURE_ID_ARRAY_JP = {20, 0, 10, 13, 2, 12, 6, 11, 7, 8, 4};

    public static final Integer[] ALL_FEATURE_ID_ARRAY_JP_SAGA = {20, 13, 0, 10, 2, 12, 6, 11, 7, 8, 4};

    /**
     * Computed when the class initialises, so a later change to the call-blocking preference has
     * no effect unless createFeatureIdList is called again and its result assigned here.
     */
    public static List selectFeatureIdList = createFeatureIdList();

    public final int featureId;
    public final String featureName;
    public int status;
    public final boolean isNew;
    public final View.OnClickListener clickListener;
    public final boolean isVisible;
    public final boolean isLocked;

    public FeatureCardInfo(int featureId, String featureName, int status, boolean isNew, ClickDelegate clickDelegate, boolean isVisible, boolean isLocked) {
        this.featureId = featureId;
        this.featureName = featureName;
        this.status = status;
        this.isNew = isNew;
        this.clickListener = clickDelegate;
        this.isVisible = isVisible;
        this.isLocked = isLocked;
        // A negative ID skips the status override below and keeps the status that was passed in.
        if (featureId < 0) {
            return;
        }
        int mode = AppConfig.mode;
        // Status -11 is left unchanged. Any other status becomes -20 while a scan runs or the
        // state is restricted; for example, 0 becomes -20.
        if ((ScanAgent.isActive() || AppState.isRestricted()) && this.status != -11) {
            this.status = -20;
        }
    }

    public static List createFeatureIdList() {
        Integer[] numArr;
        String str;
        if (HubPrefs.isIncludingCallblock()) {
            numArr = ALL_FEATURE_ID_ARRAY_JP_SAGA;
            str = "selectFeatureIdList = ALL_FEATURE_ID_ARRAY_JP_SAGA";
        } else {
            numArr = ALL_FEATURE_ID_ARRAY_JP;
            str = "selectFeatureIdList = ALL_FEATURE_ID_ARRAY_JP";
        }
        Utils.logSevereTagged("FeatureCardInfo", str);
        // The returned list rejects changes and is a view over the shared static array rather than
        // a copy of it.
        return Collections.unmodifiableList(Arrays.asList(numArr));
    }
}
