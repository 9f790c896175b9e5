/*
 * The callbacks the chat SDK makes into its host app: message arrival and clearing, analytics,
 * showing its entry point, debug-log access, per-feature setting status and session state; a host
 * implements every method.
 */
package com.pelsavio.landedor_sdk.watcher;

import android.os.Bundle;

/**
 * What the chat SDK asks of the app that hosts it (LandeDorHandlerImpl is the app's one).
 */
public abstract class LandeDorInteractHandler {
    public abstract void onNewMessge();

    public abstract void onClearMessge();

    public abstract void sendAnalyticsEvent(String event, Bundle bundle);

    public abstract void onLandedorEntryShow(boolean show);

    public abstract boolean doClearTmmsDebugLog();

    public abstract boolean getTmmsDebugLog(boolean start);

    public abstract int getTmmsSettingStatus(String featureName);

    public abstract void onLandedorSessionStaChange(String token, int status);
}
